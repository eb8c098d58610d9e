// Stand-in for the report engine SDK (not served by any registry): adds, changes, renames and removes custom functions.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class CustomFunctionController
{
	private final ReportClientDocument doc;

	CustomFunctionController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	public CustomFunctions getCustomFunctions()
	{
		return doc.content().customFunctions;
	}

	private int existing(ICustomFunction function) throws ReportSDKException
	{
		int i = function == null ? -1 : getCustomFunctions().find(function.getName());
		if (i < 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such function: " + (function == null ? null : function.getName()));
		return i;
	}

	public void add(ICustomFunction function) throws ReportSDKException
	{
		if (function.getName() == null || !doc.getReportDefControllerQuietly().validateNameID(function.getName()))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Invalid function name: " + function.getName());
		if (getCustomFunctions().find(function.getName()) >= 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The name is in use: " + function.getName());
		doc.change("Insert Function", () -> {
			getCustomFunctions().add(function);
			doc.fireAdvanced(0, ClientDocumentChangeType.customFunction, function.getName(), null);
		});
	}

	public void modify(ICustomFunction oldFunction, ICustomFunction newFunction) throws ReportSDKException
	{
		int i = existing(oldFunction);
		String name = getCustomFunctions().get(i).getName();
		doc.change("Modify Function", () -> {
			ICustomFunction copy = (ICustomFunction) newFunction.clone(true);
			copy.setName(name);
			getCustomFunctions().set(i, copy);
			doc.fireAdvanced(1, ClientDocumentChangeType.customFunction, name, null);
		});
	}

	public void rename(ICustomFunction function, String newName) throws ReportSDKException
	{
		int i = existing(function);
		int other = getCustomFunctions().find(newName);
		if (!doc.getReportDefControllerQuietly().validateNameID(newName) || (other >= 0 && other != i))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Invalid function name: " + newName);
		String oldName = getCustomFunctions().get(i).getName();
		doc.change("Rename Function", () -> {
			getCustomFunctions().get(i).setName(newName);
			doc.fireAdvanced(2, ClientDocumentChangeType.customFunction, oldName, null);
			doc.fireAdvanced(0, ClientDocumentChangeType.customFunction, newName, null);
		});
	}

	public void removeCustomFunction(ICustomFunction function) throws ReportSDKException
	{
		int i = existing(function);
		String name = getCustomFunctions().get(i).getName();
		doc.change("Delete Function", () -> {
			getCustomFunctions().remove(i);
			doc.fireAdvanced(2, ClientDocumentChangeType.customFunction, name, null);
		});
	}
}
