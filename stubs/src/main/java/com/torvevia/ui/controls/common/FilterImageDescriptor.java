// Stand-in for com.torvevia.ui.controls.common.FilterImageDescriptor of the outside SWT control
// library (not served by any registry): an image descriptor applying an ImageHelper filter.
package com.torvevia.ui.controls.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class FilterImageDescriptor extends ImageDescriptor {

	private final ImageDescriptor source;
	private final ImageHelper.ImageFilter filter;

	public FilterImageDescriptor(ImageDescriptor source, ImageHelper.ImageFilter filter) {
		this.source = source;
		this.filter = filter;
	}

	@Override
	public ImageData getImageData(int zoom) {
		ImageData data = source.getImageData(zoom);
		return data == null ? null : ImageHelper.filter(data, filter);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FilterImageDescriptor && ((FilterImageDescriptor) o).source.equals(source)
				&& ((FilterImageDescriptor) o).filter == filter;
	}

	@Override
	public int hashCode() {
		return source.hashCode() * 31 + filter.hashCode();
	}
}
