package com.torvevia.crystalreports.designer.reportviewlib.figures;

import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure hosting a Flash player over the viewer's control.
 */
public interface IFlashHostFigure extends IFigure
{
	/**
	 * Until this is called there is no player; a URL, variables and bounds set before are applied
	 * then.
	 */
	void initialize();

	void dispose();

	void setFlashURL(String url);

	void setFlashVarMap(Map<String, String> variableMap);

	void enableTemporaryUserInput(boolean enable);

	/** @param flashPlayerBounds where the player sits, without the object's border */
	void setFlashPlayerBounds(Rectangle flashPlayerBounds);
}
