package com.torvevia.crystalreports.designer.formulapage;

import org.eclipse.jface.text.GapTextStore;

/**
 * The text store of a formula document.
 */
class TextStore extends GapTextStore
{
}
