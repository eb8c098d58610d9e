package com.torvevia.crystalreports.designer.core.text;

import javax.swing.text.DefaultStyledDocument;

/**
 * The styled text of a text object while it is edited: paragraphs of text runs and embedded fields.
 * Each embedded field put into the document gets its own index.
 */
public class TextElementStyledDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;

	private long nextEmbeddedFieldIndex = 0;

	/**
	 * @return a new index for an embedded field, one more than the last
	 */
	public synchronized long getEmbeddedFieldIndex() {
		// Synchronized so two threads never get the same index. Indexes start at 0 and are never
		// handed out again for this document.
		return nextEmbeddedFieldIndex++;
	}
}
