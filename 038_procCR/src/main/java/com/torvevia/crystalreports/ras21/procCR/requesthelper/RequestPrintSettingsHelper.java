/*
 * Turns the SI_PRINTER_INFO sub-bag of a request's generic query results into print settings for
 * the processing engine. getPrintSettingsBag fetches that sub-bag with the user's product locale
 * and hands it to two private steps that fill one shared PropertyBag. getPrintReportOptions adds a
 * PrintReportOptions object when printing is enabled, and getCustomPageSettings adds paper
 * orientation, size and custom dimensions when the layout is custom. Each value is read through a
 * holder and written only when its getter returns true, so an absent property leaves that setting
 * out.
 */
package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * RequestPrintSettingsHelper is a helper class to process print options.
 * 
 * The print settings are read from SI_PRINTER_INFO. If it is there, a new
 * property bag is created. Otherwise, the print option property bag will be null. 
 * 
 */
public abstract class RequestPrintSettingsHelper
{
	/**
	 * Property names are resolved once, at class load, from their ids and are used as the lookup
	 * keys on the printer info bag.
	 */
	private static final String PROP_SI_PRINTER_INFO     =   PropertyIDs.idToName( PropertyIDs.SI_PRINTER_INFO);
	private static final String PROP_SI_NAME             =   PropertyIDs.idToName( PropertyIDs.SI_NAME );
	private static final String PROP_SI_PAGELAYOUT       =   PropertyIDs.idToName( PropertyIDs.SI_PAGELAYOUT );
	private static final String PROP_SI_LANDSCAPE        =   PropertyIDs.idToName( PropertyIDs.SI_LANDSCAPE );
	private static final String PROP_SI_SIZE             =   PropertyIDs.idToName( PropertyIDs.SI_SIZE );
	private static final String PROP_SI_WIDTH            =   PropertyIDs.idToName( PropertyIDs.SI_WIDTH );
	private static final String PROP_SI_HEIGHT           =   PropertyIDs.idToName( PropertyIDs.SI_HEIGHT );
	private static final String PROP_SI_PRINT_CENTER     =   PropertyIDs.idToName( PropertyIDs.SI_PRINT_CENTER);
	private static final String PROP_SI_PRINT_SCALEOPTION =   PropertyIDs.idToName( PropertyIDs.SI_PRINT_SCALEOPTION );
	private static final String PROP_SI_PRINT_FITHORIZONTALPAGES = PropertyIDs.idToName( PropertyIDs.SI_PRINT_FITHORIZONTALPAGES );
	private static final String PROP_SI_ENABLED          =   PropertyIDs.idToName( PropertyIDs.SI_ENABLED);
	private static final String PROP_SI_COPIES           =   PropertyIDs.idToName( PropertyIDs.SI_COPIES );
	private static final String PROP_SI_FROMPAGE         =   PropertyIDs.idToName( PropertyIDs.SI_FROMPAGE );
	private static final String PROP_SI_TOPAGE           =   PropertyIDs.idToName( PropertyIDs.SI_TOPAGE );
	private static final String PROP_SI_PRINTCOLLATION   =   PropertyIDs.idToName( PropertyIDs.SI_PRINTCOLLATION );


	private static final Logger LOGGER = Logger.getLogger(RequestPrintSettingsHelper.class.getName());
	
	
	/**
	 * CrPageLayout enum
	 * 
	 * It is needed in helper method to parse the page layout value
	 * from the printer info property bag.
	 */
	private enum CeLayout {
        ceReportFileSettings,
        ceDefaultPrinterSettings,
        ceNoPrinterSettings,
        ceSpecifiedPrinterSettings,
        ceCustomSettings;	
        
        /**
         * Maps the stored integer to a constant by declaration position, from 0 to 4, so
         * reordering the constants changes how stored layouts are read.
         */
        public static CeLayout fromInt(int x) {
            switch (x) {
            case 0:
                return ceReportFileSettings;
            case 1:
                return ceDefaultPrinterSettings;
            case 2:
                return ceNoPrinterSettings;
            case 3:
                return ceSpecifiedPrinterSettings;
            case 4:
                return ceCustomSettings;
            default:
                // With assertions disabled, an unknown value such as 7 falls back to
                // ceReportFileSettings, which makes getCustomPageSettings skip all custom paper
                // entries.
                assert(false);
                return ceReportFileSettings;
            }
        }
    }

	/**
	 * getPrintSettingsBag
	 * 
	 * This is an absolute static method not tied to instance of any class.
	 * 
	 * @param i_internalInfraRequest the infrastructure request, holding information from client for processing server.
	 * @return A property bag containing print options, or null if there are none. 
	 * @throws PSSException
	 */
	public static PropertyBag getPrintSettingsBag( IInternalInfrastructureRequest i_internalInfraRequest ) throws PSSException
	{
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Enter RequestPrintSettingsHelper#getPrintSettingsBag(..)." );
		}
		// A request without generic query results yields null before any bag is built, the same
		// result as having no print settings.
		IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
		
		if ( genericQueryResults == null ) {
			return null;
		}
		
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		
		IInfoObjectPropertyBag.Holder		propertyBagHolder = new IInfoObjectPropertyBag.Holder();
		// Both helpers write into this bag, each under its own keys ("PrintReportOptions" versus
		// the Paper* and CustomPaper* keys), so neither can overwrite the other's entries.
		PropertyBag							printPropertyBag = new PropertyBag();

		// The getter reports whether the property exists; the holder can still carry null, which
		// is why the sub-bag is checked again below.
		if ( genericQueryResults.getPropertyBag( PROP_SI_PRINTER_INFO, productLocale, propertyBagHolder) )
		{
			IInfoObjectPropertyBag printerInfoBag = propertyBagHolder.get();
			if ( null != printerInfoBag ) {
				if ( LOGGER.isInfoEnabled() ) {
					LOGGER.info( "InfoObject has valid SI_PRINTER_INFO property bag." );
				}

				getPrintReportOptions( printerInfoBag, productLocale, printPropertyBag );
				getCustomPageSettings( printerInfoBag, productLocale, printPropertyBag );
			}
		}
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Exit RequestPrintSettingsHelper#getPrintSettingsBag(..)." );
		}

		// If printing is disabled or absent and the layout is not custom, nothing was added, and
		// the caller gets null rather than an empty bag.
		if ( printPropertyBag.size() == 0 ){
			return null;
		}
		return printPropertyBag;
	}

	/**
	 * getPrintReportOptions
	 * 
	 * @param i_printerInfoBag The printer options property bag, it is from SI_PRINTER_INFO
	 * @param i_productLocale The product local, it is used for I18N.
	 * @param io_printPropertyBag This contains information to go into processing engine.
	 *  
	 * @throws PSSException
	 */
	private static void getPrintReportOptions( IInfoObjectPropertyBag i_printerInfoBag,
											Locale i_productLocale,
											PropertyBag io_printPropertyBag) throws PSSException
	    {
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Enter RequestPrintSettingsHelper#getPrintReportOptions(..)" );
		}
		BooleanHolder	printEnabledHolder = new BooleanHolder();
		// A missing SI_ENABLED property, or a false value, adds nothing; only an enabled printer
		// produces a PrintReportOptions entry.
		if ( i_printerInfoBag.getBoolean( PROP_SI_ENABLED, i_productLocale, printEnabledHolder )){
			if ( LOGGER.isInfoEnabled() ) {
				LOGGER.info( "Print is enabled." );
			}
			boolean  bPrinterEnabled =  printEnabledHolder.get();
			if (bPrinterEnabled){
				// Each following property is optional, and a missing one leaves the
				// PrintReportOptions default for that setting untouched.
				PrintReportOptions printOptions =  new PrintReportOptions(); 
				StringHolder	nameHolder = new StringHolder();
				if( i_printerInfoBag.getString( PROP_SI_NAME, i_productLocale, nameHolder ) ){
					String printerName = nameHolder.get();
					printOptions.setPrinterName( printerName );
				}

				IntHolder		copiesHolder = new IntHolder();
				if( i_printerInfoBag.getInteger( PROP_SI_COPIES, i_productLocale, copiesHolder ) ){
					int numOfCopies = ( (Integer)copiesHolder.get() ).intValue();
					printOptions.setNumberOfCopies( numOfCopies );
				}


				// Zero serves as "not given", so a page range is added only when both ends are
				// nonzero. For example, pages 2 to 5 add the range 2 to 5, while a start of 3 with
				// no end page adds no range.
				int pageStart=0;
				int pageEnd=0;
				IntHolder		pageStartHolder = new IntHolder();
				if( i_printerInfoBag.getInteger( PROP_SI_FROMPAGE, i_productLocale, pageStartHolder )){
					pageStart = pageStartHolder.get();
				}
				IntHolder		pageEndHolder = new IntHolder();
				if( i_printerInfoBag.getInteger( PROP_SI_TOPAGE, i_productLocale, pageEndHolder ) ){
					pageEnd = pageEndHolder.get();
				}
				if ( pageStart != 0 && pageEnd != 0 ){
					PrintReportOptions.PageRange	pageRange =  new  PrintReportOptions.PageRange( pageStart, pageEnd );
					printOptions.addPrinterPageRange( pageRange );
				}
				
			    
				IntHolder		collateHolder = new IntHolder();
				if( i_printerInfoBag.getInteger( PROP_SI_PRINTCOLLATION, i_productLocale, collateHolder ) ){
					int collatOption = ( (Integer)collateHolder.get() ).intValue();
					// A collation value of 0 turns collation on, and 1 turns it off. Any other
					// value, such as 2, defers to the printer's default collation option.
					if (collatOption==0){
						printOptions.setCollated( true );
					} else if (collatOption==1) {
						printOptions.setCollated( false );
					}else {
						printOptions.setUsePrinterDefaultCollationOption( true );
					}
				}


				IntHolder 			scaleTypeHolder = new IntHolder();	
				if( i_printerInfoBag.getInteger( PROP_SI_PRINT_SCALEOPTION, i_productLocale, scaleTypeHolder )){
					Integer		intScaleOption=scaleTypeHolder.get();
					// The scale option is looked up by name using the integer's decimal text, so a
					// stored 1 is resolved as the name "1".
					IPrintOptions.ScaleOptionType scaleType = IPrintOptions.ScaleOptionType.valueOf(intScaleOption.toString());
					printOptions.setScaleOption( scaleType );
				}

				BooleanHolder	 pageCenterHolder = new BooleanHolder();
				if( i_printerInfoBag.getBoolean( PROP_SI_PRINT_CENTER, i_productLocale,  pageCenterHolder ) ){
					boolean bPageCenter = pageCenterHolder.get();
					printOptions.setCenter( bPageCenter );
				}

				BooleanHolder fitHorHolder = new BooleanHolder();
				if ( i_printerInfoBag.getBoolean( PROP_SI_PRINT_FITHORIZONTALPAGES, i_productLocale, fitHorHolder ) ){
					boolean bFitHorizontally = fitHorHolder.get();
					printOptions.setFitHorizontalPages( bFitHorizontally );
				}

				// The options object is stored whole under this key, not split into separate
				// values.
				io_printPropertyBag.put( "PrintReportOptions", printOptions );
			}
		}
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Exit RequestPrintSettingsHelper#getPrintReportOptions(..)" );
		}

	}


    /**
     * Adds paper settings only when SI_PAGELAYOUT is present and maps to ceCustomSettings (stored
     * value 4). Any other layout value, or a missing one, leaves the bag as it was. The keys
     * written here are plain integers, unlike the object stored by getPrintReportOptions.
     */
    private static void getCustomPageSettings( IInfoObjectPropertyBag i_printerInfoBag,
    									Locale i_productLocale,
    									PropertyBag io_printPropertyBag ) throws PSSException
    {
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Enter RequestPrintSettingsHelper#getCustomPageSettings(..)" );
		}
    	IntHolder 		layOutHolder=new IntHolder();
    	if( i_printerInfoBag.getInteger( PROP_SI_PAGELAYOUT, i_productLocale, layOutHolder )){
    		CeLayout pageLayout=CeLayout.fromInt( ((Integer)layOutHolder.get()).intValue() );
    		if ( pageLayout == CeLayout.ceCustomSettings ){
    			if ( LOGGER.isInfoEnabled() ) {
        			LOGGER.info( "Page layout is customized." );
        		}
    			BooleanHolder	landscapeHolder=new BooleanHolder();
    			if( i_printerInfoBag.getBoolean( PROP_SI_LANDSCAPE, i_productLocale, landscapeHolder )){ 
    				boolean bLandScape = ((Boolean)landscapeHolder.get()).booleanValue();
    				// Orientation is stored as a code: true (landscape) becomes 2, and false
    				// (portrait) becomes 1.
    				io_printPropertyBag.putIntValue( "PaperOrientation",  bLandScape?2:1 );
    			}

    			IntHolder		pageSizeHolder=new IntHolder();
    			if( i_printerInfoBag.getInteger( PROP_SI_SIZE, i_productLocale, pageSizeHolder )){
    				int paperSize = ((Integer)pageSizeHolder.get()).intValue();
    				// The paper size is passed through unchanged, with no range check, unlike
    				// width and height below.
    				io_printPropertyBag.putIntValue( "PaperSize", paperSize );
    			}
    			
    			IntHolder		pageWidthHolder=new IntHolder();
    			if( i_printerInfoBag.getInteger( PROP_SI_WIDTH, i_productLocale, pageWidthHolder )){
    				int pageWidth = ((Integer)pageWidthHolder.get()).intValue();
    				// Only a positive width is kept. Zero or a negative value is treated as unset,
    				// and CustomPaperWidth is not written.
    				if ( pageWidth > 0 ){
    					io_printPropertyBag.putIntValue( "CustomPaperWidth", pageWidth );
    				}
    			}

    			IntHolder		pageHeightHolder=new IntHolder();
    			if( i_printerInfoBag.getInteger( PROP_SI_HEIGHT, i_productLocale, pageHeightHolder )){
    				int pageHeight = ((Integer)pageHeightHolder.get()).intValue();
    				// The height follows the same rule as the width. A value of 0 omits
    				// CustomPaperHeight, so a custom layout can end up with a width but no height.
    				if ( pageHeight > 0 ){
    					io_printPropertyBag.putIntValue( "CustomPaperHeight", pageHeight );
    				}
    			}
    		}
    	}
		if ( LOGGER.isInfoEnabled() ) {
			LOGGER.info( "Exit RequestPrintSettingsHelper#getCustomPageSettings(..)" );
		}
    } 
}
