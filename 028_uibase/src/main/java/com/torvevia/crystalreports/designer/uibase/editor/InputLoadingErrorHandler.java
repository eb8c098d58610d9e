/*
 * Maps an exception raised while opening a report input to a ProblemReportingDialog that explains
 * the failure, or to null when no specific dialog applies. A ReportSDKException is dispatched on
 * the numeric value of its SDK error. For one value the cause chain is walked, and the dialog
 * comes from the first recognised cause type. Two other values look only at the direct cause, for
 * a page size error or a LinkageError. Some branches read settings from the engine's configuration
 * manager to shape the message. Anything not matched there reaches a LoadingException check, which
 * hands dialog creation to WorkbenchHelper.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.uibase.LoadingException;
import com.torvevia.crystalreports.designer.uibase.UnitConverter;
import com.torvevia.crystalreports.designer.uibase.errors.ErrorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.workbench.WorkbenchHelper;
import com.torvevia.crystalreports.rcputilities.AdapterHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.reports.reportconverter.ReportConversionException;
import com.dranetor.reports.common.InvalidReportFileException;
import com.dranetor.reports.common.engine.ConfigurationManager;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.reportdefinition.PageSizeException;
import com.dranetor.reports.reportdefinition.ReportModificationException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;

/**
 * This class is responsible for examining an exception thrown while loading an input file and creating (if applicable)
 * a dialog providing the user with more details about the error
 */
class InputLoadingErrorHandler {
    /**
     * Handle an exception thrown while loading an input file
     * 
     * @param input
     *            the loading input
     * @param error
     *            the error that occurred
     * @return a dialog in case of a loading error. <code>null</code> will be returned for unhandled errors
     */
    static ErrorDialog createLoadingErrorDialog(IEditorInput input, Throwable error) {
        // Only SDK exceptions that carry an SDK error object are dispatched by error code. Every
        // other error skips straight to the LoadingException check at the end.
        if (error instanceof ReportSDKException) {
            ReportSDKException rse = (ReportSDKException) error;
            if (null != rse && null != rse.getSDKError()) {
                // Each case compares the raw int value of the SDK error as given. A value with no
                // case leaves the switch without building a dialog.
                switch (rse.getSDKError().value()) {
                case -2147215356:
                    ProblemReportingDialog prd = null;
                    boolean useDefaultErrorMessage = false;
                    // The walk starts at the SDK exception itself, so the first cause examined is
                    // rse.getCause(). On each pass cause moves one level deeper. The first match
                    // that returns a dialog wins, so both the depth of a cause and the order of
                    // the checks within one level decide the result.
                    Throwable cause = rse;
                    do {
                        // At the end of the chain cause becomes null. Every instanceof test below
                        // is then false, the self-reference guard is skipped, and the loop
                        // condition ends the walk.
                        cause = cause.getCause();
                        if (cause instanceof InvalidReportFileException) {
                            return new ProblemReportingDialog(
                                    UIBaseResources.editor_error_reporting_not_a_report_title,
                                    UIBaseResources.editor_error_reporting_not_a_report_desc,
                                    UIBaseResources.editor_error_reporting_not_a_report_res);
                        }
                        // This is tested before the broader FormulaException check further down,
                        // so a MissingUFL cause gets its own dialog instead of merely setting the
                        // default-message flag.
                        if (cause instanceof FormulaException.MissingUFL) {
                            return new ProblemReportingDialog(
                                    UIBaseResources.editor_error_reporting_ufl_not_found_title,
                                    UIBaseResources.editor_error_reporting_ufl_not_found_desc,
                                    UIBaseResources.editor_error_reporting_ufl_not_found_res);
                        }
                        if (cause instanceof ReportConversionException.FormulaCompilationFailure) {
                            return new ProblemReportingDialog(
                                    UIBaseResources.editor_error_reporting_formula_compilation_title,
                                    UIBaseResources.editor_error_reporting_formula_compilation_desc,
                                    UIBaseResources.editor_error_reporting_formula_compilation_res);
                        }
                        // For a saved-data conversion failure only the root cause decides. The
                        // inner loop follows getCause until it returns null, and if that root is a
                        // FormulaException the formula compilation dialog is shown. Otherwise the
                        // outer walk carries on with the remaining checks at this level.
                        if (cause instanceof ReportConversionException.SavedDataConversionFailure) {
                            Throwable innerCause = cause;
                            while (null != innerCause.getCause()) {
                                innerCause = innerCause.getCause();
                            }
                            if (innerCause instanceof FormulaException) {
                                return new ProblemReportingDialog(
                                        UIBaseResources.editor_error_reporting_formula_compilation_title,
                                        UIBaseResources.editor_error_reporting_formula_compilation_desc,
                                        UIBaseResources.editor_error_reporting_formula_compilation_res);
                            }
                        }
                        if (cause instanceof ReportConversionException.InconsistentReportDefinitionException) {
                            return new ProblemReportingDialog(
                                    UIBaseResources.editor_error_reporting_inconsistent_report_definition_title,
                                    UIBaseResources.editor_error_reporting_inconsistent_report_definition_desc,
                                    UIBaseResources.editor_error_reporting_inconsistent_report_definition_res);
                        }
                        // Setting a flag does not end the walk, so a deeper cause can still return
                        // its own dialog. The flag is never cleared once set, and it then
                        // suppresses the generic could-not-open dialog below.
                        if (cause instanceof ReportModificationException) {
                            useDefaultErrorMessage = true;
                        }
                        if (cause instanceof FormulaException) {
                            useDefaultErrorMessage = true;
                        }
                        // A subreport links failure returns its dialog at once, even if an earlier
                        // level has already set the default-message flag.
                        if (cause instanceof ReportConversionException.SubreportLinksFailure) {
                            return new ProblemReportingDialog(
                                    UIBaseResources.editor_error_reporting_subreport_links_title,
                                    UIBaseResources.editor_error_reporting_subreport_links_desc,
                                    UIBaseResources.editor_error_reporting_subreport_links_res);
                        }
                        if (cause instanceof ReportConversionException) {
                            useDefaultErrorMessage = true;
                        }
                        // The standard Throwable.getCause returns null when the cause is the
                        // throwable itself. This guard matters only for a getCause override that
                        // returns this, which would otherwise keep the do-while looping on the
                        // same object.
                        if (null != cause && cause == cause.getCause()) {
                            // the cause refers to itself, stop walking the chain
                            break;
                        }
                    } while (null != cause);

                    // When no cause was recognised as a report modification, formula or conversion
                    // error, a generic could-not-open dialog naming the file is returned.
                    // Otherwise break leaves the switch, and null is returned unless the error is
                    // also a LoadingException.
                    if (!useDefaultErrorMessage) {
                        IPathEditorInput pathInput = AdapterHelper.getAdapter(input,
                                IPathEditorInput.class);
                        // The path is used only for the message. If the input cannot be adapted to
                        // IPathEditorInput, filename stays null, and MessageFormat renders that
                        // argument as the text "null".
                        final String filename = pathInput == null ? null : pathInput.getPath().toFile()
                                .getAbsolutePath();

                        prd = new ProblemReportingDialog(UIBaseResources.editor_error_reporting_could_not_open_title,
                                UIBaseResources.editor_error_reporting_could_not_open_desc,
                                MessageFormat.format(UIBaseResources.editor_error_reporting_could_not_open_res,
                                        filename));
                        return prd;
                    }
                    break;
                // These two SDK error values share one dialog by falling through into the same
                // return.
                case -2147217400:
                case -2147217374:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_file_too_new_title,
                            UIBaseResources.editor_error_reporting_file_too_new_desc,
                            UIBaseResources.editor_error_reporting_file_too_new_res);
                case -2147217399:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_file_too_old_title,
                            UIBaseResources.editor_error_reporting_file_too_old_desc,
                            UIBaseResources.editor_error_reporting_file_too_old_res);
                case -2147217379:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_server_side_grouping_title,
                            UIBaseResources.editor_error_reporting_server_side_grouping_desc,
                            UIBaseResources.editor_error_reporting_server_side_grouping_res);
                case -2147217378:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_no_saved_data_title,
                            UIBaseResources.editor_error_reporting_no_saved_data_desc,
                            UIBaseResources.editor_error_reporting_no_saved_data_res);
                case -2147217377:
                    // The dialog variant depends on the SupportUniverseReport setting, which
                    // defaults to false when it is absent. Both variants share the same title and
                    // differ in their description and resolution texts.
                    ConfigurationManager conMgr = Engine.getDefault().getConfigurationManager();
                    boolean supportUNV = conMgr.getBoolean("SupportUniverseReport", false);
                    if (supportUNV) {
                        return new ProblemReportingDialog(
                                UIBaseResources.editor_error_reporting_universe_title,
                                UIBaseResources.editor_error_reporting_universe_desc,
                                UIBaseResources.editor_error_reporting_universe_res);
                    } else {
                        return new ProblemReportingDialog(
                                UIBaseResources.editor_error_reporting_universe_title,
                                UIBaseResources.editor_error_reporting_universe_designer_desc,
                                UIBaseResources.editor_error_reporting_business_view_res);
                    }

                case -2147217376:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_business_view_title,
                            UIBaseResources.editor_error_reporting_business_view_desc,
                            UIBaseResources.editor_error_reporting_business_view_res);
                case -2147217375:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_dictionary_title,
                            UIBaseResources.editor_error_reporting_dictionary_desc,
                            UIBaseResources.editor_error_reporting_dictionary_res);
                case -2147217373:
                    return new ProblemReportingDialog(
                            UIBaseResources.editor_error_reporting_crystal_query_title,
                            UIBaseResources.editor_error_reporting_crystal_query_desc,
                            UIBaseResources.editor_error_reporting_crystal_query_res);
                // A page size dialog is built only when the direct cause is a PageSizeException;
                // deeper causes are not examined. Any other cause falls through into the two cases
                // below and gets their LinkageError check.
                case -2147467259:

                    if (rse.getCause() instanceof PageSizeException) {
                        final ConfigurationManager configurationManager = Engine.getDefault()
                                .getConfigurationManager();
                        // Integer.MAX_VALUE is the fallback when MaximumPageSize is not
                        // configured. It passes through the same twips conversion as a configured
                        // value would.
                        final int defaultPageSize = Integer.MAX_VALUE;

                        // The limit is read in twips, converted by UnitConverter and formatted as
                        // a measurement string, which then fills the placeholder in the page size
                        // resolution text.
                        final int maximumHeight = configurationManager.getInt(
                                "MaximumPageSize", defaultPageSize);
                        final String strHeight = UnitConverter.getMeasurementString(UnitConverter
                                .convertFromTwips(maximumHeight));

                        return new ProblemReportingDialog(
                                UIBaseResources.editor_error_reporting_page_size_title,
                                UIBaseResources.editor_error_reporting_page_size_desc, MessageFormat
                                        .format(UIBaseResources.editor_error_reporting_page_size_res, strHeight));
                    }
                    // otherwise fall through to the check for a broken installation
                case -2147215362:
                case -2147215357:
                    // When the direct cause is a LinkageError, the SDK exception is logged
                    // discreetly through ErrorService before the install-corrupted dialog is
                    // returned. Any other cause breaks out of the switch without a dialog.
                    if (rse.getCause() instanceof LinkageError) {
                        ErrorService.handleErrorDiscreet(rse);
                        return new ProblemReportingDialog(
                                UIBaseResources.editor_error_reporting_install_corrupted_title,
                                UIBaseResources.editor_error_reporting_install_corrupted_desc,
                                UIBaseResources.editor_error_reporting_install_corrupted_res);
                    }
                    break;
                // SDK error values without a case land here and leave the switch without a dialog.
                default:
                }
            }
        }
        // This is reached by non-SDK errors, by SDK errors without an SDK error object, and by SDK
        // cases that built no dialog. A LoadingException is passed to WorkbenchHelper, and
        // everything else yields null.
        if (error instanceof LoadingException) {
            LoadingException le = (LoadingException) error;
            return WorkbenchHelper.createLoadingErrorDialog(le);
        }
        return null;
    }
}
