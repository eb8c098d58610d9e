package com.torvevia.crystalreports.designer.core.transfer;

import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer data of report elements (copy, paste and drag): fields, tables, connections, groups and
 * sections each in their own list, and report objects in a map to the field each one shows (null
 * for an object without a field).
 */
public class ElementTransferData extends PropertyBagTransferData {

	private static final String FIELDS = "fields"; //$NON-NLS-1$
	private static final String TABLES = "tables"; //$NON-NLS-1$
	private static final String CONNECTIONS = "connections"; //$NON-NLS-1$
	private static final String GROUPS = "groups"; //$NON-NLS-1$
	private static final String SECTIONS = "sections"; //$NON-NLS-1$
	private static final String OTHERS = "others"; //$NON-NLS-1$
	private static final String REPORT_OBJECTS = "report objects"; //$NON-NLS-1$

	/**
	 * The checks run in this order and the first match wins, so an object of more than one of
	 * these types goes only to the earliest list.
	 */
	@Override
	protected String getContainerKey(IXMLSerializable object) {
		if (object instanceof IField) {
			return FIELDS;
		}
		if (object instanceof ITable) {
			return TABLES;
		}
		if (object instanceof IConnection) {
			return CONNECTIONS;
		}
		if (object instanceof IGroup) {
			return GROUPS;
		}
		if (object instanceof ISection) {
			return SECTIONS;
		}
		// Any other object is kept under OTHERS, which none of the typed getters reads.
		return OTHERS;
	}

	@Override
	protected String getMapContainerKey(Object object) {
		// Every mapped object shares the one report-object map, whatever its type.
		return REPORT_OBJECTS;
	}

	public List<IField> getFields() {
		return getList(FIELDS, IField.class);
	}

	public List<ITable> getTables() {
		return getList(TABLES, ITable.class);
	}

	public List<IConnection> getConnections() {
		return getList(CONNECTIONS, IConnection.class);
	}

	public List<IGroup> getGroups() {
		return getList(GROUPS, IGroup.class);
	}

	public List<ISection> getSections() {
		return getList(SECTIONS, ISection.class);
	}

	/**
	 * @return the report objects, each mapped to the field it shows or to null
	 */
	public PropertyBag getReportObjects() {
		return getMapContainer(REPORT_OBJECTS);
	}

	/**
	 * Builds a new list on each call, holding only items of the given type in container order, so
	 * changing it leaves the transfer data as it was.
	 */
	private <T> List<T> getList(String key, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object item : getContainer(key)) {
			if (type.isInstance(item)) {
				list.add(type.cast(item));
			}
		}
		return list;
	}
}
