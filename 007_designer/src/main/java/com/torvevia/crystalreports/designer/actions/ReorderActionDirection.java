package com.torvevia.crystalreports.designer.actions;

/**
 * Directions in which an element can be reordered among its siblings
 * 
 */
public enum ReorderActionDirection
{	
	BACK,
	FORWARD,
	BEGIN,
	END
}
