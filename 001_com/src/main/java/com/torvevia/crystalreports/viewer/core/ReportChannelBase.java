/*
 * Implements the query, name, formula and ticket-type parts of ReportChannel. It collects
 * connection parameters, logon info, prompt parameters and display options from query strings or
 * setters. The constructor parses the configured query parameter and the text after '?' in the
 * report name and in the server parameters, sorting each key=value pair into a list by its key.
 * tryFinish later hands three of these lists to the cache manager and, once the manager is done,
 * calls onChannelReady with the request saved by setRequestOptions.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.util.StringTokenizer;

/**
 * General implementation on top of the <code>ReportChannel</code> specs.
 */
public abstract class ReportChannelBase extends ReportChannel
{
    public static final int TYPE_NO_TICKET = 0;
    public static final int TYPE_TICKET_1536 = 1;
    public static final int TYPE_TICKET_1792 = 2;
    public static final int TYPE_TICKET_1793 = 3;
    public static final int TYPE_TICKET_2048 = 4;
    public static final int TYPE_TICKET_2048_ALT = 5;
    public static final int TYPE_TICKET_2144 = 6;
    public static final int TYPE_TICKET_2336 = 7;
    public static final int TYPE_TICKET_2816 = 8;
    /**
     * Set by a tryFinish that fails and never cleared in this class; while it is true, tryFinish
     * returns false at once.
     */
    protected boolean closed = false;
    protected int type;
    protected TextRecordBase connectionParams;
    protected LogOnInfoList credentials;
    protected ParameterSpecList parameterSpecs;
    protected DisplayOptionsList displayOptions;
    protected String name;
    protected String selectionFormula;
    protected String groupFormula;
    protected boolean promptOnRefresh;
    private String query;
    /**
     * The request saved by setRequestOptions and handed to onChannelReady; it is null until
     * setRequestOptions is called.
     */
    private RequestOptions pendingInfo;

    public ReportChannelBase(Viewer viewer, ReportChannel.ChannelConfig config, boolean promptOnRefresh)
    {
        super(viewer, config.reportName, "");
		// The type is assigned directly, so the ticket is not raised to match it; only setType
		// calls updateTicket.
		type = TYPE_TICKET_2336;
        connectionParams = new TextRecordBase();
        credentials = new LogOnInfoList();
        displayOptions = new DisplayOptionsList();
        parameterSpecs = new ParameterSpecList(viewer.getCoreStrings());
        setReportLabel(config.title);
        setQuery(config.reportParameter);
        setSelectionFormula(config.selectionFormula);
        // Holds the raw server-parameters string, including any '?' part, which parseQueryOf reads
        // below.
        name = config.serverParameters;
        this.promptOnRefresh = promptOnRefresh;
        // These run after setSelectionFormula, so a selection or group formula key in a query
        // string overrides the configured path.
        parseQueryOf(reportName);
        parseQueryOf(name);
        parseParams(query);
    }

    /**
     * Parse the query part that follows '?'
     */
    private void parseQueryOf(String text)
    {
        // Only the text after the first '?' is parsed; text without a '?' adds nothing.
        if (text == null)
            return;
        int queryStart = text.indexOf('?');
        if (queryStart < 0)
        {
            return;
        } else
        {
            parseParams(text.substring(queryStart + 1));
            return;
        }
    }

    /**
     * Splits the text at "&", then each pair at "=", decoding both key and value; a pair without
     * "=" gets an empty value. Because "=" is a tokenizer delimiter, "k=a=b" yields the value "a",
     * and "=v" yields the key "v" with an empty value. Keys are tested in a fixed order
     * (connection, credential, prompt, label, extra), and any key that matches none of them
     * becomes a display option.
     */
    private void parseParams(String query)
    {
        if (query == null || query.length() == 0)
            return;
        StringTokenizer pairs = new StringTokenizer(query, "&");
        do
        {
            if (!pairs.hasMoreTokens())
                break;
            String pair = pairs.nextToken();
            StringTokenizer pairParts = new StringTokenizer(pair, "=");
            if (pairParts.hasMoreTokens())
            {
                String key = EncoderDecoder.decode(pairParts.nextToken());
                String value = "";
                if (pairParts.hasMoreTokens())
                    value = EncoderDecoder.decode(pairParts.nextToken());
                if (ConnectionParams.isConnectionKey(key))
                    connectionParams.put(key, value);
                else
                if (LogOnInfo.isCredentialKey(key))
                    credentials.put(key, value);
                else
                if (ParameterSpec.isPromptTag(key))
                    parameterSpecs.put(key, value);
                else
                if (LabelParam.isLabelKey(key))
                    setSelectionFormula(value);
                else
                if (ExtraParam.isExtraKey(key))
                    setGroupFormula(value);
                else
                    displayOptions.add(new DisplayOptions(key, value));
            }
        } while (true);
    }

    public String getQuery()
    {
        return query;
    }

    public boolean setQuery(String newQuery)
    {
        // The null-aware test treats null to null as unchanged and null to "" as a change. Only a
        // change reparses the query, and parseParams never clears the lists first.
        boolean changed = query == null != (newQuery == null) || query != null && newQuery != null && !query.equals(newQuery);
        query = newQuery;
        if (changed)
            parseParams(query);
        return changed;
    }

    public String getName()
    {
        return name;
    }

    public String getSelectionFormula()
    {
        return selectionFormula;
    }

    public boolean setSelectionFormula(String newSelectionFormula)
    {
        boolean changed = selectionFormula == null != (newSelectionFormula == null) || selectionFormula != null && newSelectionFormula != null && !selectionFormula.equals(newSelectionFormula);
        selectionFormula = newSelectionFormula;
        return changed;
    }

    public String getGroupFormula()
    {
        return groupFormula;
    }

    public boolean setGroupFormula(String newGroupFormula)
    {
        boolean changed = groupFormula == null != (newGroupFormula == null) || groupFormula != null && newGroupFormula != null && !groupFormula.equals(newGroupFormula);
        groupFormula = newGroupFormula;
        return changed;
    }

    public void setPromptOnRefresh(boolean newPromptOnRefresh)
    {
        promptOnRefresh = newPromptOnRefresh;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Stores the type and raises the ticket to the matching value through updateTicket, so a type
     * whose ticket is below the current one leaves the ticket unchanged. Both 2048 types map to
     * the same ticket, and TYPE_NO_TICKET or an unknown type changes only the type.
     */
    public void setType(int newType)
    {
        type = newType;
        switch (type)
        {
        case TYPE_TICKET_1536:
            updateTicket(INITIAL_TICKET);
            break;

        case TYPE_TICKET_1792:
            updateTicket(TICKET_1792);
            break;

        case TYPE_TICKET_1793:
            updateTicket(TICKET_1793);
            break;

        case TYPE_TICKET_2048:
        case TYPE_TICKET_2048_ALT:
            updateTicket(TICKET_2048);
            break;

        case TYPE_TICKET_2144:
            updateTicket(TICKET_2144);
            break;

        case TYPE_TICKET_2336:
            updateTicket(TICKET_2336);
            break;

        case TYPE_TICKET_2816:
            updateTicket(TICKET_2816);
            break;

        default:
            break;
        }
    }


    /**
     * Resets the ticket and the collected prompt parameters.
     */
    public void resetTicket()
    {
        super.resetTicket();
        // The null check is needed because the superclass constructor calls this before
        // parameterSpecs is assigned.
        if (parameterSpecs != null)
            parameterSpecs.clear();
    }

    /**
     * Adds connection parameters.
     */
    public void setConnectionParams(ConnectionParams params)
    {
        connectionParams.add(params);
    }

    /**
     * Adds logon info for reports that require a logon.
     */
    public void setLogOnInfo(LogOnInfo logOnInfo)
    {
        credentials.add(logOnInfo);
    }

    /**
     * Adds a prompted parameter.
     */
    public void setPrompt(ParameterSpec parameter)
    {
        parameterSpecs.add(parameter);
    }

    void setDisplayOptions(DisplayOptions options)
    {
        displayOptions.add(options);
    }

    /**
     * Hands the collected parameters to the cache manager; when it is done,
     * the pending request is passed to onChannelReady.
     */
    public boolean tryFinish(Listener listener)
    {
        // Runs only while the channel is not closed and has a cache manager. finish is called
        // first, then the connection parameters, credentials and prompt parameters are passed in
        // that order; display options are not passed. If isDone then holds, the prompt state is
        // saved and onChannelReady gets pendingInfo, which is null if setRequestOptions was never
        // called. Otherwise the prompt state is restored and the channel is closed.
        if (!closed && cacheManager != null)
        {
            cacheManager.finish();
            cacheManager.handleObjects(connectionParams.elements());
            cacheManager.handleObjects(credentials.elements());
            cacheManager.handleObjects(parameterSpecs.elements());
            if (cacheManager.isDone())
            {
                parameterSpecs.saveState();
                onChannelReady(pendingInfo, listener);
                return true;
            } else
            {
                closed = true;
                parameterSpecs.restoreState();
                return false;
            }
        } else
        {
            return false;
        }
    }

    public void setRequestOptions(RequestOptions options, Listener listener)
    {
        // A refresh (kind 5) is kept as a page request for its page number and three flags, in a
        // fresh object.
        if (options.getKind() == RequestOptions.REFRESH)
        {
            pendingInfo = new RequestOptions(host);
            pendingInfo.initGetPage(null, null, options.getPageNumber(), options.canHavePlaceholders(), options.canOmitPageCount(), options.canOmitRedundantBitmaps());
        } else
        {
            // The object is kept by reference, so later changes the caller makes to it show up in
            // the saved request.
            pendingInfo = options;
        }
    }

    /**
     * tryFinish calls this after the cache manager reports done, passing the request saved by
     * setRequestOptions.
     */
    protected abstract void onChannelReady(RequestOptions options, Listener listener);
}
