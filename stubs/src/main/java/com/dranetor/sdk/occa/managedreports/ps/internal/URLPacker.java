// Stand-in for the page server's legacy protocol (not served by any registry): writes a page-server bag as URL text.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.enterprise.ocaframework.WireOb3Packer;

public class URLPacker {
	/** The property naming the class of a packed bag. */
	public static final Integer CLASS_NAME = PropertyIDs.define("CLASS_NAME");

	public Object pack(PSPropertyBag i_bag) {
		return new WireOb3Packer().pack(i_bag, 0, 0, false);
	}
}
