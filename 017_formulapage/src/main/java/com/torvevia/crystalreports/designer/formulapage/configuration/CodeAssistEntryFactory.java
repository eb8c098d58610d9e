/*
 * Contract for producing code-assist template entries, indented by a column set through
 * setInitialIndentation before createCodeAssistEntries.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.WordEntry;

import java.util.List;

interface CodeAssistEntryFactory
{

	void setInitialIndentation(int initialIndentation);

	List<WordEntry> createCodeAssistEntries();

	String getTabIndentation();

}
