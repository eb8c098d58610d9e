package com.torvevia.crystalreports.ras21.procCR.security;

/**
 * Contains the details of what is about to be done with respect to security.
 *
 */
public class RightsCheckingInput
{
    /** Whether the Stage Data abstraction is getting refreshed. */
    public boolean bRefreshStageData;

    /** Whether refresh operations should use the Saved Data abstraction. */
    public boolean bUseSavedData;

    /** Whether an explicit refresh has been requested. */
    public boolean bIsExplicitRefreshRequest;

    /** Whether insert/modification has been requested. */
    public boolean bIsModificationRequest;

    /** Whether an export request exists. */
    public boolean bIsExportRequest;

    /** Whether an export to RPT request exists. */
    public boolean bIsExportToRPTRequest;

    /** Whether a prompting request exists. */
    public boolean bIsPromptingRequest;

    /** Whether a parameter override is requested. */
    public boolean bHasParameterOverride;

    /** Whether a logon override is requested. */
    public boolean bHasLogonOverride;

    /** Whether a record selection override is requested. */
    public boolean bHasRecordSelectionFromClient;

    /** Whether a group selection override is requested. */
    public boolean bHasGroupSelectionFromClient;

    /** Whether a view time selection override is requested. */
    public boolean bHasViewTimeSelectionFromClient;

    /** Whether the base/stored Crystal Report is known to have data available. */
    public boolean bBaseReportHasSavedData;

    /** Whether the ReportJob has discarded any data. */
    public boolean bReportJobHasDiscardedData;
}
