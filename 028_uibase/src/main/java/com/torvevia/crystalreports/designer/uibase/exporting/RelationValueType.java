/*
 * Holds other options inside one composite laid out in two equal columns, and exposes their bags
 * through getRelationElements. As a member of a mutually exclusive group it shows a radio button
 * titled with its label. Otherwise it uses a titled Group box when it has a label, or a plain
 * composite when it has none. It checks and saves nothing itself: its error is always null,
 * saveChanges returns true and setToDefault does nothing.
 */
package com.torvevia.crystalreports.designer.uibase.exporting;

import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Grouping class to represent multiple options in one GUI entry of the options dialog
 */
public class RelationValueType extends AbstractExportingOption
{
	private Composite childOptionsComposite;

	public RelationValueType (final IParentToExportingOption dialog, final PropertyBag pb)
	{
		super(dialog, pb);
	}

	/**
	 * Relations groups are the only no-empty-label non-radio button parents that we should create with group boxes
	 *
	 * @return The display label, or <code>null</code> if it is empty.
	 */
	@Override
	protected String getGroupTitle ()
	{
		final String title = this.pb.getStringValue ("DisplayLabel");

		// A missing label is returned as null as well, so both cases give no title.
		if (StringUtil.EMPTY_STRING.equals (title))
		{
			return null;
		}
		return title;
	}

	@Override
	protected void init (final Composite parent)
	{
		final String groupTitle = getGroupTitle ();

		// Radio members carry the title on the radio button instead of a group box.
		if (!isMutuallyExclusiveOption () && groupTitle != null)
		{
			this.childOptionsComposite = new Group (parent, SWT.NONE);
			((Group) this.childOptionsComposite).setText (groupTitle);
		}
		else
		{
			if (isMutuallyExclusiveOption ())
			{
				addRadioButtonControl (parent).setText (groupTitle != null ? groupTitle : StringUtil.EMPTY_STRING);
			}
			this.childOptionsComposite = new Composite (parent, SWT.NONE);
		}

		this.childOptionsComposite.setFont (parent.getFont ());

		setLayoutOnChildComposite ();

		// The composite must exist before registering, because the group enables or disables it
		// through getChildControl while adding this option.
		if (isMutuallyExclusiveOption ())
		{
			registerRadioButton ();
		}
	}

	private void setLayoutOnChildComposite ()
	{
		// Zero margins keep the nested options aligned with the options around the relation.
		final GridLayout groupLayout = new GridLayout (2, true);
		groupLayout.marginHeight = 0;
		groupLayout.marginWidth = 0;
		this.childOptionsComposite.setLayout (groupLayout);
		final GridData data = new GridData (SWT.FILL, SWT.FILL, true, true);

		this.childOptionsComposite.setLayoutData (data);
	}

	public PropertyBag getRelationElements ()
	{
		final Object elements = this.pb.get ("RelationElements");
		assert elements instanceof PropertyBag;
		return (PropertyBag) elements;
	}

	@Override
	protected void markFieldAsInvalid (final String errorMessage)
	{
	}

	public boolean isMutuallyExclusiveGroup ()
	{
		return this.pb.getStringValue ("RelationType").equals ("mutuallyExclusive");
	}

	@Override
	protected void setFocus ()
	{
	}

	@Override
	public boolean saveChanges (PropertyBag settings)
	{
		// Writes nothing under this option's ID; the nested options save their own values.
		return true;
	}

	@Override
	public void setToDefault ()
	{
	}

	@Override
	public String getErrorMessage ()
	{

	// Relations don't do error checking, their children do.
	return null;
	}

	@Override
	public Composite getChildControl ()
	{
		// MutuallyExclusiveGroup enables or disables this whole area when the radio selection
		// changes.
		return this.childOptionsComposite;
	}
}
