package com.torvevia.crystalreports.designer.sdk.util;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.gefutilities.editor.GraphicalEditorWithOptionalFlyoutPalette;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.sdk.occa.report.definition.ISection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

public final class DNDHelper {	
	
	private DNDHelper() {
	}
	
	/**
	 * 
	 * @param actualX
	 * @param actualY
	 * @return Returns the Crystal Reports Editor instance, if the screen location ( checked
     * 		   against the bounds of the graphical viewer in every opened Report Editor)
     *         falls inside any of the opened Crystal Reports Editors. 
	 */
	public static ICrystalReportsEditor getCrystalReportsEditorAtScreenLocation(int actualX, int actualY) {
		
		IWorkbenchPage workbenchPage = Utilities.getActivePage();
		
		if ( workbenchPage == null ) {
			return null;
		}
			
		IEditorReference[] refs = workbenchPage.getEditorReferences();
		IEditorReference ref;
		IEditorPart editorPart;
		
		// Returns the first editor in reference order whose viewer contains the point; editors not
		// yet instantiated are skipped because getEditor(false) does not restore them.
		for ( int refsIndex = 0; refsIndex < refs.length; refsIndex++ ) {
			ref = refs[refsIndex];
			editorPart = ref.getEditor(false);
			
			if ( editorPart instanceof ICrystalReportsEditor ) {
				ICrystalReportsEditorPage page = ((ICrystalReportsEditor)editorPart).getActiveEditorPage(); 																
						
				// Only graphical pages have a viewer whose bounds can be tested; other active
				// pages never match.
				if ( page instanceof GraphicalEditor ) {
					GraphicalEditor graphicalEditor = (GraphicalEditor)page;										
					GraphicalViewer graphicalViewer = (GraphicalViewer)graphicalEditor.getAdapter(GraphicalViewer.class);
					
					if ( graphicalViewer != null ) {
						Rectangle currentRect = null; 
						Control control = graphicalViewer.getControl();
						Composite parent = control.getParent();
						Rectangle virtualParent = control.getBounds();															
				
						// control bounds are relative to the parent, convert them to display coordinates
						if ( parent != null ) {
							// For example, bounds at (10, 20) inside a parent whose origin is at
							// screen (100, 200) become a rectangle starting at (110, 220).
							Point absolute = parent.toDisplay(virtualParent.x, virtualParent.y);
							currentRect = new Rectangle(absolute.x, absolute.y, virtualParent.width, virtualParent.height);																									
						}
						else {
							currentRect = virtualParent;
						}
				
						if ( currentRect.contains(actualX, actualY) ) {
							return (ICrystalReportsEditor)editorPart;
						}			
					}
				}
			}				
		}
		
		return null;		
	}
	
	/**
	 * 
	 * @param selectedPage Specifies the editor page whose drop target is to be determined.
	 * @param mousePoint Specifies the mouse pointer at drop.
	 * @return Returns the drop target section, depending upon the edit part found at the mouse
	 *         location.
	 */
	public static final ISection getDropTargetSection(ICrystalReportsEditorPage selectedPage, 
		Point mousePoint) {
		// Both arguments are required; null throws IllegalArgumentException instead of returning
		// null.
		if ((selectedPage == null) || (mousePoint == null)) {
			throw new IllegalArgumentException();
		}
		
		EditPart ep = getSelectedSectionEditPart(selectedPage, mousePoint);
		
		ISection section = null;
		
		// The model is cast without a check because getSelectedSectionEditPart only returns parts
		// whose model is an ISectionElement, or null.
		if (ep != null) {
			section = ((ISectionElement)ep.getModel()).getSection();
		}
		
		return section;		
	}

	
	/**
	 * Translates the given point, in place, to coordinates relative to the section found at that
	 * location. The point is left unchanged if no section is found.
	 * 
	 * @param selectedPage Specifies the editor page containing the section.
	 * @param mousePoint Specifies the point to translate.
	 */
	public static final void translateToLocation(ICrystalReportsEditorPage selectedPage, 
		Point mousePoint) {
		if ((selectedPage == null) || (mousePoint == null)) {
			throw new IllegalArgumentException();
		}
		
		// The cast relies on section edit parts in the graphical viewer being GraphicalEditPart
		// instances.
		GraphicalEditPart ep = (GraphicalEditPart)getSelectedSectionEditPart(selectedPage, 
			mousePoint);
		
		if (ep != null) {
			IFigure figure = ep.getFigure();
			
			if (figure != null) {
				org.eclipse.draw2d.geometry.Point draw2dPoint = new org.eclipse.draw2d.geometry.Point(
					mousePoint);
				// Order matters: first undo the figure's zoom and scroll, then move from the
				// parent's coordinate space into the section figure's own space.
				figure.translateToRelative(draw2dPoint);
				figure.translateFromParent(draw2dPoint);
				mousePoint.x = draw2dPoint.x;
				mousePoint.y = draw2dPoint.y;
			}
		}
	}
	
	
	/**
	 * Returns null when the page is not a flyout-palette graphical editor, or when no ancestor of
	 * the part under the point is a section.
	 */
	private static final EditPart getSelectedSectionEditPart(ICrystalReportsEditorPage selectedPage, 
		Point mousePoint) {
		if (!(selectedPage instanceof GraphicalEditorWithOptionalFlyoutPalette)) {
			return null;
		}

		EditPart ep = ((GraphicalEditorWithOptionalFlyoutPalette)selectedPage)
			.getGraphicalViewer().findObjectAt(new org.eclipse.draw2d.geometry.Point(mousePoint.x,
				mousePoint.y));

		// walk up the hierarchy until a section edit part is found
		while (ep != null) {
			if (ep.getModel() instanceof ISectionElement) {
				break;
			}
			
			ep = ep.getParent();
		}
		
		return ep;		
	}
	
}
