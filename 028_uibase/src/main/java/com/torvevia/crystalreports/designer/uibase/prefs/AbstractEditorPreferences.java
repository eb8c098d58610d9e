/*
 * Defines the base for one section of a preference page. Its constructor registers the section
 * with the owning page, which later drives performOk, performDefaults and dispose on every
 * registered section. A section builds its widgets in initialize. That method creates a root Group
 * when a title is given, or a plain Composite otherwise. Subclasses call the inherited initialize
 * first and then add their controls under getRoot.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public abstract class AbstractEditorPreferences
{

	private AbstractEditorPreferencesPage page;
	private Composite base = null;

	/**
	 * Read when initialize lays out the root, so a subclass must set it before initialize runs.
	 */
	protected boolean grabExcessVerticalSpace = false;

	public AbstractEditorPreferences (AbstractEditorPreferencesPage page)
	{
		this.page = page;
		this.page.add(this);
	}

	void initialize (Composite parent, String groupTitle)
	{
		// either a group or a composite
		if (groupTitle != null)
		{
			base = new Group(parent, SWT.NONE);
			((Group)base).setText(groupTitle);
		}
		else
		{
			base = new Composite(parent, SWT.NONE);
		}

		// The root gets no margin, fills both directions and grabs horizontal space; it grabs
		// vertical space only when grabExcessVerticalSpace is set.
		applyLayout(base, SWT.FILL, SWT.FILL, false, true, grabExcessVerticalSpace);
	}
	
	final void initialize (Composite parent)
	{
		this.initialize(parent, getGroupTitle());
	}
	
	public void dispose ()
	{
	}
	
	protected Composite getRoot()
	{
		return this.base;
	}
	
	abstract String getGroupTitle ();
	
	/**
	 * Gives the composite a GridLayout with a 5 pixel margin when addMargin is true and none
	 * otherwise. It copies the parent's font and attaches GridData built from the given alignment
	 * and grab flags, for use under a GridLayout parent.
	 */
	public static void applyLayout (final Composite composite, final int horizontalAlignment, final int verticalAlignment, boolean addMargin, boolean grabHorizontalSpace, boolean grabVerticalSpace)
	{
		GridLayout layout = new GridLayout();
		int margin = 0;
		if (addMargin == true)
			margin = 5;
		layout.marginHeight = margin;
		layout.marginWidth = margin;
		composite.setLayout(layout);
		composite.setFont(composite.getParent().getFont());
		composite.setLayoutData(new GridData(horizontalAlignment, verticalAlignment, grabHorizontalSpace, grabVerticalSpace));
	}
	
	public static GridLayout getLayout (Composite composite)
	{
		// Casts without checking, so the composite must already have a GridLayout, for example one
		// set by applyLayout.
		return (GridLayout)composite.getLayout();
	}
	
	/**
	 * @return true if all went ok
	 */
	public abstract boolean performOk();
	
	protected abstract void performDefaults();

	/**
	 * @return the {@link IPreferenceStore} used by the owning page.
	 */
	public IPreferenceStore getPreferenceStore()
	{
		return page.getPreferenceStore();
	}
}
