/*
 * Drop-down toolbar action for font colour that remembers the last chosen colour and paints it as
 * a strip across its own icon. Clicking the arrow, or calling dropMenuPerformed, opens a
 * ColourPicker just below the tool item. A confirmed pick stores the colour and repaints the icon,
 * and then run() fires the delegated command. A plain click skips the picker and reapplies the
 * current colour. getExecutionEvent passes the colour as a decimal string of its packed RGB int,
 * and the icon copy made in the constructor is owned by this action and disposed with it.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.ColourPicker;
import com.torvevia.crystalreports.rcputilities.actions.HandlerDelegateAction;
import com.torvevia.crystalreports.rcputilities.actions.UIElementAdapter;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.dranetor.reports.common.StringUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * The font colour action.
 */
public class FontColourAction extends HandlerDelegateAction
{
	public static String getActionId()
	{
		return "com.torvevia.crystalreports.designer.actions.fontColour";
	}

	/**
	 * Creates a font colour menu.
	 * @param command the command
	 * @param handler the handler
	 */
	public FontColourAction(Command command, IHandler handler)
	{
		super(StringUtil.EMPTY_STRING, IAction.AS_DROP_DOWN_MENU, command, handler, null);

		// No menu creator is set, so the arrow does not open a menu; runWithEvent detects the
		// arrow and opens the colour picker instead.
		setMenuCreator(null);
		setId(getActionId());

		setToolTipText(EditorResources.editor_action_font_color);

		Image baseImage = Images.EditorImageID.fontColor.getImage();
		ImageData imageData = baseImage.getImageData();
		// In the copied image data, the palette pixel for RGB(255, 254, 254) becomes transparent.
		imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 254, 254));
		// A separate image is built from the shared base image, so painting the colour strip
		// changes only this copy; it is disposed in dispose.
		actualIcon = new Image(baseImage.getDevice(), imageData);
		// Paints the initial colour, black, into the strip.
		updateIcon();
	}

	@Override
	protected UIElement getUIElement()
	{
		return new UIElementAdapter()
		{
			// dummy
		};
	}

	@Override
	public void runWithEvent(Event event)
	{
		ToolItem ti = (ToolItem) event.widget;
		Rectangle bounds = ti.getBounds();
		// The tool item's bottom-left corner is converted to display coordinates so the picker
		// opens directly below the button.
		Point point = ti.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
		// Only a click on the arrow part opens the picker; a click on the button body runs with
		// the current colour.
		runAction(event.detail == SWT.ARROW, point);
	}

	public void dropMenuPerformed(Rectangle bounds)
	{
		// Always opens the picker, anchored at the bottom-left of the given bounds.
		runAction(true, new Point(bounds.x, bounds.y + bounds.height));
	}

	private void runAction(boolean isDropDown, Point bottomLeftPt)
	{

		if (isDropDown)
		{
			ColourPicker colourPicker = new ColourPicker(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), colour);
			int dialogReturnValue = colourPicker.open(false, bottomLeftPt);
			// A return value of 1 is treated as cancel, and then not even run() is called.
			if (dialogReturnValue == 1)
			{
				// cancel clicked, do nothing
				return;
			}
			else
			{
				// This is a reference comparison, so any different Color object returned by the
				// picker causes a repaint, even one with the same value.
				if (colour != colourPicker.getSelectedColor())
				{
					colour = colourPicker.getSelectedColor();
					updateIcon();
				}
			}
		}

		// Reached both for a plain click and after a confirmed pick.
		run();
	}

	@Override
	protected ExecutionEvent getExecutionEvent()
	{
		Map params = new HashMap();

		// Color.getRGB includes the alpha byte, so opaque black is sent as "-16777216".
		params.put("com.crystalreports.commands.style.value", String.valueOf(colour.getRGB()));
		// Only the parameter map is supplied; command, trigger and application context are null.
		ExecutionEvent event = new ExecutionEvent(null, params, null, null);
		return event;
	}

	private void updateIcon()
	{
		assert actualIcon != null && !actualIcon.isDisposed();
		// Drawing goes onto the owned icon copy, and the GC is disposed straight after use.
		GC gc = new GC(actualIcon);
		org.eclipse.swt.graphics.Color lineColor = SWTColorRegistry.getColor(colour);
		gc.setBackground(lineColor);
		// Fills columns 0 to 15 of rows 12 to 15 with the current colour.
		gc.fillRectangle(COLOUR_LINE_X, COLOUR_LINE_Y, COLOUR_LINE_WIDTH, COLOUR_LINE_HEIGHT);
		gc.dispose();

		// A new descriptor is set so that the toolbar picks up the repainted image.
		setImageDescriptor(ImageDescriptor.createFromImage(actualIcon));
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// The icon is disposed after super.dispose, because the action owns it.
		actualIcon.dispose();
	}

	private static final int COLOUR_LINE_X = 0;
	private static final int COLOUR_LINE_Y = 12;
	private static final int COLOUR_LINE_WIDTH = 16;
	private static final int COLOUR_LINE_HEIGHT = 4;

	/**
	 * Starts as opaque black until the user picks a colour.
	 */
	private Color colour = new Color(0, 0, 0);
	private Image actualIcon;
}
