/*
 * Editor part that can attach itself to an owning Crystal Reports editor.
 */
package com.torvevia.crystalreports.designer.sdk;

import org.eclipse.ui.IEditorPart;

public interface ICrystalReportsEditorPage extends IEditorPart {
	boolean attachOnStart();
	void attachToEditor(ICrystalReportsEditor editor);
}
