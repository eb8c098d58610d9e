// Stand-in for com.torvevia.ui.controls.basic.labels.AnimatedLabel of the outside SWT control
// library (not served by any registry): a label that plays the frames of an animated image
// (e.g. a GIF) while started.
package com.torvevia.ui.controls.basic.labels;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class AnimatedLabel extends Label {

	/** Frame time used when the image gives none, in milliseconds. */
	private static final int DEFAULT_DELAY = 100;

	private Image[] frames = new Image[0];
	private int[] delays = new int[0];
	private int frame;
	private boolean running;

	private final Runnable nextFrame = new Runnable() {
		public void run() {
			if (!running || isDisposed() || frames.length == 0) {
				return;
			}
			frame = (frame + 1) % frames.length;
			setImage(frames[frame]);
			getDisplay().timerExec(delays[frame], this);
		}
	};

	public AnimatedLabel(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				running = false;
				disposeFrames();
			}
		});
	}

	/** Loads the frames from the stream and shows the first. */
	public void setImageStream(InputStream stream) {
		disposeFrames();
		ImageData[] data = new ImageLoader().load(stream);
		frames = new Image[data.length];
		delays = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			frames[i] = new Image(getDisplay(), data[i]);
			delays[i] = data[i].delayTime > 0 ? data[i].delayTime * 10 : DEFAULT_DELAY;
		}
		frame = 0;
		setImage(frames.length > 0 ? frames[0] : null);
	}

	public void startAnimation() {
		if (!running && frames.length > 1) {
			running = true;
			getDisplay().timerExec(delays[frame], nextFrame);
		}
	}

	public void stopAnimation() {
		running = false;
		if (!isDisposed()) {
			getDisplay().timerExec(-1, nextFrame);
		}
	}

	private void disposeFrames() {
		setImage(null);
		for (Image image : frames) {
			image.dispose();
		}
		frames = new Image[0];
	}
}
