package com.torvevia.crystalreports.ras21.procCR.infostore;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.plugin.desktop.report.internal.ReportParameter;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Converts server property bag to parameter fields
 */
abstract class InfoStorePromptsHelper
{
    private final static Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.infostore.InfoStorePromptsHelper");


    /**
     * A helper method to get parameter fields from a prompts property bag

     * @param   i_promptsPropertyBag                must contain prompt information.
     * @param   i_locale                            used for property lookup and error message strings
     * @param   o_parameterFields                   the destination, must not be null;
     *                                              cleared and set without values if the field list is being prompted for.
     */
    public static void getInfoStoreParameterFields (    final IInfoObjectPropertyBag    i_promptsPropertyBag,
                                                        final Locale                    i_locale,
                                                              Fields                    o_parameterFields)
        throws PSSException
    {
        if (null == i_promptsPropertyBag)
        {
            final String sMessage = "i_promptsPropertyBag is null";

            LOGGER.assertLog (false, sMessage);

            throw new IllegalArgumentException (sMessage);
        }

        if (null == o_parameterFields)
        {
            final String sMessage = "o_parameterFields is null";

            LOGGER.assertLog (false, sMessage);

            throw new IllegalArgumentException (sMessage);
        }

        // The destination is emptied before anything can fail, so after a thrown exception it may
        // hold only the fields read so far.
        o_parameterFields.clear ();

        //
        // Get the number of prompts
        //
        final IntHolder numPromptsHolder    = new IntHolder ();
        // A missing prompt count is an error. It is not treated as zero prompts.
        final boolean   bHasNumPrompts      = i_promptsPropertyBag.getInteger (PropertyIDs.idToName (PropertyIDs.SI_NUM_PROMPTS), i_locale, numPromptsHolder);

        if (!bHasNumPrompts)
        {
            final String sMessage = "Could not get number of prompts";

            throw new PSSException (PSSException.ErrorCode.INTERNAL,
                                    ProcCRResourceBundle.getString ("InternalError", i_locale),
                                    "RCIPROCCRJ0082",
                                    sMessage);
        }
        else
        {
            // A count of zero or less skips the loop, which leaves the destination empty.
            final int numPrompts = numPromptsHolder.get ();

            //
            // add all of the parameter fields to our list
            //
            for (int promptIndex = 0; promptIndex < numPrompts; promptIndex ++)
            {
                final IInfoObjectPropertyBag.Holder promptBagHolder = new IInfoObjectPropertyBag.Holder ();

                // Prompt bags are numbered from 1, so promptIndex 0 reads SI_PROMPT1 and
                // promptIndex 2 reads SI_PROMPT3.
                final boolean                       bHasPrompt      = i_promptsPropertyBag.getPropertyBag ("SI_PROMPT" + (promptIndex + 1), i_locale, promptBagHolder);

                // A bag that is reported as present but holds null is rejected the same way as an
                // absent one.
                if (!bHasPrompt || (null == promptBagHolder.get ()))
                {
                    // This message uses the zero-based index, so a missing SI_PROMPT1 is reported
                    // as "Missing prompt 0".
                    final String sMessage = "Missing prompt " + promptIndex;

                    throw new PSSException (PSSException.ErrorCode.INTERNAL,
                                            ProcCRResourceBundle.getString ("InternalError", i_locale),
                                            "RCIPROCCRJ0081",
                                            sMessage);
                }

                final IInfoObjectPropertyBag promptBag = promptBagHolder.get ();

                //
                // Get the single parameter field
                //
                final IParameterField parameterField = getParameterField (promptBag, i_locale);

                //
                // If this is a parameter that will be prompted to the user,
                // we default it to no values.
                //
                final boolean bPromptUserViewing = parameterField.getIsPromptToUser ();

                // Fields prompted to the user get a fresh empty Values, so any stored current
                // values are dropped. Other fields keep the values they had in the bag.
                if (bPromptUserViewing)
                {
                    parameterField.setCurrentValues (new Values ());
                }

                o_parameterFields.add (parameterField);
            }
        }
    }

    /**
     * Gets a single parameter field from the incoming prompt bag.
     *
     * @param   i_promptBag                         the SI_PROMPT property bag
     * @param   i_locale                            not used at present
     */
    private static IParameterField getParameterField (  final IInfoObjectPropertyBag    i_promptBag,
                                                        final Locale                    i_locale)
        throws PSSException

    {
        //
        // Convert server prop bag to SDK prop bag
        //
        final PropertyBagWrapper    propertyBagWrapper  = new PropertyBagWrapper (i_promptBag);
        // The wrapper is read-only, so ReportParameter may only read from it. Any write throws
        // UnsupportedOperationException.
        final ReportParameter       reportParameter     = new ReportParameter    (propertyBagWrapper);
        final IParameterField       retParameterField   = reportParameter.getParameterField ();

        return retParameterField;
    }
}
