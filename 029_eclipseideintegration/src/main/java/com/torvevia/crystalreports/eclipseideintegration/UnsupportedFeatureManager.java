/*
 * Shows the main report's unsupported features as info markers on the open report file, and
 * removes them when the editor closes. editorOpened stores the editor and main document, registers
 * for the close event and calls populate. populate creates one marker per feature the document
 * reports, using getDescription for the message text. populate does its work at most once per
 * instance, and only when both a document and a file resource exist. editorClosed deletes every
 * marker of this type on the file and below it, including markers this instance did not create.
 */
package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorClosedListener;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;
import com.torvevia.crystalreports.designer.uibase.resources.UnsupportedFeatureResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.UnsupportedFeatureType;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class UnsupportedFeatureManager 
	implements IEditorOpenedListener, IEditorClosedListener 
{
	/**
	 * Shared by creation and cleanup, so the markers made under this type are the ones
	 * editorClosed finds and deletes.
	 */
	private static final String MARKER_TYPE = "unsupported.feature";
	/**
	 * Attribute key under which each marker keeps the feature's toString() form.
	 */
	private static final String UNSUPPORTED_FEATURE_ID = "feature.id";
	private ICrystalReportsEditor crEditor;
	private ReportClientDocument mainDocument;
	/**
	 * Set by the first populate that gets past its checks, so a repeated call creates no duplicate
	 * markers.
	 */
	private boolean isPopulated = false;
	
	//called when the designer opens
	public void editorOpened(ICrystalReportsEditor editor)
	{
		this.crEditor = editor;
		mainDocument = editor.getReportClientDocument().getMainReport();
		// Registering here makes editorClosed run for this same editor, which removes the markers
		// made below.
		editor.addClosedListener(this);
		populate();
	}
	
	/**
	 * @return the IResource containing the document
	 */
	private IResource getResource()
	{
		// Markers need a workspace file; any other input yields null, and populate then returns
		// without doing anything.
		IEditorInput input = crEditor.getEditorInput();
		if (input instanceof IFileEditorInput)
			return ((IFileEditorInput) input).getFile();
		return null;
	}
	
	//creates a marker for the specified feature
	private void createMarker(UnsupportedFeatureType feature)
	{
		try
		{
			//create the attributes map
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put(IMarker.MESSAGE, getDescription(feature));
			attributes.put(UNSUPPORTED_FEATURE_ID, feature.toString());
			// Info severity, so these markers rank below warnings and errors.
			attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			
			//create the marker
			MarkerUtilities.createMarker(getResource(), attributes, MARKER_TYPE);
		}
		catch(CoreException e)
		{
			// The failure is caught here, so the loop in populate goes on to the next feature.
			ErrorService.handleError(e);
		}
	}
	
	protected ReportClientDocument getMainDocument()
	{
		return mainDocument;
	}
	
	/**
	 * populates markers based on the currently open document.
	 * Does nothing if populate has already been called.
	 * @return true if the markers were populated by this call.
	 */
	protected boolean populate()
	{
		IResource resource = getResource();
		// Example: a second call after a successful one sees isPopulated true and returns false. A
		// call with no file resource returns false without setting the flag, so a later call can
		// still populate.
		if (isPopulated || mainDocument==null || resource==null)
			return false;
		// The flag is set before the features are fetched, so if the SDK throws, this instance
		// never retries.
		isPopulated = true;
		try {
			List<UnsupportedFeatureType> newItems = getMainDocument().getUnsupportedFeatures();
			for (UnsupportedFeatureType item : newItems) 
			{
				createMarker(item);
			}
		} catch (ReportSDKException e) {
			// A failure to read the features is reported discreetly, and the method still returns
			// true.
			ErrorService.handleInfoDiscreet(e);
		}
		return true;
	}
	
	//called when the designer closes. nukes the markers.
	public void editorClosed(ICrystalReportsEditor editor)
	{
		try
		{
			IResource resource = getResource();
			// Cleanup is skipped when the file is gone, because findMarkers fails on a resource
			// that does not exist.
			if (resource!=null && resource.exists())
			{
				IMarker[] markers = resource.findMarkers(MARKER_TYPE, true, IResource.DEPTH_INFINITE);
				for (int i=0;i<markers.length; ++i)
				{
					markers[i].delete();
				}
			}
		}
		catch(CoreException e)
		{
			// Cleanup failures are reported discreetly, so closing the editor goes on.
			ErrorService.handleErrorDiscreet(e);
		}
	}

	/**
	 * Returns a descriptive text of the specified unsupported feature.
	 * @param feature
	 * @return a descriptive text of the specified unsupported feature.
	 */
	private static final String getDescription(UnsupportedFeatureType feature)
	{
		//cases are the values of UnsupportedFeatureType
		switch (feature.value()) 
		{
			// Each listed value returns its own localized text. For example, a feature whose
			// value() is 10 gets the Alerts string.
			case 10:
				return UnsupportedFeatureResources.Alerts;
	
			case 16:
				return UnsupportedFeatureResources.BusinessView;
	
			case 4:
				return UnsupportedFeatureResources.ChartsChartTexturesAndPictures;
				
			case 5:
				return UnsupportedFeatureResources.ChartsCrosstabOrGroup;
	
			case 13:
				return UnsupportedFeatureResources.CommandTables;
				
			case 6:
				return UnsupportedFeatureResources.Data;
	
			case 1:
				return UnsupportedFeatureResources.FieldObjectsSqlExpressionFields;
				
			case 23:
				return UnsupportedFeatureResources.FlashObject;
	
			case 7:
				return UnsupportedFeatureResources.GeographicMaps;
	
			case 3:
				return UnsupportedFeatureResources.ObjectPropertiesLockSizePosition;
	
			case 2:
				return UnsupportedFeatureResources.ObjectPropertiesReadOnly;
				
			case 20:
				return UnsupportedFeatureResources.OLAP;
	
			case 8:
				return UnsupportedFeatureResources.OleObjects;
	
			case 12:
				return UnsupportedFeatureResources.OriginalOrderGrouping;
	
			case 11:
				return UnsupportedFeatureResources.DynamicCascadingPrompts;
				
			case 19:
				return UnsupportedFeatureResources.ReadOnlyReport;
	
			case 15:
				return UnsupportedFeatureResources.ReposisObject;
				
			case 0:
				return UnsupportedFeatureResources.ReportsWithVBSyntaxFormulas;
				
			case 9:
				return UnsupportedFeatureResources.SubreportsReimport;
				
			case 18:
				return UnsupportedFeatureResources.TextObjects;
	
			case 28:
				return UnsupportedFeatureResources.WebPagination;
	
			case 27:
				return UnsupportedFeatureResources.InteractiveSorting;
				
			case 29:
				return UnsupportedFeatureResources.EnhancedCrosstabFeatures;
	
			// Any value without its own case falls back to the generic pattern, with the feature's
			// toString() passed to MessageFormat as argument 0.
			default:
				return MessageFormat.format(UnsupportedFeatureResources.generic, feature.toString());
				
		}
	}

	
}
