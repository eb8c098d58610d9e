package com.torvevia.crystalreports.ras21.procCR.merging;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.MergedRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ISortInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This is a static utility class that merges the client IRunTimeState with the 
 * last saved InfoStoreRunTimeState.  If there are no values in the client 
 * IRunTimeState it default to the parameters from the infoStoreRTS if they 
 * exist.
 */
public abstract class MergeRunTimeStateHelper
{
    
    private static final Logger LOGGER = Logger
        .getLogger(MergeRunTimeStateHelper.class.getName());

    /**
     * Creates a new merged run time state.  This merges the params and logons. 
     * We give precedence to the variableRTS over the InfoStoreRTS.
     * @param i_clientRunTimeState the client run time state
     * @param i_infoStoreRunTimeState the information store run time state
     * @param i_locale the locale to use for string comparison
     * @return the merged run time state having the information of both states
     * @throws PSSException if an error occured
     */
    public static MergedRunTimeState getMergedRunTimeState(
    		IRunTimeState i_clientRunTimeState, 
    		InfoStoreRunTimeState i_infoStoreRunTimeState,
    		Locale i_locale) 
        throws PSSException
    {
    	// The merge reads both states and copies values into a new state object.
    	MergedRunTimeState retMergedRTS = new MergedRunTimeState();
    	
    	//merge params
        Fields mergedParameterFields = 
        	getMergedParameterFields(
        			i_clientRunTimeState, 
        			i_infoStoreRunTimeState,
        			i_locale);
        
        //merge connection info
        ConnectionInfos mergedLogonInfos = 
            getMergedLogonInfos(
                    i_clientRunTimeState,
                    i_infoStoreRunTimeState,
                    i_locale);
        
        //merge the selection formula
        String mergedRecordSelection = getMergedRecordSelection(i_clientRunTimeState, i_infoStoreRunTimeState, i_locale);

        //merge the group selection formula
        String mergedGroupSelection = getMergedGroupSelection(i_clientRunTimeState, i_infoStoreRunTimeState, i_locale);

        //merge the view time selection formula
        String mergedViewTimeSelection = 
            getMergedViewTimeSelection(
                    i_clientRunTimeState, 
                    i_infoStoreRunTimeState, i_locale);
        
        //get the Report State Info object
        IReportStateInfo mergedReportStateInfo = 
        	new ReportStateInfo();
        
        //set the values in the merged report state
        mergedReportStateInfo.setParameterFields(mergedParameterFields);
        // May be null when neither side supplies logons, per LogonMergeHelper.
        mergedReportStateInfo.setDatabaseLogOnInfos(mergedLogonInfos);
        // Client record selection wins whole when not null; an empty client string still wins over
        // the stored one.
        mergedReportStateInfo.setSelectionFormula(mergedRecordSelection);
        // Group selection is the conjunction of both sides rather than a choice between them.
        mergedReportStateInfo.setGroupSelectionFormula(mergedGroupSelection);
        // View time selection comes only from the client; the stored state's value is never used.
        mergedReportStateInfo.setViewTimeSelectionFormula(mergedViewTimeSelection);

        // Use interactive sort infos from IRunTimeState passed from the client
        IReportStateInfo clientReportStateInfo = getReportStateInfo(i_clientRunTimeState);
        // Interactive sort comes only from the client; with no client state info the merged state
        // keeps its default.
        if (clientReportStateInfo != null)
        {
            mergedReportStateInfo.setInteractiveSortInfos(clientReportStateInfo.getInteractiveSortInfos());
        }

        //set the report state info object
        retMergedRTS.setReportStateInfo(mergedReportStateInfo);
        
        return retMergedRTS;
    }

    /**
     * Merges two SortInfos objects so that the result has all sort definitions 
     * from the second parameter, extended with any new definitions from the 
     * first parameter.
     * @param newSortInfos the new sort information to be taken in the result
     * @param defaultSortInfos the old sort information to be taken in the 
     * result if not overridden
     * @return the merged SortInfos object
     */
    public static SortInfos mergeSortInfos(
            SortInfos newSortInfos, 
            SortInfos defaultSortInfos)
    {
        // Either side may be null; the other is returned as is, without a clone.
        if (defaultSortInfos == null)
        {
            return newSortInfos;
        }
        else if (newSortInfos == null)
        {
            return defaultSortInfos;
        }

        // Starting from a deep clone leaves the caller's default collection unchanged.
        SortInfos finalSortInfos = 
            (com.dranetor.sdk.occa.report.reportsource.SortInfos)defaultSortInfos.clone(true);
        for (ISortInfo sortInfo : newSortInfos)
        {
            // Items match on group number plus sort field name; a match replaces the default in
            // place so its position is kept, otherwise it is appended.
            int index = findIndexOfSortInfo(finalSortInfos, sortInfo);
            if (index >= 0)
            {
                // The new item is inserted itself, not cloned, so the result shares it with
                // newSortInfos.
                finalSortInfos.set(index, sortInfo);
            }
            else
            {
                finalSortInfos.add(sortInfo);
            }
        }

        return finalSortInfos;
    }

    /**
     * Finds an ISortInfo with the same group number and sort field name 
     * inside the given collection.
     * @param collection the collection of ISortInfo objects to search in
     * @param searchItem the ISortInfo object to search for
     * @return the index of the ISortInfo object with the same group number and 
     * sort field name inside the given collection or -1 if there is no such 
     * ISortInfo object
     */
    private static int findIndexOfSortInfo(
            SortInfos collection, 
            ISortInfo searchItem)
    {
        for (int i = 0; i < collection.size(); i++)
        {
            ISortInfo currentItem = collection.get(i);
            // Field names are compared with exact, case-sensitive equals; a null name on an item
            // in the collection throws NullPointerException.
            if (currentItem.getGroupNumber() == searchItem.getGroupNumber() &&
                currentItem.getSortFieldName().equals(searchItem.getSortFieldName()))
            {
                return i;
            }
        }
        // -1 tells the caller to append.
        return -1;
    }

    /**
     * Merges the Fields of a client IRunTimeState with those of an InfoStore 
     * RunTimeState.
     */
    private static Fields getMergedParameterFields(
    		IRunTimeState i_clientRunTimeState, 
            InfoStoreRunTimeState i_infoStoreRunTimeState,
            Locale i_locale) throws PSSException
    {
    	Fields clientParameterFields = null;
    	Fields infoStoreParameterFields = null;
    	Fields parameterFieldsToClear = null;
    	
    	//get parameter fields from client RTS
    	if(null != i_clientRunTimeState)
    	{
    		IReportStateInfo clientReportStateInfo = 
    			i_clientRunTimeState.getReportStateInfo();
    		if(null != clientReportStateInfo)
    		{
    			clientParameterFields = 
    				clientReportStateInfo.getParameterFields();
    		}
    		
    		// Fields to clear are read even when the client has no report state info.
    		parameterFieldsToClear = 
    			i_clientRunTimeState.getParameterFieldsToClear();
    	}
    	
    	//get the parameter fields from the Info Store RTS
    	if(null != i_infoStoreRunTimeState)
    	{
    		IReportStateInfo infoStoreReportStateInfo = 
    			i_infoStoreRunTimeState.getReportStateInfo();
    		if(null != infoStoreReportStateInfo)
    		{
    			infoStoreParameterFields = 
    				infoStoreReportStateInfo.getParameterFields();
    		}
    	}
    	
        // Client values take precedence over stored ones; cleared fields block the stored values
        // for those parameters.
        Fields retFields = 
        	ParameterMergeHelper.getMergedParameterFields(
        			clientParameterFields, 
                    parameterFieldsToClear,
                    infoStoreParameterFields,
                    i_locale);
        
        return retFields;
    }
    
    /**
     * Merges the logon info from the client IRunTimeState and the InfoStore 
     * RunTimeState.  If nothing explicit the default is nothing.
     */
    private static ConnectionInfos getMergedLogonInfos(
    		IRunTimeState i_clientRunTimeState, 
    		InfoStoreRunTimeState i_infoStoreRunTimeState,
    		Locale i_locale) throws PSSException
    {
    	ConnectionInfos clientLogons = null;
    	ConnectionInfos infoStoreLogons = null;
    	
    	//get connection info from client RTS
    	if(null != i_clientRunTimeState)
    	{
    		IReportStateInfo clientReportStateInfo = 
    			i_clientRunTimeState.getReportStateInfo();
    		if(null != clientReportStateInfo)
    		{
    			clientLogons = 
    				clientReportStateInfo.getDatabaseLogOnInfos();
    		}
    	}
    	
    	//get the connection info from the Info Store RTS
    	if(null != i_infoStoreRunTimeState)
    	{
    		IReportStateInfo infoStoreReportStateInfo = 
    			i_infoStoreRunTimeState.getReportStateInfo();
    		if(null != infoStoreReportStateInfo)
    		{
    			infoStoreLogons = 
    				infoStoreReportStateInfo.getDatabaseLogOnInfos();
    		}
    	}
    	
        ConnectionInfos retLogons = 
        	LogonMergeHelper.getMergedLogonInfos(
        			clientLogons, 
                    infoStoreLogons,
                    i_locale);
        
        return retLogons;
    }
    
    /**
     * Merges the record selection formula from the client IRunTimeState and 
     * the InfoStore RunTimeState giving precedence to the client.
     */
    private static String getMergedRecordSelection(
    		IRunTimeState i_clientRunTimeState, 
    		InfoStoreRunTimeState i_infoStoreRunTimeState, Locale i_locale) throws PSSException
    {
    	//get the selection formula from our client run time state
    	IReportStateInfo clientReportStateInfo = getReportStateInfo(i_clientRunTimeState);
    	if(clientReportStateInfo != null)
    	{
    		String formula = clientReportStateInfo.getSelectionFormula();
    		// Null means "not set"; only then does the stored formula apply.
    		if(formula != null)
    		{
    			return formula;
    		}
    	}
		
    	IReportStateInfo infoStoreReportStateInfo =	getReportStateInfo(i_infoStoreRunTimeState);
    	if(infoStoreReportStateInfo == null)
    		return null;
    	
		return infoStoreReportStateInfo.getSelectionFormula();
    } 	
	
    /**
     * Merges the group selection formula from the client IRunTimeState mixed
     * with the InfoStore RunTimeState.
     */
    private static String getMergedGroupSelection(
    		IRunTimeState i_clientRunTimeState, 
    		InfoStoreRunTimeState i_infoStoreRunTimeState, Locale i_locale) throws PSSException
    {
    	//get the selection formula from our client run time state
    	String sClientFormula = null;
    	IReportStateInfo clientReportStateInfo = getReportStateInfo(i_clientRunTimeState);
    	if(clientReportStateInfo != null)
    	{
    		sClientFormula = clientReportStateInfo.getGroupSelectionFormula();
    	}
		
    	String sInfoStoreFormula = null;
    	IReportStateInfo infoStoreReportStateInfo =	getReportStateInfo(i_infoStoreRunTimeState);    		    		
		if(infoStoreReportStateInfo != null)
		{
    		sInfoStoreFormula = infoStoreReportStateInfo.getGroupSelectionFormula();
    	}
		
		// Example: client "A" and stored "B" give "(A) and (B)"; either side alone is returned
		// unchanged.
		return createFormulaConjunction(sClientFormula, sInfoStoreFormula);
    }
	
    /**
     * Merges the view time selection formula from the client 
     * IRunTimeState and the InfoStore RunTimeState.
     */
    private static String getMergedViewTimeSelection(
    		IRunTimeState i_clientRunTimeState, 
    		InfoStoreRunTimeState i_infoStoreRunTimeState, Locale i_locale) throws PSSException
    {
        // With no client state the result is null, even if the InfoStore has a formula.
        if(null == i_clientRunTimeState)
        {
            return null;
        }
        else
        {
            IReportStateInfo clientReportStateInfo = 
                i_clientRunTimeState.getReportStateInfo();
            if(null == clientReportStateInfo)
            {
                return null;
            }
            else
            {
                String retViewTimeSelection = 
                    clientReportStateInfo.getViewTimeSelectionFormula();
                return retViewTimeSelection;
            }
        }
    } 
    
	/**
	 * Null and empty strings are treated alike; if both are missing the second argument is
	 * returned, which may be null or "".
	 */
	public static String createFormulaConjunction(String first,String second)
	{
		if ((first == null) || (first.length() == 0))
		{
			return second;
		}
		else if ((second == null) || (second.length() == 0))
		{
			return first;
		}
		else
		{
			// Parentheses keep each side's operators grouped, so an "or" inside one side does not
			// bind across the join.
			return "(" + first + ") and (" + second + ")";
		}
	}
    
	/**
	 * Null-safe accessors; the two overloads are chosen by the static type of the argument.
	 */
	private static IReportStateInfo getReportStateInfo(IRunTimeState state)
	{
		if(state == null) return null;
		return state.getReportStateInfo();
	}
	
	private static IReportStateInfo getReportStateInfo(InfoStoreRunTimeState state)
	{
		if(state == null) return null;
		return state.getReportStateInfo();
	}
}
