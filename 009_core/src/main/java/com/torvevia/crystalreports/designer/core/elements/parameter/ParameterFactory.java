package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Creates new ParameterElements
 */
public class ParameterFactory
{
    /**
     * Creates a parameter element. If the parameter is also a dynamic prompt on the main report, the returned
     * element is created as such.
     * 
     * @param parameter parameter field over which to build the element
     * @param parent parent element of this element.
     * @return element to represent this the passed parameter.
     */
    public static ParameterElement createParameter(IParameterField parameter, IElement parent)
    {
    	// Parameter should not be null
        if (parameter == null)
        {
        	// A null parameter returns null; with assertions enabled it fails here first.
        	assert (false);
            return null;
        }
        
        // populate property bag
        PropertyBag options = new PropertyBag();
        // Asks only for dynamic prompt parameters, so any match marks this parameter as dynamic.
        options.putBooleanValue("IncludeDynamicOnly", true);

        // get dynamic parameters
        Fields dcpList = null;
        try
        {
            // Any SDK error leaves the list null, and the parameter is then built as a plain
            // static one.
            dcpList = parent.getDocument().getMainDocument().getDataDefController().getParameterFieldController().getPromptParameterFields(options);
        }
        catch (ReportSDKException ex)
        {
        }

        // compare static list to dynamic list
        if (dcpList != null)
        {
            String name = parameter.getName();
            String rptName = parameter.getReportName();

            // Null names become empty strings so that equals can be called on them; a field whose
            // name is null then never matches.
            if (name == null)
                name = StringUtil.EMPTY_STRING;

            if (rptName == null)
                rptName = StringUtil.EMPTY_STRING;

            int size = dcpList.size();
            for (int i = 0; i < size; i++)
            {
                IParameterField field = (IParameterField) dcpList.get(i);
                // A match needs both the name and the report name to agree, so a subreport
                // parameter with the same name is not taken as the main report's.
                if (name.equals(field.getName()) && rptName.equals(field.getReportName()))
                    return StaticParameterElement.create(parameter, parent, true);
            }
        }

        return StaticParameterElement.create(parameter, parent);
    }
    
    /**
     * Create a parameterElement.
     * 
     * @param parent
     * @return the new parameterElement.
     */
    public static StaticParameterElement createNewStaticParameter(IElement parent)
    {
        // Built over no field; the unique name is set right after creation.
        StaticParameterElement parameterElement = StaticParameterElement.create(null, parent);
        parameterElement.setName(parameterElement.getUniqueName());
        return parameterElement;
    }

}
