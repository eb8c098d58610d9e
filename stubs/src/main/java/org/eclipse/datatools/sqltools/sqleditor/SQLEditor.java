// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the SQL editor: a plain text area holding the script.
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class SQLEditor extends EditorPart
{
	private Text text;

	private String contents = ""; //$NON-NLS-1$

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	public void createPartControl(Composite parent)
	{
		text = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setText(contents);
	}

	/**
	 * @return the script
	 */
	public String getText()
	{
		return text != null && !text.isDisposed() ? text.getText() : contents;
	}

	public void setText(String sql)
	{
		contents = sql;
		if (text != null && !text.isDisposed())
		{
			text.setText(sql);
		}
	}

	public void setFocus()
	{
		if (text != null)
		{
			text.setFocus();
		}
	}

	public void doSave(IProgressMonitor monitor)
	{
	}

	public void doSaveAs()
	{
	}

	public boolean isDirty()
	{
		return false;
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}
}
