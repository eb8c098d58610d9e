/*
 * Builds the six control-structure template proposals (if, if-else, for, while, do-while, select)
 * offered by code assist. setInitialIndentation must run first: it stores a run of spaces that the
 * templates are formatted with, and the do-while entry dereferences it directly. Each entry pairs
 * a label of the form "prefix - key", a description formatted with placeholder labels and no
 * indentation, and an insertable template formatted with the stored indentation, empty
 * placeholders and a three-space tab. The numeric offset passed alongside each entry is derived
 * from the template length.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.AbstractWordEntry;
import com.torvevia.crystalreports.designer.core.formula.DefaultWordEntry;
import com.torvevia.crystalreports.designer.core.formula.WordEntry;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

class CrystalCodeAssistEntryFactory implements CodeAssistEntryFactory
{

	/**
	 * Run of spaces as long as the column count last passed to setInitialIndentation; null until
	 * that method is called.
	 */
	private String initialIndentation;

	@Override
	public void setInitialIndentation(int initialIndentation)
	{
		// The capacity is the count itself, so a negative count throws before the loop runs. Zero
		// yields an empty string, and 4 yields four spaces.
		StringBuilder buf = new StringBuilder(initialIndentation);
		for (int i = 0; i < initialIndentation; i++)
		{
			buf.append(' ');
		}
		this.initialIndentation = buf.toString();
	}

	@Override
	public List<WordEntry> createCodeAssistEntries()
	{
		// The returned list keeps this order of additions.
		List<WordEntry> list = new LinkedList<WordEntry>();

		list.add(createIfEntry());
		list.add(createIfElseEntry());
		list.add(createForLoopEntry());
		list.add(createWhileLoopEntry());
		list.add(createDoWhileLoopEntry());
		list.add(createSwitchEntry());

		return list;
	}

	private String getTemplateString(String iterationPattern)
	{

		String condition = StringUtil.EMPTY_STRING;
		String comment = UIBaseResources.editor_formula_codeassist_add_statement_comment;

		// Arguments fill pattern slots 0 to 3: the line's indentation, the tab string, an empty
		// condition and the add-statement comment. The inserted text therefore leaves the
		// condition blank.
		return MessageFormat.format(iterationPattern, initialIndentation, getTabIndentation(), condition, comment);
	}

	private String getForLoopTemplateString(String iterationPattern)
	{

		String empty = StringUtil.EMPTY_STRING;
		String comment = UIBaseResources.editor_formula_codeassist_add_statement_comment;

		// The for pattern has six slots: slots 2 to 4 are left empty in the inserted text, and
		// slot 5 carries the comment.
		return MessageFormat.format(iterationPattern, initialIndentation, getTabIndentation(), empty, empty, empty,
				comment);

	}

	private String getDescriptionString(String iterationPattern)
	{

		String condition = UIBaseResources.editor_formula_codeassist_condition;
		String comment = UIBaseResources.editor_formula_codeassist_add_statement_comment;

		// Unlike the template, slot 0 is empty and slot 2 holds the condition label, giving an
		// unindented, readable description.
		return MessageFormat.format(iterationPattern, StringUtil.EMPTY_STRING, getTabIndentation(), condition, comment);
	}

	private String getForLoopDescriptionString(String iterationPattern)
	{

		String variable = UIBaseResources.editor_formula_codeassist_variable;
		String start = UIBaseResources.editor_formula_codeassist_start;
		String end = UIBaseResources.editor_formula_codeassist_end;
		String comment = UIBaseResources.editor_formula_codeassist_add_statement_comment;

		// Fills the variable, start and end slots with their labels for the description shown
		// beside the proposal.
		return MessageFormat.format(iterationPattern, StringUtil.EMPTY_STRING, getTabIndentation(), variable, start,
				end, comment);
	}

	/**
	 * Shared builder for the if, if-else, while and select entries. The returnTypeName argument is
	 * the message pattern that both the description and the template are formatted from.
	 */
	private AbstractWordEntry createEntryHelper(String prefix, String key, String returnTypeName, int offset)
	{
		String decoration = getDescriptionString(returnTypeName);
		String templateString = getTemplateString(returnTypeName);

		StringBuilder buf = new StringBuilder();
		buf.append(prefix);
		buf.append(" - ");
		buf.append(key);

		// The offset minus the full template length, so it is negative for any template longer
		// than the offset; for example, offset 4 with a 40-character template gives -36. The
		// constant 3 passed next is the same for every entry built here.
		int off = offset - templateString.length();

		return new DefaultWordEntry(buf.toString(), decoration, templateString, off,
				3);
	}

	private AbstractWordEntry createIfEntry()
	{
		return createEntryHelper("if", //$NON-NLS-1$
				UIBaseResources.editor_formula_codeassist_if_label, UIBaseResources.editor_formula_codeassist_if_text,
				4);
	}

	private AbstractWordEntry createIfElseEntry()
	{
		return createEntryHelper("if", //$NON-NLS-1$
				UIBaseResources.editor_formula_codeassist_ifelse_label,
				UIBaseResources.editor_formula_codeassist_ifelse_text, 4);
	}

	private AbstractWordEntry createForLoopEntry()
	{
		String prefix = "for"; //$NON-NLS-1$
		String key = UIBaseResources.editor_formula_codeassist_for_label;
		String returnTypeName = UIBaseResources.editor_formula_codeassist_for_text;
		int offset = 4;

		// Built inline rather than through createEntryHelper because the for pattern needs the
		// six-argument formatting of the two for-specific helpers.
		String decoration = getForLoopDescriptionString(returnTypeName);
		String templateString = getForLoopTemplateString(returnTypeName);

		StringBuilder buf = new StringBuilder();
		buf.append(prefix);
		buf.append(" - ");
		buf.append(key);

		int off = offset - templateString.length();

		return new DefaultWordEntry(buf.toString(), decoration, templateString, off,
				3);
	}

	private AbstractWordEntry createWhileLoopEntry()
	{
		return createEntryHelper("while", //$NON-NLS-1$
				UIBaseResources.editor_formula_codeassist_while_label,
				UIBaseResources.editor_formula_codeassist_while_text, 7);
	}

	private AbstractWordEntry createDoWhileLoopEntry()
	{
		String label = UIBaseResources.editor_formula_codeassist_dowhile_label;
		String tabIndentation = getTabIndentation();

		// Despite its name, this measures the line indentation, which is counted twice in the
		// offset below.
		int tabLength = initialIndentation.length();
		int tabIndentationLength = tabIndentation.length();
		String templateString = getTemplateString(UIBaseResources.editor_formula_codeassist_dowhile_text);
		// For example, indentation 4, the three-space tab and a 50-character template give 5 + 8 +
		// 3 - 50 = -34. This entry uses the constructor without the trailing 3.
		int offset = 5 + 2 * tabLength + tabIndentationLength - templateString.length();
		String decoration = getDescriptionString(UIBaseResources.editor_formula_codeassist_dowhile_text);

		return new DefaultWordEntry("do - " + label, decoration, templateString, //$NON-NLS-1$
				offset);
	}

	private AbstractWordEntry createSwitchEntry()
	{
		return createEntryHelper("select", //$NON-NLS-1$
				UIBaseResources.editor_formula_codeassist_select_label,
				UIBaseResources.editor_formula_codeassist_select_text, 8);
	}

	@Override
	public String getTabIndentation()
	{
		// Fixed at three spaces, used both as the nested-statement indent in templates and in the
		// do-while offset.
		return "   "; //$NON-NLS-1$
	}
}
