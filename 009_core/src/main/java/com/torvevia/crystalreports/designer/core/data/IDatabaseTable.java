package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * A database table, one of the report's or one offered by a database.
 */
public interface IDatabaseTable {

	/**
	 * @return the name the table goes by in the report
	 */
	String getAlias();

	/**
	 * @return the table's name qualified by its catalog and schema
	 */
	String getQualifiedName();

	/**
	 * Unlike the alias and name, reading the fields can throw the SDK's exception.
	 */
	List<IField> getFields() throws ReportSDKException;

	/**
	 * @return the element of the table in the document
	 */
	TableElement getTableElement(ReportDocument document);
}
