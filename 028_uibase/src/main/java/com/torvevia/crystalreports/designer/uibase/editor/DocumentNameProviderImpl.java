/*
 * Gives the name of the input set last, reading it on each getName call, so a later setInput
 * changes the name.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.ui.IEditorInput;

/**
 * Names the documents of an editor after the editor's input.
 */
class DocumentNameProviderImpl implements DocumentNameProvider
{
    private IEditorInput input;

    void setInput(IEditorInput input)
    {
        this.input = input;
    }

    public String getName()
    {
        // Before setInput, or after it is given null, the name is StringUtil.EMPTY_STRING rather
        // than null.
        return this.input == null ? StringUtil.EMPTY_STRING : this.input.getName();
    }
}
