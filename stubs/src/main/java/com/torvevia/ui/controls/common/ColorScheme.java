// Stand-in for com.torvevia.ui.controls.common.ColorScheme of the outside SWT control library
// (not served by any registry): the current colour scheme, shades derived from the system colours
// by a replaceable generator; listeners hear when it changes.
package com.torvevia.ui.controls.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorScheme {

	/**
	 * Fills the RGB values of a scheme: the primary shades from the widget shadow colour mixed with
	 * white, the secondary ones from the list selection colour. Subclasses adjust the result.
	 */
	public static class DynamicSchemeGenerator {
		public void populateSchemeRGB(ColorScheme scheme) {
			Display display = Display.getDefault();
			RGB primary = display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW).getRGB();
			RGB secondary = display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB();
			scheme.primaryArea0 = RgbHelper.makeTransparentOverWhite(primary, 0.10);
			scheme.primaryArea1 = RgbHelper.makeTransparentOverWhite(primary, 0.25);
			scheme.primaryArea2 = RgbHelper.makeTransparentOverWhite(primary, 0.40);
			scheme.primaryArea3 = RgbHelper.makeTransparentOverWhite(primary, 0.60);
			scheme.primaryArea4 = RgbHelper.makeTransparentOverWhite(primary, 0.80);
			scheme.primaryArea5 = RgbHelper.makeTransparentOverWhite(primary, 0.05);
			scheme.secondaryArea1 = RgbHelper.makeTransparentOverWhite(secondary, 0.10);
			scheme.secondaryArea2 = RgbHelper.makeTransparentOverWhite(secondary, 0.20);
			scheme.secondaryArea3 = RgbHelper.makeTransparentOverWhite(secondary, 0.35);
			scheme.secondaryArea4 = RgbHelper.makeTransparentOverWhite(secondary, 0.50);
			scheme.secondaryArea5 = RgbHelper.makeTransparentOverWhite(secondary, 0.85);
			scheme.selectedItems = secondary;
			scheme.groupSelect1 = RgbHelper.makeTransparentOverWhite(secondary, 0.25);
			scheme.groupSelect2 = RgbHelper.makeTransparentOverWhite(secondary, 0.70);
			scheme.text = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
			scheme.grayedText = display.getSystemColor(SWT.COLOR_DARK_GRAY).getRGB();
		}
	}

	private static ColorScheme current;

	/** Primary shades: 5 the lightest, then 0 to 4 from light to dark. */
	public RGB primaryArea0, primaryArea1, primaryArea2, primaryArea3, primaryArea4, primaryArea5;
	/** Secondary (highlight) shades, from light (1) to strong (5). */
	public RGB secondaryArea1, secondaryArea2, secondaryArea3, secondaryArea4, secondaryArea5;
	public RGB selectedItems;
	/** Fill and outline of a group marker under the mouse. */
	public RGB groupSelect1, groupSelect2;
	public RGB text, grayedText;

	public Color primaryArea0Color, primaryArea1Color, primaryArea2Color, primaryArea3Color,
			primaryArea4Color, primaryArea5Color;
	public Color secondaryArea1Color, secondaryArea2Color, secondaryArea3Color, secondaryArea4Color,
			secondaryArea5Color;
	public Color selectedItemsColor;
	public Color groupSelect1Color, groupSelect2Color;
	public Color textColor, grayedTextColor;

	private DynamicSchemeGenerator generator = new DynamicSchemeGenerator();

	private final List<ColorSchemeChangedListener> listeners = new CopyOnWriteArrayList<ColorSchemeChangedListener>();

	protected ColorScheme() {
		generate();
	}

	/** The scheme in use, made on first call from the current display's system colours. */
	public static synchronized ColorScheme getCurrent() {
		if (current == null) {
			current = new ColorScheme();
		}
		return current;
	}

	/** Regenerates the scheme with the generator and tells the listeners. */
	public void setSchemeGenerator(DynamicSchemeGenerator generator) {
		this.generator = generator;
		generate();
		for (ColorSchemeChangedListener l : listeners) {
			l.colorSchemeChanged(this);
		}
	}

	public void addColorSchemeChangedListener(ColorSchemeChangedListener listener) {
		listeners.add(listener);
	}

	public void removeColorSchemeChangedListener(ColorSchemeChangedListener listener) {
		listeners.remove(listener);
	}

	private void generate() {
		generator.populateSchemeRGB(this);
		primaryArea0Color = color(primaryArea0);
		primaryArea1Color = color(primaryArea1);
		primaryArea2Color = color(primaryArea2);
		primaryArea3Color = color(primaryArea3);
		primaryArea4Color = color(primaryArea4);
		primaryArea5Color = color(primaryArea5);
		secondaryArea1Color = color(secondaryArea1);
		secondaryArea2Color = color(secondaryArea2);
		secondaryArea3Color = color(secondaryArea3);
		secondaryArea4Color = color(secondaryArea4);
		secondaryArea5Color = color(secondaryArea5);
		selectedItemsColor = color(selectedItems);
		groupSelect1Color = color(groupSelect1);
		groupSelect2Color = color(groupSelect2);
		textColor = color(text);
		grayedTextColor = color(grayedText);
	}

	private static Color color(RGB rgb) {
		return new Color(Display.getDefault(), rgb);
	}
}
