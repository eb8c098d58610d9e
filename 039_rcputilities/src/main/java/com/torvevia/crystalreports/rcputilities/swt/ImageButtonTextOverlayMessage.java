package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.basic.texts.ImageButtonText;

import org.eclipse.swt.widgets.Text;

/**
 * Draws a hint over the text field of an image button text while the field is empty.
 */
public class ImageButtonTextOverlayMessage extends OverlayMessage {

    private final Text text;

    public ImageButtonTextOverlayMessage(ImageButtonText control, String message) {
        super(control.getTextControl(), message);
        this.text = control.getTextControl();
    }

    @Override
    protected boolean shouldShowOverlay() {
        // The hint shows only while the field is empty; any typed character, even a space, hides
        // it.
        return text.getText().length() == 0;
    }
}
