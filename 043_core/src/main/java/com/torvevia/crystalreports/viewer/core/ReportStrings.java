/*
 * Fills one object's public text fields with user-facing strings for the report viewer, in one of
 * eleven language sets chosen from a Locale. The constructor passes the locale to applyLocale,
 * which picks exactly one apply method by language code and splits Chinese into a traditional and
 * a simplified set. Each apply method assigns all 34 public fields. Nine of the sets copy from
 * private static constants declared under their method, and the Portuguese and Spanish sets assign
 * literals inline. Callers read the public fields directly, and a later call to any apply method
 * overwrites every one of them.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Locale;

/**
 * Strings to use in the report viewer localized according to the locale.
 */
public final class ReportStrings extends LocaleSupport
{
    // *********************************************************************
    //                      PUBLIC VARIABLES
    // *********************************************************************
    /**
     * Text to show during operations that might be slow.
     */
    public String LoadingText;

    /**
     * Text to show when an image can't be found.
     */
    public String MissingImageText;

    /**
     * Text to show when document printing failed.
     */
    public String PrintFailedText;

    /**
     * Text to show when no response was received from the server.
     */
    public String NoServerResponseText;

    /**
     * Text to show when the viewer is unable to connect to the server.
     */
    public String ConnectFailedText;

    /**
     * Text to show when an export operation is complete.
     */
    public String ExportCompletedText;

    // The following strings name field groups and field types.

    /**
     * Title for the database fields group.
     */
    public String DatabaseFieldsText;

    /**
     * Title for the formula fields group.
     */
    public String FormulaFieldsText;

    /**
     * Title for the other fields group.
     */
    public String OtherFieldsText;

    /**
     * Name of number fields type.
     */
    public String NumberTypeText;

    /**
     * Name of currency fields type.
     */
    public String CurrencyTypeText;

    /**
     * Name of boolean fields type.
     */
    public String BooleanTypeText;

    /**
     * Name of date fields type.
     */
    public String DateTypeText;

    /**
     * Name of time fields type.
     */
    public String TimeTypeText;

    /**
     * Name of date-time fields type.
     */
    public String DateTimeTypeText;

    /**
     * Name of string fields type.
     */
    public String StringTypeText;

    /**
     * Name of memo fields type.
     */
    public String MemoTypeText;

    /**
     * Name of text object fields type.
     */
    public String TextObjectTypeText;

    /**
     * Name of cross-tab fields type.
     */
    public String CrossTabTypeText;

    /**
     * Name of chart fields type.
     */
    public String ChartTypeText;

    /**
     * Name of map fields type.
     */
    public String MapTypeText;

    /**
     * Name of binary field type.
     */
    public String BlobFieldTypeText;

    /**
     * Name of subreport field type.
     */
    public String SubreportTypeText;

    /**
     * Name of OLE object field type.
     */
    public String OleObjectTypeText;

    /**
     * Name of OLAP grid field type.
     */
    public String OlapGridTypeText;

    //==============================
    // Names of report export formats
    //==============================

    /**
     * Name of the Crystal Reports file format.
     */
    public String CrystalReportFormatText;

    /**
     * Name of the Microsoft Word (RTF) format.
     */
    public String WordRtfFormatText;

    /**
     * Name of the Microsoft Word editable format.
     */
    public String WordEditableFormatText;

    /**
     * Name of the Microsoft Excel format.
     */
    public String ExcelFormatText;

    /**
     * Name of the Microsoft Excel data only format.
     */
    public String ExcelDataOnlyFormatText;

    /**
     * Name of the Rich Text format.
     */
    public String RtfFormatText;

    /**
     * Name of the Adobe Portable Document format.
     */
    public String PdfFormatText;

    // Translations of displayed boolean values.

    /**
     * The displayed label for a true field value.
     */
    public String TrueLabel;

    /**
     * The displayed label for a false field value.
     */
    public String FalseLabel;

    /**
     * Constructor for the ReportStrings.
     * @param locale The locale for which the viewer strings should be
     * supplied.
     */
    public ReportStrings(Locale locale)
    {
        // The public fields start as null, and only the apply methods in this class assign them.
        // The base class already holds code "en", so setLocale alone would skip English.
        applyLocale(locale);
        // By the time this runs, applyLocale has already filled every field, so nothing setLocale
        // does can observe a half-filled object. If applyLocale throws, for example with a
        // NullPointerException on a null locale, construction stops before this call.
        setLocale(locale);
    }

    /**
     * Picks the string set by language; Chinese comes reduced to zh_CN or zh_TW by setLocale.
     */
    protected void applyLocale(Locale locale)
    {
        // getLanguage yields the lower-case code, and Locale lower-cases the language when it is
        // built. So new Locale("DE", "AT") gives "de" and reaches applyGerman. The country is
        // ignored for every language except Chinese. A null locale throws a NullPointerException
        // here, and it propagates out of the constructor.
        String language = locale.getLanguage();
        // The first matching test wins, and exactly one apply method runs. The tests on distinct
        // language codes can be reordered freely, but the TRADITIONAL_CHINESE test must stay above
        // the plain "zh" test, or zh_TW would be caught by applyChinese. Locale.equals compares
        // language, country, variant, script and extensions. So Locale.TAIWAN matches, but
        // Locale("zh", "HK") or a zh-Hant-TW tag falls to the simplified set. Any other code, such
        // as "sv" or "ru", ends in applyEnglish.
        if (language.equals("nl")) applyDutch();
        else if (language.equals("fr")) applyFrench();
        else if (language.equals("de")) applyGerman();
        else if (language.equals("it")) applyItalian();
        else if (language.equals("ja")) applyJapanese();
        else if (language.equals("ko")) applyKorean();
        else if (language.equals("pt")) applyPortuguese();
        else if (language.equals("es")) applySpanish();
        else if (locale.equals(Locale.TRADITIONAL_CHINESE)) applyTraditionalChinese();
        else if (language.equals("zh")) applyChinese();
        else applyEnglish();
    }

    /**
     * Setup the string values for English.
     */
    protected void applyEnglish()
    {
        // Reached for any language that applyLocale does not list, and also for "en" locales such
        // as Locale.UK, since "en" has no branch of its own. Every public field is assigned from
        // an En constant, so after this call none of them is null. A new public field has to be
        // added here and in each of the other ten apply methods, or it stays null for that
        // language. The constants are string literals, so every instance using this set shares the
        // same interned String objects.
        LoadingText = EnLoadingText;
        MissingImageText = EnMissingImageText;
        PrintFailedText = EnPrintFailedText;
        NoServerResponseText = EnNoServerResponseText;
        ConnectFailedText = EnConnectFailedText;
        ExportCompletedText = EnExportCompletedText;
        // The three group titles come first, then the field type names from NumberTypeText on,
        // then the export formats from CrystalReportFormatText on. Each line is independent of the
        // others, so their order has no effect on the result.
        DatabaseFieldsText = EnDatabaseFieldsText;
        FormulaFieldsText = EnFormulaFieldsText;
        OtherFieldsText = EnOtherFieldsText;
        NumberTypeText = EnNumberTypeText;
        CurrencyTypeText = EnCurrencyTypeText;
        BooleanTypeText = EnBooleanTypeText;
        DateTypeText = EnDateTypeText;
        TimeTypeText = EnTimeTypeText;
        DateTimeTypeText = EnDateTimeTypeText;
        StringTypeText = EnStringTypeText;
        MemoTypeText = EnMemoTypeText;
        TextObjectTypeText = EnTextObjectTypeText;
        CrossTabTypeText = EnCrossTabTypeText;
        ChartTypeText = EnChartTypeText;
        MapTypeText = EnMapTypeText;
        BlobFieldTypeText = EnBlobFieldTypeText;
        SubreportTypeText = EnSubreportTypeText;
        OleObjectTypeText = EnOleObjectTypeText;
        OlapGridTypeText = EnOlapGridTypeText;
        // The export format names copy product names and extensions straight from the English
        // constants. Several other sets reuse identical text for these fields, so a change here
        // does not carry over to them; each set holds its own copy.
        CrystalReportFormatText = EnCrystalReportFormatText;
        WordRtfFormatText = EnWordRtfFormatText;
        WordEditableFormatText = EnWordEditableFormatText;
        ExcelFormatText = EnExcelFormatText;
        ExcelDataOnlyFormatText = EnExcelDataOnlyFormatText;
        RtfFormatText = EnRtfFormatText;
        PdfFormatText = EnPdfFormatText;
        // The boolean labels are the last pair in every set. Each apply method assigns both, so
        // TrueLabel and FalseLabel always come from the same language.
        TrueLabel = EnTrueLabel;
        FalseLabel = EnFalseLabel;
    }

    /**
     * Translation data for English text.
     */
    private static final String
        EnLoadingText = "Loading...",
        EnMissingImageText = "Missing image",
        EnPrintFailedText = "Unable to print report.",
        EnNoServerResponseText = "No response from server.",
        EnConnectFailedText = "Failed to connect to server.",
        EnExportCompletedText = "Export completed",
        EnDatabaseFieldsText = "Database Fields",
        EnFormulaFieldsText = "Formula Fields",
        EnOtherFieldsText = "Other Fields",
        EnNumberTypeText = "Number",
        EnCurrencyTypeText = "Currency",
        EnBooleanTypeText = "Boolean",
        EnDateTypeText = "Date",
        EnTimeTypeText = "Time",
        EnDateTimeTypeText = "Date-Time",
        EnStringTypeText = "String",
        EnMemoTypeText = "Memo",
        EnTextObjectTypeText = "Text Object",
        EnCrossTabTypeText = "Cross-Tab",
        EnChartTypeText = "Chart",
        EnMapTypeText = "Map",
        EnBlobFieldTypeText = "Blob Field",
        EnSubreportTypeText = "Subreport",
        EnOleObjectTypeText = "OLE Object",
        EnOlapGridTypeText = "OLAP Grid",
        EnCrystalReportFormatText = "Crystal Reports (RPT)",
        EnWordRtfFormatText = "Microsoft Word (RTF)",
        EnWordEditableFormatText = "Microsoft Word - Editable (RTF)",
        EnExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        EnExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - Data Only (XLS)",
        EnRtfFormatText = "Rich Text Format (RTF)",
        EnPdfFormatText = "Adobe Acrobat (PDF)",
        EnTrueLabel = "True",
        EnFalseLabel = "False";

    /**
     * Setup the string values for Dutch.
     */
    protected void applyDutch()
    {
        // Reached for any locale whose language is "nl", whatever its country, so Locale("nl",
        // "BE") lands here too. Each field is copied from the Nl constant of the same suffix.
        // Afterwards TrueLabel is "Waar" and FalseLabel is "Onwaar".
        LoadingText = NlLoadingText;
        MissingImageText = NlMissingImageText;
        PrintFailedText = NlPrintFailedText;
        NoServerResponseText = NlNoServerResponseText;
        ConnectFailedText = NlConnectFailedText;
        ExportCompletedText = NlExportCompletedText;
        // The Dutch group titles are single compound words, such as "Databasevelden", where
        // English uses two words. Widths laid out for one language may not fit another.
        DatabaseFieldsText = NlDatabaseFieldsText;
        FormulaFieldsText = NlFormulaFieldsText;
        OtherFieldsText = NlOtherFieldsText;
        NumberTypeText = NlNumberTypeText;
        CurrencyTypeText = NlCurrencyTypeText;
        BooleanTypeText = NlBooleanTypeText;
        DateTypeText = NlDateTypeText;
        TimeTypeText = NlTimeTypeText;
        DateTimeTypeText = NlDateTimeTypeText;
        StringTypeText = NlStringTypeText;
        MemoTypeText = NlMemoTypeText;
        TextObjectTypeText = NlTextObjectTypeText;
        CrossTabTypeText = NlCrossTabTypeText;
        ChartTypeText = NlChartTypeText;
        MapTypeText = NlMapTypeText;
        BlobFieldTypeText = NlBlobFieldTypeText;
        SubreportTypeText = NlSubreportTypeText;
        OleObjectTypeText = NlOleObjectTypeText;
        OlapGridTypeText = NlOlapGridTypeText;
        CrystalReportFormatText = NlCrystalReportFormatText;
        WordRtfFormatText = NlWordRtfFormatText;
        WordEditableFormatText = NlWordEditableFormatText;
        ExcelFormatText = NlExcelFormatText;
        ExcelDataOnlyFormatText = NlExcelDataOnlyFormatText;
        RtfFormatText = NlRtfFormatText;
        PdfFormatText = NlPdfFormatText;
        // Like every set, this one ends with the boolean pair. Leaving either line out would keep
        // that field null on a fresh object, or keep the previous language's value after a later
        // re-apply.
        TrueLabel = NlTrueLabel;
        FalseLabel = NlFalseLabel;
    }

    /**
     * Translation data for Dutch text.
     */
    private static final String
        NlLoadingText = "Bezig met laden...",
        NlMissingImageText = "Afbeelding ontbreekt",
        NlPrintFailedText = "Kan rapport niet afdrukken.",
        NlNoServerResponseText = "Geen reactie van server.",
        NlConnectFailedText = "Kan geen verbinding maken met server.",
        NlExportCompletedText = "Exporteren voltooid",
        NlDatabaseFieldsText = "Databasevelden",
        NlFormulaFieldsText = "Formulevelden",
        NlOtherFieldsText = "Overige velden",
        NlNumberTypeText = "Getal",
        NlCurrencyTypeText = "Valuta",
        NlBooleanTypeText = "Boolean",
        NlDateTypeText = "Datum",
        NlTimeTypeText = "Tijd",
        NlDateTimeTypeText = "Datum-tijd",
        NlStringTypeText = "Reeks",
        NlMemoTypeText = "Memo",
        NlTextObjectTypeText = "Tekstobject",
        NlCrossTabTypeText = "Kruistabel",
        NlChartTypeText = "Diagram",
        NlMapTypeText = "Kaart",
        NlBlobFieldTypeText = "Blobveld",
        NlSubreportTypeText = "Subrapport",
        NlOleObjectTypeText = "OLE-object",
        NlOlapGridTypeText = "OLAP-raster",
        NlCrystalReportFormatText = "Crystal-rapporten (RPT)",
        NlWordRtfFormatText = "Microsoft Word (RTF)",
        NlWordEditableFormatText = "Microsoft Word - bewerkbaar (RTF)",
        NlExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        NlExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - alleen gegevens (XLS)",
        NlRtfFormatText = "Rich Text Format (RTF)",
        NlPdfFormatText = "Adobe Acrobat (PDF)",

        NlTrueLabel = "Waar",
        NlFalseLabel = "Onwaar";

    /**
     * Setup the string values for French.
     */
    protected void applyFrench()
    {
        // Reached for Locale.FRENCH, Locale.FRANCE and Locale.CANADA_FRENCH alike, because only
        // the language code "fr" is compared. French is the first set whose constants contain
        // non-ASCII letters, such as "é". The source file must be compiled with an encoding that
        // matches how it is saved, or these strings come out garbled.
        LoadingText = FrLoadingText;
        MissingImageText = FrMissingImageText;
        // In a Java string literal, \' is simply an apostrophe. So FrPrintFailedText reads
        // "Impossible d'imprimer l'état." with no backslashes at run time, and the escapes could
        // be dropped without changing the value.
        PrintFailedText = FrPrintFailedText;
        NoServerResponseText = FrNoServerResponseText;
        ConnectFailedText = FrConnectFailedText;
        ExportCompletedText = FrExportCompletedText;
        DatabaseFieldsText = FrDatabaseFieldsText;
        FormulaFieldsText = FrFormulaFieldsText;
        OtherFieldsText = FrOtherFieldsText;
        NumberTypeText = FrNumberTypeText;
        CurrencyTypeText = FrCurrencyTypeText;
        BooleanTypeText = FrBooleanTypeText;
        DateTypeText = FrDateTypeText;
        TimeTypeText = FrTimeTypeText;
        DateTimeTypeText = FrDateTimeTypeText;
        StringTypeText = FrStringTypeText;
        MemoTypeText = FrMemoTypeText;
        TextObjectTypeText = FrTextObjectTypeText;
        CrossTabTypeText = FrCrossTabTypeText;
        ChartTypeText = FrChartTypeText;
        MapTypeText = FrMapTypeText;
        BlobFieldTypeText = FrBlobFieldTypeText;
        SubreportTypeText = FrSubreportTypeText;
        OleObjectTypeText = FrOleObjectTypeText;
        OlapGridTypeText = FrOlapGridTypeText;
        CrystalReportFormatText = FrCrystalReportFormatText;
        WordRtfFormatText = FrWordRtfFormatText;
        WordEditableFormatText = FrWordEditableFormatText;
        ExcelFormatText = FrExcelFormatText;
        ExcelDataOnlyFormatText = FrExcelDataOnlyFormatText;
        RtfFormatText = FrRtfFormatText;
        PdfFormatText = FrPdfFormatText;
        TrueLabel = FrTrueLabel;
        FalseLabel = FrFalseLabel;
    }

    /**
     * Translation data for French text.
     */
    private static final String
        FrLoadingText = "Chargement...",
        FrMissingImageText = "Image manquante",
        FrPrintFailedText = "Impossible d\'imprimer l\'état.",
        FrNoServerResponseText = "Aucune réponse du serveur.",
        FrConnectFailedText = "Echec de connexion au serveur.",
        FrExportCompletedText = "Exportation terminée",
        FrDatabaseFieldsText = "Champs de base de données",
        FrFormulaFieldsText = "Champs de formule",
        FrOtherFieldsText = "Autres champs",
        FrNumberTypeText = "Numérique",
        FrCurrencyTypeText = "Devise",
        FrBooleanTypeText = "Booléen",
        FrDateTypeText = "Date",
        FrTimeTypeText = "Heure",
        FrDateTimeTypeText = "Date-Heure",
        FrStringTypeText = "Chaîne",
        FrMemoTypeText = "Mémo",
        FrTextObjectTypeText = "Objet texte",
        FrCrossTabTypeText = "Table croisée",
        FrChartTypeText = "Graphe",
        FrMapTypeText = "Carte",
        FrBlobFieldTypeText = "Champ Blob",
        FrSubreportTypeText = "Sous-état",
        FrOleObjectTypeText = "Objet OLE",
        FrOlapGridTypeText = "Grille OLAP",
        FrCrystalReportFormatText = "Crystal Reports (RPT)",
        FrWordRtfFormatText = "Microsoft Word (RTF)",
        FrWordEditableFormatText = "Microsoft Word - modifiable (RTF)",
        FrExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        FrExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - données uniquement (XLS)",
        FrRtfFormatText = "Format texte enrichi (RTF)",
        FrPdfFormatText = "Adobe Acrobat (PDF)",

        FrTrueLabel = "Vrai",
        FrFalseLabel = "Faux";

    /**
     * Setup the string values for German.
     */
    protected void applyGerman()
    {
        // Reached for Locale.GERMAN, Locale.GERMANY and Locale("de", "CH") through the "de"
        // branch. All 34 fields take their De constant.
        LoadingText = DeLoadingText;
        MissingImageText = DeMissingImageText;
        PrintFailedText = DePrintFailedText;
        NoServerResponseText = DeNoServerResponseText;
        ConnectFailedText = DeConnectFailedText;
        ExportCompletedText = DeExportCompletedText;
        DatabaseFieldsText = DeDatabaseFieldsText;
        FormulaFieldsText = DeFormulaFieldsText;
        OtherFieldsText = DeOtherFieldsText;
        NumberTypeText = DeNumberTypeText;
        CurrencyTypeText = DeCurrencyTypeText;
        BooleanTypeText = DeBooleanTypeText;
        DateTypeText = DeDateTypeText;
        TimeTypeText = DeTimeTypeText;
        // The German date-time name joins its two parts with a slash ("Datum/Zeit"), while most
        // sets use a hyphen. Nothing in the class parses these names, so the separator is free per
        // language.
        DateTimeTypeText = DeDateTimeTypeText;
        StringTypeText = DeStringTypeText;
        MemoTypeText = DeMemoTypeText;
        TextObjectTypeText = DeTextObjectTypeText;
        CrossTabTypeText = DeCrossTabTypeText;
        ChartTypeText = DeChartTypeText;
        MapTypeText = DeMapTypeText;
        BlobFieldTypeText = DeBlobFieldTypeText;
        SubreportTypeText = DeSubreportTypeText;
        OleObjectTypeText = DeOleObjectTypeText;
        OlapGridTypeText = DeOlapGridTypeText;
        CrystalReportFormatText = DeCrystalReportFormatText;
        WordRtfFormatText = DeWordRtfFormatText;
        WordEditableFormatText = DeWordEditableFormatText;
        ExcelFormatText = DeExcelFormatText;
        ExcelDataOnlyFormatText = DeExcelDataOnlyFormatText;
        RtfFormatText = DeRtfFormatText;
        PdfFormatText = DePdfFormatText;
        TrueLabel = DeTrueLabel;
        FalseLabel = DeFalseLabel;
    }

    /**
     * Translation data for German text.
     */
    private static final String
        DeLoadingText = "Lädt...",
        DeMissingImageText = "Fehlende Abbildung",
        DePrintFailedText = "Kann Bericht nicht drucken.",
        DeNoServerResponseText = "Keine Antwort vom Server.",
        DeConnectFailedText = "Fehler bei der Verbindung mit dem Server.",
        DeExportCompletedText = "Export abgeschlossen",
        DeDatabaseFieldsText = "Datenbankfelder",
        DeFormulaFieldsText = "Formelfelder",
        DeOtherFieldsText = "Sonstige Felder",
        DeNumberTypeText = "Zahl",
        DeCurrencyTypeText = "Währung",
        DeBooleanTypeText = "Boolesch",
        DeDateTypeText = "Datum",
        DeTimeTypeText = "Zeit",
        DeDateTimeTypeText = "Datum/Zeit",
        DeStringTypeText = "Zeichenfolge",
        DeMemoTypeText = "Memo",
        DeTextObjectTypeText = "Textobjekt",
        DeCrossTabTypeText = "Kreuztabelle",
        DeChartTypeText = "Diagramm",
        DeMapTypeText = "Map",
        DeBlobFieldTypeText = "Blob-Feld",
        DeSubreportTypeText = "Unterbericht",
        DeOleObjectTypeText = "OLE-Objekt",
        DeOlapGridTypeText = "das OLAP-Gillternetz",
        DeCrystalReportFormatText = "Crystal Reports (RPT)",
        DeWordRtfFormatText = "Microsoft Word (RTF)",
        DeWordEditableFormatText = "Microsoft Word - editierbar (RTF)",
        DeExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        DeExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - Nur Daten (XLS)",
        DeRtfFormatText = "Rich Text Format (RTF)",
        DePdfFormatText = "Adobe Acrobat (PDF)",

        DeTrueLabel = "Wahr",
        DeFalseLabel = "Falsch";

    /**
     * Setup the string values for Italian.
     */
    protected void applyItalian()
    {
        // Reached for Locale.ITALIAN, Locale.ITALY and Locale("it", "CH"). Each field is filled
        // from its It counterpart. For example, DateTimeTypeText becomes "Data-Ora" and TrueLabel
        // becomes "Vero".
        LoadingText = ItLoadingText;
        MissingImageText = ItMissingImageText;
        PrintFailedText = ItPrintFailedText;
        NoServerResponseText = ItNoServerResponseText;
        ConnectFailedText = ItConnectFailedText;
        ExportCompletedText = ItExportCompletedText;
        DatabaseFieldsText = ItDatabaseFieldsText;
        FormulaFieldsText = ItFormulaFieldsText;
        OtherFieldsText = ItOtherFieldsText;
        NumberTypeText = ItNumberTypeText;
        CurrencyTypeText = ItCurrencyTypeText;
        BooleanTypeText = ItBooleanTypeText;
        DateTypeText = ItDateTypeText;
        TimeTypeText = ItTimeTypeText;
        DateTimeTypeText = ItDateTimeTypeText;
        StringTypeText = ItStringTypeText;
        MemoTypeText = ItMemoTypeText;
        TextObjectTypeText = ItTextObjectTypeText;
        // CrossTabTypeText is paired by name with ItCrossTabTypeText. Editing the Italian wording
        // means changing the constant below this method, not this line.
        CrossTabTypeText = ItCrossTabTypeText;
        ChartTypeText = ItChartTypeText;
        MapTypeText = ItMapTypeText;
        BlobFieldTypeText = ItBlobFieldTypeText;
        SubreportTypeText = ItSubreportTypeText;
        OleObjectTypeText = ItOleObjectTypeText;
        OlapGridTypeText = ItOlapGridTypeText;
        CrystalReportFormatText = ItCrystalReportFormatText;
        WordRtfFormatText = ItWordRtfFormatText;
        WordEditableFormatText = ItWordEditableFormatText;
        ExcelFormatText = ItExcelFormatText;
        ExcelDataOnlyFormatText = ItExcelDataOnlyFormatText;
        RtfFormatText = ItRtfFormatText;
        PdfFormatText = ItPdfFormatText;
        TrueLabel = ItTrueLabel;
        FalseLabel = ItFalseLabel;
    }

    /**
     * Translation data for Italian text.
     */
    private static final String
        ItLoadingText = "Caricamento...",
        ItMissingImageText = "Immagine mancante",
        ItPrintFailedText = "Impossibile stampare il report.",
        ItNoServerResponseText = "Nessuna risposta dal server.",
        ItConnectFailedText = "Collegamento con il server non riuscito.",
        ItExportCompletedText = "Esportazione completata",
        ItDatabaseFieldsText = "Campi di database",
        ItFormulaFieldsText = "Campi di formula",
        ItOtherFieldsText = "Altri campi",
        ItNumberTypeText = "Numero",
        ItCurrencyTypeText = "Valuta",
        ItBooleanTypeText = "Booleano",
        ItDateTypeText = "Data",
        ItTimeTypeText = "Ora",
        ItDateTimeTypeText = "Data-Ora",
        ItStringTypeText = "Stringa",
        ItMemoTypeText = "Memo",
        ItTextObjectTypeText = "Oggetto testo",
        ItCrossTabTypeText = "Campi incrociati",
        ItChartTypeText = "Grafico",
        ItMapTypeText = "Mappa",
        ItBlobFieldTypeText = "Campo Blob",
        ItSubreportTypeText = "Sottoreport",
        ItOleObjectTypeText = "Oggetto OLE",
        ItOlapGridTypeText = "Griglia OLAP",
        ItCrystalReportFormatText = "Crystal Reports (RPT)",
        ItWordRtfFormatText = "Microsoft Word (RTF)",
        ItWordEditableFormatText = "Microsoft Word - modificabile (RTF)",
        ItExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        ItExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - solo dati (XLS)",
        ItRtfFormatText = "Rich Text Format (RTF)",
        ItPdfFormatText = "Adobe Acrobat (PDF)",

        ItTrueLabel = "Vero",
        ItFalseLabel = "Falso";

    /**
     * Setup the string values for Japanese.
     */
    protected void applyJapanese()
    {
        // Reached for Locale.JAPANESE and Locale.JAPAN through the "ja" branch. The Ja constants
        // are written directly as non-ASCII literals rather than Unicode escapes, so they depend
        // on the same matching source encoding as the French and German sets.
        LoadingText = JaLoadingText;
        MissingImageText = JaMissingImageText;
        PrintFailedText = JaPrintFailedText;
        NoServerResponseText = JaNoServerResponseText;
        ConnectFailedText = JaConnectFailedText;
        ExportCompletedText = JaExportCompletedText;
        DatabaseFieldsText = JaDatabaseFieldsText;
        FormulaFieldsText = JaFormulaFieldsText;
        OtherFieldsText = JaOtherFieldsText;
        NumberTypeText = JaNumberTypeText;
        CurrencyTypeText = JaCurrencyTypeText;
        BooleanTypeText = JaBooleanTypeText;
        DateTypeText = JaDateTypeText;
        TimeTypeText = JaTimeTypeText;
        DateTimeTypeText = JaDateTimeTypeText;
        StringTypeText = JaStringTypeText;
        MemoTypeText = JaMemoTypeText;
        TextObjectTypeText = JaTextObjectTypeText;
        CrossTabTypeText = JaCrossTabTypeText;
        ChartTypeText = JaChartTypeText;
        MapTypeText = JaMapTypeText;
        BlobFieldTypeText = JaBlobFieldTypeText;
        SubreportTypeText = JaSubreportTypeText;
        OleObjectTypeText = JaOleObjectTypeText;
        OlapGridTypeText = JaOlapGridTypeText;
        // The export format names in the Japanese set keep the English product names. Only the
        // descriptive suffixes differ, as in WordEditableFormatText and ExcelDataOnlyFormatText.
        CrystalReportFormatText = JaCrystalReportFormatText;
        WordRtfFormatText = JaWordRtfFormatText;
        WordEditableFormatText = JaWordEditableFormatText;
        ExcelFormatText = JaExcelFormatText;
        ExcelDataOnlyFormatText = JaExcelDataOnlyFormatText;
        RtfFormatText = JaRtfFormatText;
        PdfFormatText = JaPdfFormatText;
        TrueLabel = JaTrueLabel;
        FalseLabel = JaFalseLabel;
    }

    /**
     * Translation data for Japanese text.
     */
    private static final String
        JaLoadingText = "ロード中...",
        JaMissingImageText = "イメージがありません。",
        JaPrintFailedText = "レポートを出力できません。",
        JaNoServerResponseText = "サーバから応答がありません。",
        JaConnectFailedText = "サーバーへの接続に失敗しました。",
        JaExportCompletedText = "エクスポートが完了しました。",
        JaDatabaseFieldsText = "データベース フィールド",
        JaFormulaFieldsText = "式フィールド",
        JaOtherFieldsText = "その他のフィールド",
        JaNumberTypeText = "数値",
        JaCurrencyTypeText = "通貨",
        JaBooleanTypeText = "論理値",
        JaDateTypeText = "日付",
        JaTimeTypeText = "時刻",
        JaDateTimeTypeText = "日時",
        JaStringTypeText = "文字列",
        JaMemoTypeText = "メモ",
        JaTextObjectTypeText = "テキスト オブジェクト",
        JaCrossTabTypeText = "クロス集計",
        JaChartTypeText = "チャート",
        JaMapTypeText = "マップ",
        JaBlobFieldTypeText = "ボールド フィールド",
        JaSubreportTypeText = "サブレポート",
        JaOleObjectTypeText = "OLE オブジェクト",
        JaOlapGridTypeText = "OLAP グリッド",
        JaCrystalReportFormatText = "Crystal Reports (RPT)",
        JaWordRtfFormatText = "Microsoft Word (RTF)",
        JaWordEditableFormatText = "Microsoft Word - 編集可能 (RTF)",
        JaExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        JaExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - データのみ (XLS)",
        JaRtfFormatText = "リッチ テキスト形式 (RTF)",
        JaPdfFormatText = "Adobe Acrobat (PDF)",

        JaTrueLabel = "真",
        JaFalseLabel = "偽";

    /**
     * Setup the string values for Korean.
     */
    protected void applyKorean()
    {
        // Reached for Locale.KOREAN and Locale.KOREA through the "ko" branch. The Ko constants
        // declare SubreportTypeText before BlobFieldTypeText, unlike the other sets. Each
        // assignment refers to its constant by name, so the declaration order has no effect on
        // which string a field receives.
        LoadingText = KoLoadingText;
        MissingImageText = KoMissingImageText;
        PrintFailedText = KoPrintFailedText;
        NoServerResponseText = KoNoServerResponseText;
        ConnectFailedText = KoConnectFailedText;
        ExportCompletedText = KoExportCompletedText;
        DatabaseFieldsText = KoDatabaseFieldsText;
        FormulaFieldsText = KoFormulaFieldsText;
        OtherFieldsText = KoOtherFieldsText;
        NumberTypeText = KoNumberTypeText;
        CurrencyTypeText = KoCurrencyTypeText;
        BooleanTypeText = KoBooleanTypeText;
        DateTypeText = KoDateTypeText;
        TimeTypeText = KoTimeTypeText;
        DateTimeTypeText = KoDateTimeTypeText;
        StringTypeText = KoStringTypeText;
        MemoTypeText = KoMemoTypeText;
        TextObjectTypeText = KoTextObjectTypeText;
        CrossTabTypeText = KoCrossTabTypeText;
        ChartTypeText = KoChartTypeText;
        MapTypeText = KoMapTypeText;
        BlobFieldTypeText = KoBlobFieldTypeText;
        SubreportTypeText = KoSubreportTypeText;
        OleObjectTypeText = KoOleObjectTypeText;
        OlapGridTypeText = KoOlapGridTypeText;
        CrystalReportFormatText = KoCrystalReportFormatText;
        WordRtfFormatText = KoWordRtfFormatText;
        WordEditableFormatText = KoWordEditableFormatText;
        ExcelFormatText = KoExcelFormatText;
        ExcelDataOnlyFormatText = KoExcelDataOnlyFormatText;
        RtfFormatText = KoRtfFormatText;
        PdfFormatText = KoPdfFormatText;
        TrueLabel = KoTrueLabel;
        FalseLabel = KoFalseLabel;
    }

    /**
     * Translation data for Korean text.
     */
    private static final String
        KoLoadingText = "로딩 중...",
        KoMissingImageText = "이미지 없음",
        KoPrintFailedText = "보고서를 인쇄할 수 없습니다.",
        KoNoServerResponseText = "서버에서 응답이 없습니다.",
        KoConnectFailedText = "서버 연결에 실패",
        KoExportCompletedText = "반출 완료",
        KoDatabaseFieldsText = "데이터베이스 필드",
        KoFormulaFieldsText = "공식 필드",
        KoOtherFieldsText = "다른 필드",
        KoNumberTypeText = "번호",
        KoCurrencyTypeText = "통화",
        KoBooleanTypeText = "부울",
        KoDateTypeText = "날짜",
        KoTimeTypeText = "시간",
        KoDateTimeTypeText = "날짜-시간",
        KoStringTypeText = "문자열",
        KoMemoTypeText = "메모",
        KoTextObjectTypeText = "텍스트 개체",
        KoCrossTabTypeText = "교차 탭",
        KoChartTypeText = "차트",
        KoMapTypeText = "맵",
        KoSubreportTypeText = "하위 리포트",
        KoBlobFieldTypeText = " 블롭 필드",
        KoOleObjectTypeText = "OLE 개체",
        KoOlapGridTypeText = "괘선",
        KoCrystalReportFormatText = "Crystal Reports (RPT)",
        KoWordRtfFormatText = "Microsoft Word (RTF)",
        KoWordEditableFormatText = "Microsoft Word - 편집 가능 (RTF)",
        KoExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
        KoExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - 데이터만 (XLS)",
        KoRtfFormatText = "서식 있는 텍스트 형식 (RTF)",
        KoPdfFormatText = "Adobe Acrobat (PDF)",

        KoTrueLabel = "참",
        KoFalseLabel = "거짓";

    /**
     * Setup the string values for Portuguese.
     */
    protected void applyPortuguese()
    {
        // Unlike the sets above, Portuguese has no private constants; each field takes a string
        // literal directly. To change Portuguese text, edit these lines. Any "pt" locale arrives
        // here, whether Brazil or Portugal, because the country is not examined.
        LoadingText = "Carregando...";
        MissingImageText = "Imagem inexistente";
        PrintFailedText = "Impossibilitado de Imprimir Relatório.";
        NoServerResponseText = "Não há resposta do servidor.";
        ConnectFailedText = "Não conseguiu conectar-se ao Servidor";
        ExportCompletedText = "Exportação Finalizada";
        // The group titles and type names follow in the same field order as the constant-based
        // sets. Comparing this method line by line with applyEnglish is the simplest way to
        // confirm a field has not been skipped.
        DatabaseFieldsText = "Campos de Banco de Dados";
        FormulaFieldsText = "Campos de Fórmulas";
        OtherFieldsText = "Outros campos";
        NumberTypeText = "Número";
        CurrencyTypeText = "Moeda";
        BooleanTypeText = "Booleano";
        DateTypeText = "Data";
        TimeTypeText = "Hora";
        DateTimeTypeText = "Data-Hora";
        StringTypeText = "Cadeia de caracteres";
        MemoTypeText = "Memorando";
        TextObjectTypeText = "Objeto Texto";
        CrossTabTypeText = "Tabela de referência cruzada";
        ChartTypeText = "Gráfico";
        MapTypeText = "Mapear";
        BlobFieldTypeText = "Campo Blob";
        SubreportTypeText = "Sub-relatório";
        OleObjectTypeText = "Objeto OLE";
        OlapGridTypeText = "Grade OLAP";
        CrystalReportFormatText = "Crystal Reports (RPT)";
        WordRtfFormatText = "Microsoft Word (RTF)";
        WordEditableFormatText = "Microsoft Word - Editable (RTF)";
        ExcelFormatText = "Microsoft Excel 97-2000 (XLS)";
        ExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - Apenas Dados (XLS)";
        RtfFormatText = "Rich Text Format (RTF)";
        // Every Portuguese assignment is a non-null literal, so this set also leaves no field
        // null. The literals are interned by the language, the same as the constants in other
        // sets.
        PdfFormatText = "Adobe Acrobat (PDF)";
        TrueLabel = "Verdadeiro";
        FalseLabel = "Falso";
    }

    /**
     * Setup the string values for Spanish.
     */
    protected void applySpanish()
    {
        // Spanish uses the same inline-literal style as Portuguese. Any "es" locale, such as
        // Locale("es", "MX") or Locale("es", "ES"), selects it. TrueLabel ends as "Verdadero" and
        // FalseLabel as "Falso".
        LoadingText = "Cargando...";
        MissingImageText = "Imagen extraviada";
        PrintFailedText = "No se puede imprimir el informe.";
        NoServerResponseText = "El servidor no responde.";
        ConnectFailedText = "No se pudo conectar al servidor.";
        ExportCompletedText = "Exportación completa";
        DatabaseFieldsText = "Campos de base de datos";
        FormulaFieldsText = "Campos de fórmulas";
        OtherFieldsText = "Otros campos";
        NumberTypeText = "Número";
        CurrencyTypeText = "Moneda";
        BooleanTypeText = "Booleano";
        DateTypeText = "Fecha";
        TimeTypeText = "Hora";
        DateTimeTypeText = "Fecha-hora";
        StringTypeText = "Cadena";
        MemoTypeText = "Nota";
        TextObjectTypeText = "Objeto de texto";
        CrossTabTypeText = "Referencia cruzada";
        ChartTypeText = "Gráfico";
        MapTypeText = "Mapa";
        BlobFieldTypeText = "Campo Blob";
        SubreportTypeText = " Subinforme";
        OleObjectTypeText = "Objeto OLE";
        OlapGridTypeText = "Cuadrícula OLAP";
        CrystalReportFormatText = "Crystal Reports (RPT)";
        WordRtfFormatText = "Microsoft Word (RTF)";
        WordEditableFormatText = "Microsoft Word - editable (RTF)";
        ExcelFormatText = "Microsoft Excel 97-2000 (XLS)";
        ExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - sólo datos (XLS)";
        // RtfFormatText here translates the format description but keeps "(RTF)", while
        // WordRtfFormatText a few lines up keeps the English product name.
        RtfFormatText = "Formato de texto enriquecido (RTF)";
        PdfFormatText = "Adobe Acrobat (PDF)";
        TrueLabel = "Verdadero";
        FalseLabel = "Falso";
    }

    /**
     * Setup the string values for Chinese (simplified characters).
     */
    protected void applyChinese()
    {
        // Chosen for every "zh" locale that is not exactly equal to Locale.TRADITIONAL_CHINESE.
        // That covers Locale.CHINESE, Locale.SIMPLIFIED_CHINESE, and also Locale("zh", "HK") or a
        // script-tagged Taiwan locale, none of which pass the equals test in applyLocale. Each
        // field is copied from its ZhCn constant.
        LoadingText = ZhCnLoadingText;
        MissingImageText = ZhCnMissingImageText;
        PrintFailedText = ZhCnPrintFailedText;
        NoServerResponseText = ZhCnNoServerResponseText;
        ConnectFailedText = ZhCnConnectFailedText;
        ExportCompletedText = ZhCnExportCompletedText;
        DatabaseFieldsText = ZhCnDatabaseFieldsText;
        FormulaFieldsText = ZhCnFormulaFieldsText;
        OtherFieldsText = ZhCnOtherFieldsText;
        NumberTypeText = ZhCnNumberTypeText;
        CurrencyTypeText = ZhCnCurrencyTypeText;
        BooleanTypeText = ZhCnBooleanTypeText;
        DateTypeText = ZhCnDateTypeText;
        TimeTypeText = ZhCnTimeTypeText;
        DateTimeTypeText = ZhCnDateTimeTypeText;
        StringTypeText = ZhCnStringTypeText;
        MemoTypeText = ZhCnMemoTypeText;
        TextObjectTypeText = ZhCnTextObjectTypeText;
        CrossTabTypeText = ZhCnCrossTabTypeText;
        ChartTypeText = ZhCnChartTypeText;
        MapTypeText = ZhCnMapTypeText;
        BlobFieldTypeText = ZhCnBlobFieldTypeText;
        SubreportTypeText = ZhCnSubreportTypeText;
        OleObjectTypeText = ZhCnOleObjectTypeText;
        OlapGridTypeText = ZhCnOlapGridTypeText;
        CrystalReportFormatText = ZhCnCrystalReportFormatText;
        WordRtfFormatText = ZhCnWordRtfFormatText;
        WordEditableFormatText = ZhCnWordEditableFormatText;
        // The Excel format names come from ZhCn constants. The data-only variant wraps its
        // extension in full-width parentheses, while the other format names use ASCII ones. Code
        // that compares these strings to the English ones would not find a match.
        ExcelFormatText = ZhCnExcelFormatText;
        ExcelDataOnlyFormatText = ZhCnExcelDataOnlyFormatText;
        RtfFormatText = ZhCnRtfFormatText;
        PdfFormatText = ZhCnPdfFormatText;
        TrueLabel = ZhCnTrueLabel;
        FalseLabel = ZhCnFalseLabel;
    }

    /**
     * Translation data for Chinese text in simplified characters.
     */
    private static final String
       ZhCnLoadingText = "正在装载...",
       ZhCnMissingImageText = "图象丢失",
       ZhCnPrintFailedText = "无法打印报表。",
       ZhCnNoServerResponseText = "服务器没有应答。",
       ZhCnConnectFailedText = "连接服务器失败",
       ZhCnExportCompletedText = "输出完成",
       ZhCnDatabaseFieldsText = "数据库域",
       ZhCnFormulaFieldsText = "公式域",
       ZhCnOtherFieldsText = "其它域",
       ZhCnNumberTypeText = "编号",
       ZhCnCurrencyTypeText = "货币",
       ZhCnBooleanTypeText = "布尔型",
       ZhCnDateTypeText = "日期",
       ZhCnTimeTypeText = "时间",
       ZhCnDateTimeTypeText = "日期 - 时间",
       ZhCnStringTypeText = "字符串",
       ZhCnMemoTypeText = "备忘录",
       ZhCnTextObjectTypeText = "文本对象",
       ZhCnCrossTabTypeText = "交叉表",
       ZhCnChartTypeText = "图表",
       ZhCnMapTypeText = "映射表",
       ZhCnBlobFieldTypeText = "Blob（二进制数据块）字段",
       ZhCnSubreportTypeText = "子报告",
       ZhCnOleObjectTypeText = "OLE 对象",
       ZhCnOlapGridTypeText = "网格",
       ZhCnCrystalReportFormatText = "Crystal Reports (RPT)",
       ZhCnWordRtfFormatText = "Microsoft Word (RTF)",
       ZhCnWordEditableFormatText = "Microsoft Word - 可编辑 (RTF)",
       ZhCnExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
       ZhCnExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - 仅限数据（XLS）",
       ZhCnRtfFormatText = "RTF 格式 (RTF)",
       ZhCnPdfFormatText = "Adobe Acrobat (PDF)",

       ZhCnTrueLabel = "真",
       ZhCnFalseLabel = "假";

    /**
     * Setup the string values for Chinese (traditional characters).
     */
    protected void applyTraditionalChinese()
    {
        // Selected only when the whole locale equals Locale.TRADITIONAL_CHINESE, which
        // Locale.TAIWAN also does, since both are zh_TW with no script, variant or extensions.
        // Apart from the grid-name field below, each field is copied from the ZhTw constant of the
        // same suffix.
        LoadingText = ZhTwLoadingText;
        MissingImageText = ZhTwMissingImageText;
        PrintFailedText = ZhTwPrintFailedText;
        NoServerResponseText = ZhTwNoServerResponseText;
        ConnectFailedText = ZhTwConnectFailedText;
        ExportCompletedText = ZhTwExportCompletedText;
        DatabaseFieldsText = ZhTwDatabaseFieldsText;
        FormulaFieldsText = ZhTwFormulaFieldsText;
        OtherFieldsText = ZhTwOtherFieldsText;
        NumberTypeText = ZhTwNumberTypeText;
        CurrencyTypeText = ZhTwCurrencyTypeText;
        BooleanTypeText = ZhTwBooleanTypeText;
        DateTypeText = ZhTwDateTypeText;
        TimeTypeText = ZhTwTimeTypeText;
        DateTimeTypeText = ZhTwDateTimeTypeText;
        StringTypeText = ZhTwStringTypeText;
        MemoTypeText = ZhTwMemoTypeText;
        TextObjectTypeText = ZhTwTextObjectTypeText;
        CrossTabTypeText = ZhTwCrossTabTypeText;
        ChartTypeText = ZhTwChartTypeText;
        MapTypeText = ZhTwMapTypeText;
        BlobFieldTypeText = ZhTwBlobFieldTypeText;
        SubreportTypeText = ZhTwSubreportTypeText;
        OleObjectTypeText = ZhTwOleObjectTypeText;
        // This is the one assignment whose constant name does not mirror its field name:
        // OlapGridTypeText takes ZhTwGridLineTypeText. Renaming either side requires updating this
        // line, and a search for a constant named ZhTwOlapGridTypeText will find nothing.
        OlapGridTypeText = ZhTwGridLineTypeText;
        CrystalReportFormatText = ZhTwCrystalReportFormatText;
        WordRtfFormatText = ZhTwWordRtfFormatText;
        WordEditableFormatText = ZhTwWordEditableFormatText;
        ExcelFormatText = ZhTwExcelFormatText;
        ExcelDataOnlyFormatText = ZhTwExcelDataOnlyFormatText;
        RtfFormatText = ZhTwRtfFormatText;
        PdfFormatText = ZhTwPdfFormatText;
        // The two Chinese sets hold identical true/false labels. So for these two fields it makes
        // no difference which Chinese branch applyLocale takes; the sets differ in other fields.
        TrueLabel = ZhTwTrueLabel;
        FalseLabel = ZhTwFalseLabel;
    }

    /**
     * Translation data for Chinese text in traditional characters.
     */
    private static final String
       ZhTwLoadingText = "正在載入...",
       ZhTwMissingImageText = "影像遺失",
       ZhTwPrintFailedText = "無法列印報表。",
       ZhTwNoServerResponseText = "沒有收到伺服器的回應。",
       ZhTwConnectFailedText = "連線到伺服器失敗",
       ZhTwExportCompletedText = "匯出完成",
       ZhTwDatabaseFieldsText = "資料庫欄位",
       ZhTwFormulaFieldsText = "公式欄位",
       ZhTwOtherFieldsText = "其它欄位",
       ZhTwNumberTypeText = "編號",
       ZhTwCurrencyTypeText = "貨幣",
       ZhTwBooleanTypeText = "布林",
       ZhTwDateTypeText = "日期",
       ZhTwTimeTypeText = "時間",
       ZhTwDateTimeTypeText = "日期-時間",
       ZhTwStringTypeText = "字串",
       ZhTwMemoTypeText = "備忘錄",
       ZhTwTextObjectTypeText = "文字物件",
       ZhTwCrossTabTypeText = "交互 - 表格",
       ZhTwChartTypeText = "圖表",
       ZhTwMapTypeText = "對應",
       ZhTwBlobFieldTypeText = "Blob 欄位",
       ZhTwSubreportTypeText = "子報告",
       ZhTwOleObjectTypeText = "OLE 物件",
       ZhTwGridLineTypeText = "格線",
       ZhTwCrystalReportFormatText = "Crystal Reports (RPT)",
       ZhTwWordRtfFormatText = "Microsoft Word (RTF)",
       ZhTwWordEditableFormatText = "Microsoft Word - 可編輯 (RTF)",
       ZhTwExcelFormatText = "Microsoft Excel 97-2000 (XLS)",
       ZhTwExcelDataOnlyFormatText = "Microsoft Excel 97-2000 - 只限資料 (XLS)",
       ZhTwRtfFormatText = "Rich Text Format (RTF)",
       ZhTwPdfFormatText = "Adobe Acrobat (PDF)",
       ZhTwTrueLabel = "真",
       ZhTwFalseLabel = "假";
}
