/*
 * Exposes the properties of a text editing selection to the property sheet on top of the shared
 * abstract wrapper. Values from the sheet are converted, compared with the current value and
 * written only when they differ. Writing a property that others depend on makes the selection
 * recompute its property set, which is then pushed back into the wrapper.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.text.TextEditingPropertyValueBase;
import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property source for the properties of a text editing selection.
 * This is an equivalent of the PropertySourceWrapper.
 */
public class TextElementEditorPropertySourceWrapper extends AbstractPropertySourceWrapper
{

    public TextElementEditorPropertySourceWrapper(TextEditingSelection textSelection)
    {
        super(textSelection.getProperties());
        // Kept so later writes can ask the selection for its refreshed properties.
        this.textSelection = textSelection;
    }

    /**
     * Formula descriptors are not substituted for text selections; the plain descriptor is
     * returned unchanged.
     */
    protected PropertyDescriptor setFormulaPropertyDescriptor(PropertyDescriptor pd, IPropertyIdentifier propID)
    {
        return pd;
    }

    public void setPropertyValue(Object id, Object value)
    {
        IPropertyValue prop = lookupProperty(id);
        if (prop != null)
        {
            // Conversion may yield null, which is treated as no edit.
            value = PropertySourceHelper.convertEclipseValue(prop.getDescriptor(), value);

            // If null value, then do nothing.
            if (value == null)
            {
                return;
            }
            else if (valueChanged(prop, value))
            {
                try
                {
                    prop.setValue(value);
                    // Only text editing properties can declare dependents; when they do, the
                    // selection's refreshed properties replace the wrapper's set so dependent
                    // values in the sheet stay current.
                    if ( prop instanceof TextEditingPropertyValueBase )
                    {
                        TextEditingPropertyValueBase textProp = (TextEditingPropertyValueBase)prop;
                        if ( textProp.hasDependingProperties() )
                            refreshProperties(textSelection.refreshProperties());
                    }
                }
                catch (ReportSDKException e)
                {
                    // A failed write is reported through the error service and no refresh happens.
                    ErrorService.handleError(e);
                }
            }
        }
    }

    /**
     * the model behind the UI
     */
    private TextEditingSelection textSelection = null;

}
