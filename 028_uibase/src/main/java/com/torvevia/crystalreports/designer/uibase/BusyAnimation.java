/*
 * Animated label that plays the progress-loader image stream from Icons as soon as it is created.
 */
package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.ui.controls.basic.labels.AnimatedLabel;

import org.eclipse.swt.widgets.Composite;

public class BusyAnimation extends AnimatedLabel {

    public BusyAnimation(final Composite parent, final int style) {
        super(parent, style);
        setImageStream(Icons.PROGRESS_LOADER.getStream());
    }
}
