package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.propertytable.PropertiesTableLabelProvider;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Rows without an assignment show the 'use default' text in grey italics, while assigned rows use
 * black normal text; the name column (0) always keeps the default look.
 */
class FormattingPropertiesTableLabelProvider extends PropertiesTableLabelProvider implements ITableFontProvider, ITableColorProvider {
	private FormattingPropertiesTableViewer parent;

	public FormattingPropertiesTableLabelProvider(FormattingPropertiesTableViewer parent) {
		this.parent = parent;
	}

	public String getColumnText(Object element, int columnIndex) {
		//if a row does not have a value assigned, then say 'use default'
		if (columnIndex == 0 || parent.containsKey(((IPropertyValue) element).getDescriptor())) return super.getColumnText(element, columnIndex);
		return EditorResources.editor_dialogs_formatting_expert_default_attribute;
	}

	public void addListener(ILabelProviderListener listener) {
		//nothing happens here, this is a read-only viewer
	}

	public void dispose() {
		//nothing happens here, this is a read-only viewer
	}

	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
		//nothing happens here, this is a read-only viewer
	}

	public Font getFont(Object element, int columnIndex) {
		if (columnIndex == 0) return null;
		boolean hasValue = parent.containsKey(((IPropertyValue) element).getDescriptor());
		// This takes the font of item 0 as the base, so it assumes the table has at least one row,
		// which holds because this is only asked for an existing row.
		Font defaultFont = parent.getViewer().getTable().getItem(0).getFont();
		//the font used depends on whether this row has actually been modified, we signify this with italic font (i.e. slanted letters)
		if (hasValue) return SWTFontRegistry.getFont(defaultFont, -1, SWT.NORMAL);
		return SWTFontRegistry.getFont(defaultFont, -1, SWT.ITALIC);
	}

	public Color getForeground(Object element, int columnIndex) {
		if (columnIndex == 0) return null;
		boolean hasValue = parent.containsKey(((IPropertyValue) element).getDescriptor());
		//if this row has a value, then we use the default black color. However if not, we use a grey color (so that the 'use default' text
		//appears better
		if (hasValue) return ColorConstants.black;
		return ColorConstants.gray;
	}

	public Color getBackground(Object element, int columnIndex) {
		//use the default background
		return null;
	}
}
