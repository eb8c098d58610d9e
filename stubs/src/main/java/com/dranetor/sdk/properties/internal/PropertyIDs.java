// Stand-in for the repository SDK's property-id registry (not served by any registry): property names and their Integer ids.
package com.dranetor.sdk.properties.internal;

import java.util.HashMap;
import java.util.Map;

public class PropertyIDs {
	private static final Map<String, Integer> NAME_TO_ID = new HashMap<String, Integer>();
	private static final Map<Integer, String> ID_TO_NAME = new HashMap<Integer, String>();

	/**
	 * Returns the id of a property name, giving the name the next free id when it has none yet.
	 */
	public static synchronized Integer define(String i_name) {
		Integer id = NAME_TO_ID.get(i_name);
		if (id == null) {
			id = Integer.valueOf(NAME_TO_ID.size() + 1);
			NAME_TO_ID.put(i_name, id);
			ID_TO_NAME.put(id, i_name);
		}
		return id;
	}

	public static Integer nameToID(String i_name) {
		return define(i_name);
	}

	public static synchronized String idToName(Integer i_id) {
		return ID_TO_NAME.get(i_id);
	}

	public static Integer object2Integer(Object i_id) {
		if (i_id instanceof Integer)
			return (Integer) i_id;
		if (i_id instanceof Number)
			return Integer.valueOf(((Number) i_id).intValue());
		if (i_id instanceof String)
			return nameToID((String) i_id);
		return null;
	}

	public static final Integer SI_CIPHER = define("SI_CIPHER");
	public static final Integer SI_COMPONENT = define("SI_COMPONENT");
	public static final Integer SI_COPIES = define("SI_COPIES");
	public static final Integer SI_CUSTOM_DB = define("SI_CUSTOM_DB");
	public static final Integer SI_CUSTOM_SERVER = define("SI_CUSTOM_SERVER");
	public static final Integer SI_CUSTOM_SERVER_TYPE = define("SI_CUSTOM_SERVER_TYPE");
	public static final Integer SI_DB = define("SI_DB");
	public static final Integer SI_DBNEEDLOGON = define("SI_DBNEEDLOGON");
	public static final Integer SI_ENABLED = define("SI_ENABLED");
	public static final Integer SI_FALLBACK_LOCALE = define("SI_FALLBACK_LOCALE");
	public static final Integer SI_FILE = define("SI_FILE");
	public static final Integer SI_FILES = define("SI_FILES");
	public static final Integer SI_FROMPAGE = define("SI_FROMPAGE");
	public static final Integer SI_GROUP_FORMULA = define("SI_GROUP_FORMULA");
	public static final Integer SI_HASSAVEDDATA = define("SI_HASSAVEDDATA");
	public static final Integer SI_HEIGHT = define("SI_HEIGHT");
	public static final Integer SI_HYPERLINK_INFO = define("SI_HYPERLINK_INFO");
	public static final Integer SI_ID = define("SI_ID");
	public static final Integer SI_INSTANCE = define("SI_INSTANCE");
	public static final Integer SI_LANDSCAPE = define("SI_LANDSCAPE");
	public static final Integer SI_LOGON_INFO = define("SI_LOGON_INFO");
	public static final Integer SI_MACHINE = define("SI_MACHINE");
	public static final Integer SI_MACHINECHOICE = define("SI_MACHINECHOICE");
	public static final Integer SI_MAPPED_TABLEPREFIX = define("SI_MAPPED_TABLEPREFIX");
	public static final Integer SI_NAME = define("SI_NAME");
	public static final Integer SI_NUM_LOGONS = define("SI_NUM_LOGONS");
	public static final Integer SI_NUM_PROMPTS = define("SI_NUM_PROMPTS");
	public static final Integer SI_OBTYPE = define("SI_OBTYPE");
	public static final Integer SI_PAGELAYOUT = define("SI_PAGELAYOUT");
	public static final Integer SI_PARENTID = define("SI_PARENTID");
	public static final Integer SI_PATH = define("SI_PATH");
	public static final Integer SI_PRINTCOLLATION = define("SI_PRINTCOLLATION");
	public static final Integer SI_PRINTER_INFO = define("SI_PRINTER_INFO");
	public static final Integer SI_PRINT_CENTER = define("SI_PRINT_CENTER");
	public static final Integer SI_PRINT_FITHORIZONTALPAGES = define("SI_PRINT_FITHORIZONTALPAGES");
	public static final Integer SI_PRINT_SCALEOPTION = define("SI_PRINT_SCALEOPTION");
	public static final Integer SI_PROCESSINFO = define("SI_PROCESSINFO");
	public static final Integer SI_PROCESSING_EXTENSIONS = define("SI_PROCESSING_EXTENSIONS");
	public static final Integer SI_PROGID = define("SI_PROGID");
	public static final Integer SI_PROMPTS = define("SI_PROMPTS");
	public static final Integer SI_RECORD_FORMULA = define("SI_RECORD_FORMULA");
	public static final Integer SI_RFSH_HITS_DB = define("SI_RFSH_HITS_DB");
	public static final Integer SI_ROW_LEVEL_SECURITY = define("SI_ROW_LEVEL_SECURITY");
	public static final Integer SI_SERVER = define("SI_SERVER");
	public static final Integer SI_SHARE_INTERVAL = define("SI_SHARE_INTERVAL");
	public static final Integer SI_SHARE_SETTINGS = define("SI_SHARE_SETTINGS");
	public static final Integer SI_SHARING = define("SI_SHARING");
	public static final Integer SI_SIZE = define("SI_SIZE");
	public static final Integer SI_TABLEPREFIX = define("SI_TABLEPREFIX");
	public static final Integer SI_TABLEPREFIXES = define("SI_TABLEPREFIXES");
	public static final Integer SI_TARGETID = define("SI_TARGETID");
	public static final Integer SI_TOPAGE = define("SI_TOPAGE");
	public static final Integer SI_TOTAL = define("SI_TOTAL");
	public static final Integer SI_UPDATE_TS = define("SI_UPDATE_TS");
	public static final Integer SI_USEMAPPED = define("SI_USEMAPPED");
	public static final Integer SI_USE_ORIGINALDS = define("SI_USE_ORIGINALDS");
	public static final Integer SI_WIDTH = define("SI_WIDTH");
	public static final Integer SOURCE = define("SOURCE");
}
