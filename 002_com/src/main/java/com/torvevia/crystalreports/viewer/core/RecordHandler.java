/*
 * Base of the record handlers and a factory mapping record type codes 500 to 521 to handler
 * instances. A caller gets a handler from create, then calls read with the record and context.
 * Read consumes the handler's own fields and then calls finish, which by default just reports
 * success.
 */
package com.torvevia.crystalreports.viewer.core;

public class RecordHandler extends E_Object implements Notification {
   private static final int BASE_TYPE = 500;
   private static final int TYPE_LIMIT = 549;
   public static final int SERVER_ERROR = 500;
   public static final int PAGE_NUMBER = 501;
   public static final int GROUP_PATH = 502;
   public static final int LOGON_INFO_HEADER = 503;
   public static final int LOGON_INFO = 504;
   public static final int WEB_LOG_INFO_HEADER = 505;
   public static final int WEB_LOG_INFO = 506;
   public static final int PROMPT_INFO_HEADER = 507;
   public static final int PROMPT_INFO = 508;
   public static final int SELECTION_FORMULA = 509;
   public static final int COOKIE_INFO_HEADER = 510;
   public static final int COOKIE_INFO = 511;
   public static final int SERVER_VERSION = 512;
   public static final int PRINTER_INFO = 513;
   public static final int EXPORT_FORMAT_HEADER = 514;
   public static final int EXPORT_FORMAT = 515;
   public static final int BOOL_SEARCH = 516;
   public static final int END_OF_EM_FILE = 517;
   public static final int PARAMETER_VALUE = 518;
   public static final int CMS_LOGON_INFO = 519;
   public static final int AUTHENTICATION_TYPE = 520;
   public static final int PROMPTING_ML = 521;
   /**
    * Indexed by type minus 500, so entries must stay in the same order as the type constants
    * above.
    */
   private static final String[] CLASS_NAMES = new String[]{"EMServerError", "EMPageNumber", "EMGroupPath", "EMLogonInfoHeader", "EMLogonInfo", "EMWebLogInfoHeader", "EMWebLogInfo", "EMPromptInfoHeader", "EMPromptInfo", "EMSelectionFormula", "EMCookieInfoHeader", "EMCookieInfo", "EMServerVersion", "EMPrinterInfo", "EMExportFormatHeader", "EMExportFormat", "EMBoolSearch", "EMEndOfEMFile", "EMParameterValue", "EMCMSLogonInfo", "EMAuthenticationType", "EMPromptingML"};

   public static String getClassName(int type) {
      // Example: 520 gives index 20, "EMAuthenticationType"; 499 or 522 fall outside the array and
      // yield null.
      return 500 <= type && type - 500 < CLASS_NAMES.length ? CLASS_NAMES[type - 500] : null;
   }

   /**
    * Returns a new handler on each call; any code outside 500 to 521 gives null, so callers must
    * check before calling read.
    */
   public static RecordHandler create(int type) {
      switch(type) {
      case 500:
         return new ServerError();
      case 501:
         return new PageNumber();
      case 502:
         return new GroupPath();
      case 503:
         return new LogonInfoHeader();
      case 504:
         return new LogonInfo();
      case 505:
         return new WebLogInfoHeader();
      case 506:
         return new WebLogInfo();
      case 507:
         return new PromptInfoHeader();
      case 508:
         return new PromptInfo();
      case 509:
         return new SelectionFormula();
      case 510:
         return new CookieInfoHeader();
      case 511:
         return new CookieInfo();
      case 512:
         return new ServerVersion();
      case 513:
         return new PrinterInfo();
      case 514:
         return new ExportFormatHeader();
      case 515:
         return new ExportFormat();
      case 516:
         return new BoolSearch();
      case 517:
         return new EndOfEMFile();
      case 518:
         return new ParameterValue();
      case 519:
         return new CMSLogonInfo();
      case 520:
         return new AuthenticationType();
      case 521:
         return new PromptingML();
      default:
         return null;
      }
   }

   /**
    * The default reads nothing from the record and goes straight to finish; subclasses that carry
    * data, such as PrinterInfo, override it.
    */
   public boolean read(TSLVRecord record, RecordContext context) {
      return this.finish(context);
   }

   /**
    * Returning true signals the record was handled; AuthenticationType uses this hook to add
    * itself to the tree.
    */
   public boolean finish(RecordContext context) {
      return true;
   }

   public boolean isContainer() {
      return false;
   }
}
