/*
 * Copies an element's formatting onto another element within one property transaction. The
 * constructor reads each identifier in FORMATTING_PROPERTIES from the source's property map and
 * hands the values to the superclass through addSourceProperty. Later, copyProperties first lets
 * the superclass write those collected values through the transaction modifier. It then copies
 * condition formulas, but only for identifiers that are both possible formulas on the source and
 * listed in FORMATTING_PROPERTIES. A formula is copied only when the source and the target each
 * expose a bridge for that identifier.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionBasedPropertyModifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This command can be applied on any element that implements {@link ConditionallyFormattable} interface.
 * The command copies formatting properties and formatting formulas from the <code>source</code> element
 * to the <code>target</code> element.
 *
 */

public class FormatPainterCommand extends TransactionalPropertyCommand<ConditionallyFormattable> {
    //array of formatting properties to copy.
    private static final PropertyIdentifier[] FORMATTING_PROPERTIES = {
        PropertyIdentifier.suppress ,
        PropertyIdentifier.suppressIfDuplicated ,
        PropertyIdentifier.suppressBlank  ,
        PropertyIdentifier.canGrow  ,
        PropertyIdentifier.textRotation  ,
        PropertyIdentifier.horizontalAlignment  ,
        PropertyIdentifier.cssName  ,
        PropertyIdentifier.repeatOnHorizontalPages  ,
        PropertyIdentifier.keepTogether  ,
        PropertyIdentifier.closeBorderOnPageBreak  ,
        PropertyIdentifier.borderLeft  ,
        PropertyIdentifier.borderRight  ,
        PropertyIdentifier.borderTop  ,
        PropertyIdentifier.borderBottom  ,
        PropertyIdentifier.enableTightHorizontal  ,
        PropertyIdentifier.hasDropShadow  ,
        PropertyIdentifier.borderColor  ,
        PropertyIdentifier.backgroundColor  ,
        PropertyIdentifier.fontFace  ,
        PropertyIdentifier.fontStyle  ,
        PropertyIdentifier.fontSize  ,
        PropertyIdentifier.fontColor  ,
        PropertyIdentifier.fontStrikethrough  ,
        PropertyIdentifier.fontUnderline  ,
        PropertyIdentifier.fontCharacterSpacing  ,
        PropertyIdentifier.firstLineIndent  ,
        PropertyIdentifier.leftIndent  ,
        PropertyIdentifier.rightIndent  ,
        PropertyIdentifier.lineSpacingType  ,
        PropertyIdentifier.lineSpacing  ,
        PropertyIdentifier.readingOrder  ,
        PropertyIdentifier.textInterpretation  ,
        PropertyIdentifier.currencySymbolFormat  ,
        PropertyIdentifier.oneCurrencySymbolPerPage  ,
        PropertyIdentifier.currencyPosition  ,
        PropertyIdentifier.currencySymbol  ,
        PropertyIdentifier.suppressIfZero  ,
        PropertyIdentifier.decimalSymbol  ,
        PropertyIdentifier.nDecimalPlaces  ,
        PropertyIdentifier.thousandsSeparator  ,
        PropertyIdentifier.thousandsSymbol  ,
        PropertyIdentifier.roundingFormat  ,
        PropertyIdentifier.negativeFormat  ,
        PropertyIdentifier.useLeadZero  ,
        PropertyIdentifier.displayReverseSign  ,
        PropertyIdentifier.fieldClipping  ,
        PropertyIdentifier.zeroValuesString  ,
        PropertyIdentifier.leftCropping  ,
        PropertyIdentifier.rightCropping  ,
        PropertyIdentifier.topCropping  ,
        PropertyIdentifier.bottomCropping  ,
        PropertyIdentifier.xScaling  ,
        PropertyIdentifier.yScaling  ,
        PropertyIdentifier.onDemand  ,
        PropertyIdentifier.booleanOutputFormat  ,
        PropertyIdentifier.systemDefaultType  ,
        PropertyIdentifier.calendarType  ,
        PropertyIdentifier.monthFormat  ,
        PropertyIdentifier.dayFormat  ,
        PropertyIdentifier.yearFormat  ,
        PropertyIdentifier.eraType  ,
        PropertyIdentifier.dateOrder  ,
        PropertyIdentifier.dayOfWeekType  ,
        PropertyIdentifier.dayOfWeekSeparator  ,
        PropertyIdentifier.dayOfWeekPosition  ,
        PropertyIdentifier.datePrefixSeparator  ,
        PropertyIdentifier.dateFirstSeparator  ,
        PropertyIdentifier.dateSecondSeparator  ,
        PropertyIdentifier.dateSuffixSeparator  ,
        PropertyIdentifier.dateTimeOrder  ,
        PropertyIdentifier.dateTimeSeparator  ,
        PropertyIdentifier.useSystemDefault  ,
        PropertyIdentifier.timeBase  ,
        PropertyIdentifier.amString  ,
        PropertyIdentifier.pmString  ,
        PropertyIdentifier.amPmFormat  ,
        PropertyIdentifier.hourFormat  ,
        PropertyIdentifier.minuteFormat  ,
        PropertyIdentifier.secondFormat  ,
        PropertyIdentifier.hourMinuteSeparator  ,
        PropertyIdentifier.minuteSecondSeparator  ,
        PropertyIdentifier.lineStyle  ,
        PropertyIdentifier.lineThickness  ,
        PropertyIdentifier.lineColor  ,
        PropertyIdentifier.alwaysCloseBorder  ,
        PropertyIdentifier.enableExtendToBottomOfSection  ,
        PropertyIdentifier.roundCorner  ,
        };
    
    /**
     * Element the formulas are read from in copyProperties. When a FormattedElement was passed in,
     * this holds its design element instead of the wrapper.
     */
    private ConditionallyFormattable source = null;

    /**
     * The target becomes the superclass element, and the command description comes from the core
     * resources. The document argument is not used in this constructor.
     */
    public FormatPainterCommand( ConditionallyFormattable source , ConditionallyFormattable target , ReportDocument document ){
        super ( target , CoreResources.core_format_painter_command );
        // A FormattedElement wraps a design element, so it is unwrapped here so that formula
        // bridges are looked up on the design element.
        if (source instanceof FormattedElement) {
            //get the source element for the FormattedElement instance.
            this.source = (ConditionallyFormattable)(((FormattedElement)source).getDesignElement());
        } else {
            this.source = source;
        }
        assert source != null;
        
        // Property values are read from the argument exactly as passed, because the parameter
        // shadows the field. Identifiers missing from the map yield null, and that null is handed
        // on to addSourceProperty unchanged.
        Map<PropertyIdentifier,IPropertyValue> sourceProperties = source.getProperties();
        for (int i = 0; i < FORMATTING_PROPERTIES.length; i++){
            addSourceProperty ( sourceProperties.get(FORMATTING_PROPERTIES[i]) );
        }
    }
    
    
    /**
     * The superclass calls this with the transaction modifier. Property values are written first
     * and formulas afterwards, and both go through the same modifier.
     */
    @Override
    protected void copyProperties (TransactionBasedPropertyModifier targetModifier) {
        //here we copy the values
        super.copyProperties (targetModifier);
        
        ConditionallyFormattable.Formulas sourceFormulas = source.getFormulas();
        ConditionallyFormattable.Formulas targetFormulas = getElement().getFormulas();
        // The list from possibleFormulas() is copied before retainAll changes it, so the source's
        // own list is left as it was.
        List<PropertyIdentifier> possibleFormulas = new ArrayList< PropertyIdentifier > (sourceFormulas.possibleFormulas());
        // retainAll keeps the order of the source's possible formulas. For example, if the source
        // offers suppress, fontColor and an identifier not in the array, only suppress and
        // fontColor remain, in that order.
        List<PropertyIdentifier> formattingFormulas = Arrays.asList(FORMATTING_PROPERTIES);
        //we need intersection of possibleFormulas (for the source element) with formatting formulas. retainAll does exactly what we want.
        possibleFormulas.retainAll( formattingFormulas );

        //copy formulas
        Iterator<PropertyIdentifier> iter = possibleFormulas.iterator();
        // Each remaining identifier is handled on its own, so a missing bridge skips only that
        // identifier and not the rest.
        while (iter.hasNext()){
            PropertyIdentifier pd = iter.next();
            IPropertyBridge sourceBridge = sourceFormulas.getFormulaBridge( pd );
            IPropertyBridge targetBridge = targetFormulas.getFormulaBridge( pd );
            
            //the formula is copied only if both the source and the target have a bridge for it.
            if (sourceBridge != null && targetBridge != null){
                // The formula value is read from the unwrapped source and passed through
                // getCloneIfPossible. It is then set on the target under the same identifier.
                targetModifier.setFormula(pd , getCloneIfPossible (sourceBridge.get(source)));
            }
        }//while
    }//copyProperties
}//FormatPainterCommand
