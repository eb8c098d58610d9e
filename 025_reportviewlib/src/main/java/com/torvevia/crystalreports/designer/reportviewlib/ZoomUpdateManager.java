/*
 * Holds a zoom fit (none, whole page or page width) for one report view and applies it again each
 * time the viewer's control is resized. It also listens to the view's zoom manager: any zoom
 * change it did not make itself clears the fit, and the applying flag tells the two kinds of
 * change apart. Each change of fit is pushed to the registered listeners as two booleans, page and
 * width. dispose must be called to detach from both the zoom manager and the control.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Control;

/**
 * Keeps a view zoomed to the whole page or to the page width: the chosen fit is applied again
 * whenever the view is resized, and is given up as soon as the zoom is changed another way.
 * Listeners learn which fit is in force.
 */
public class ZoomUpdateManager
{
	private enum Fit
	{
		none, page, width
	}

	private final AbstractReportView view;
	/**
	 * Copy-on-write, so a listener may remove itself or others while it is being notified.
	 */
	private final List<IZoomUpdateManagerListener> listeners = new CopyOnWriteArrayList<IZoomUpdateManagerListener>();
	private Fit fit = Fit.none;
	/**
	 * True only while applyFit sets the zoom, so the zoom listener does not treat that change as a
	 * user's and reset the fit.
	 */
	private boolean applying = false;
	private Control control;

	private final ZoomListener zoomListener = new ZoomListener()
	{
		public void zoomChanged(double zoom)
		{
			if (!applying)
			{
				setFit(Fit.none);
			}
		}
	};

	private final ControlListener resizeListener = new ControlAdapter()
	{
		@Override
		public void controlResized(ControlEvent e)
		{
			applyFit();
		}
	};

	public ZoomUpdateManager(AbstractReportView view)
	{
		this.view = view;
		final ZoomManager zoomManager = getZoomManager();
		if (zoomManager != null)
		{
			zoomManager.addZoomListener(zoomListener);
		}
		control = view.getGraphicalViewer().getControl();
		if (control != null)
		{
			control.addControlListener(resizeListener);
		}
	}

	private ZoomManager getZoomManager()
	{
		return (ZoomManager) view.getAdapter(ZoomManager.class);
	}

	public void setZoomPage()
	{
		// The fit is stored before it is applied because applyFit reads the field. For example,
		// switching from width notifies listeners with (true, false) and then zooms to fit all.
		setFit(Fit.page);
		applyFit();
	}

	public void setZoomWidth()
	{
		setFit(Fit.width);
		applyFit();
	}

	public void addListener(IZoomUpdateManagerListener listener)
	{
		listeners.add(listener);
		// A new listener is told the fit in force at once, not only at the next change.
		listener.updateZoomUIControlState(fit == Fit.page, fit == Fit.width);
	}

	public void removeListener(IZoomUpdateManagerListener listener)
	{
		listeners.remove(listener);
	}

	public void dispose()
	{
		final ZoomManager zoomManager = getZoomManager();
		if (zoomManager != null)
		{
			zoomManager.removeZoomListener(zoomListener);
		}
		if (control != null && !control.isDisposed())
		{
			control.removeControlListener(resizeListener);
		}
		control = null;
		listeners.clear();
	}

	private void setFit(Fit newFit)
	{
		if (fit == newFit)
		{
			return;
		}
		fit = newFit;
		for (IZoomUpdateManagerListener listener : listeners)
		{
			listener.updateZoomUIControlState(fit == Fit.page, fit == Fit.width);
		}
	}

	private void applyFit()
	{
		final ZoomManager zoomManager = getZoomManager();
		// When no fit is chosen, a resize leaves the zoom as it is.
		if (zoomManager == null || fit == Fit.none)
		{
			return;
		}
		applying = true;
		// The finally block clears the flag even if setting the zoom throws, so later zoom changes
		// still clear the fit.
		try
		{
			zoomManager.setZoomAsText(fit == Fit.page ? ZoomManager.FIT_ALL : ZoomManager.FIT_WIDTH);
		}
		finally
		{
			applying = false;
		}
	}
}
