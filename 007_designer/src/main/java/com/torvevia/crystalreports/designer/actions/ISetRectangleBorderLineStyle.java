/*
 * Implemented by objects that accept a rectangle border line style.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.RectangleBorderLineStyle;

public interface ISetRectangleBorderLineStyle
{
	void setRectangleBorderLineStyle(RectangleBorderLineStyle style);
}
