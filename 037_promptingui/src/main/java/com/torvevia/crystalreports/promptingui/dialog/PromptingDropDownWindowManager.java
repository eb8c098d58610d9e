/*
 * Manages drop-down windows that have no trim and stay on top. Their surfaces are filled with a
 * darkened scheme color at alpha 242 of 255, so what lies behind shows through slightly.
 * createContents returns a rounded panel with 3-pixel margins, and createNewComposite gives
 * subclasses a square-cornered panel with the same fill. The nested Button paints that fill before
 * its own background.
 */
package com.torvevia.crystalreports.promptingui.dialog;

import com.torvevia.crystalreports.rcputilities.swt.DropDownWindowManager;
import com.torvevia.ui.controls.basic.buttons.AbstractButton;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public abstract class PromptingDropDownWindowManager extends DropDownWindowManager
{
	public PromptingDropDownWindowManager()
	{
		// ON_TOP keeps the window above others, and NO_TRIM removes its title bar and border.
		setShellFlags(SWT.ON_TOP | SWT.NO_TRIM);
	}

	private static final int PARTIAL_ALPHA = 242;
	private static final int FULL_ALPHA = 255;
	/**
	 * A darker shade of primaryArea5 from the current scheme. It is read once when the class
	 * loads, so later scheme changes do not alter it.
	 */
	private static final Color BACKGROUND_COLOR = new Color(Display.getDefault(),
			RgbHelper.changeBrightness(ColorScheme.getCurrent().primaryArea5,-0.25));

	/**
	 * Creates a composite painted with the partially transparent background
	 * 
	 * @param parent
	 *            the parent composite
	 * @return the new composite
	 */
	protected static Composite createNewComposite(final Composite parent)
	{
		return new AbstractComposite(parent, SWT.NO_BACKGROUND)
		{
			@Override
			protected void onPaint(final Event e)
			{
				e.gc.setAntialias(SWT.ON);
				e.gc.setAlpha(PARTIAL_ALPHA);
				e.gc.setBackground(BACKGROUND_COLOR);
				e.gc.fillRectangle(e.x, e.y, e.width, e.height);
			}

		};
	}

	private static final int BORDER = 3;

	@Override
	protected Control createContents(final Composite parent)
	{
		final Composite comp = new AbstractComposite(parent, SWT.NO_BACKGROUND)
		{
			@Override
			protected void onPaint(final Event e)
			{
				e.gc.setAntialias(SWT.ON);
				e.gc.setAlpha(PARTIAL_ALPHA);
				e.gc.setBackground(BACKGROUND_COLOR);
				// Corners are rounded with 5-pixel arcs, unlike the square fill of
				// createNewComposite.
				e.gc.fillRoundRectangle(e.x, e.y, e.width, e.height, 5, 5);
			}

		};

		GridLayout layout = new GridLayout();
		layout.marginWidth = BORDER;
		layout.marginTop = BORDER;
		layout.marginRight = BORDER;
		layout.marginLeft = BORDER;
		layout.marginHeight = BORDER;
		layout.marginBottom = BORDER;
		comp.setLayout(layout);

		return comp;
	}

	public class Button extends com.torvevia.ui.controls.basic.buttons.Button
	{

		public Button(Composite parent, int style)
		{
			super(parent, style);
		}

		protected void paintBackground(final GC gc, final Rectangle rect, final AbstractButton.ButtonState state)
		{
			gc.setAntialias(SWT.ON);
			gc.setAlpha(PARTIAL_ALPHA);
			gc.setBackground(BACKGROUND_COLOR);
			gc.fillRectangle(rect);
			// Alpha is reset to full so that the superclass paints opaquely over the translucent
			// fill.
			gc.setAlpha(FULL_ALPHA);
			super.paintBackground(gc, rect, state);

		}

	}

}
