/*
 * Holds the state a report channel sends with each refresh: logon entries, database logon specs,
 * parameter values, extra name/value pairs, sort order and output format. The constructor runs the
 * query part of the path, of the server URL and of the configured query through parseQuery, which
 * hands each decoded key to the first store whose test accepts it. startRefresh copies the logon
 * and parameter state into the session and commits the parameters only when the session accepts
 * them. On rejection it sets a pending flag that blocks further refreshes until update sees a
 * context state other than 2. Format choices only ever raise the inherited level.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractReportChannel extends ReportChannel
{
    public static final int FORMAT_RPT = 0;
    public static final int FORMAT_RTF = 1;
    public static final int FORMAT_XLS = 2;
    public static final int FORMAT_RTF_SECTIONS = 3;
    public static final int FORMAT_PDF = 4;
    public static final int FORMAT_XLS_DATA = 5;
    public static final int FORMAT_RTF_PAGES = 6;
    public static final int FORMAT_CSV = 7;
    public static final int FORMAT_XML = 8;

    private String query;
    protected String serverUrl;
    protected String sfName;
    protected String gfName;
    /**
     * When true, reset also clears the parameter store.
     */
    protected boolean cacheable;
    private boolean pending;
    /**
     * The default is assigned without calling setFormat, so this default does not raise the level;
     * only an explicit setFormat does.
     */
    protected int format = FORMAT_CSV;
    protected LogonInfoSet logonInfo = new LogonInfoSet();
    protected ObjectList logonSpecs = new ObjectList();
    protected ParameterStore parameterStore;
    protected ParameterMap parameterMap = new ParameterMap();
    /**
     * Newest entry first, with at most one entry per column index when entries are added through
     * addSortSpec.
     */
    protected List sortSpecs = new ArrayList();
    protected FormatOptions formatOptions;

    public AbstractReportChannel(Owner owner, ChannelConfig config, boolean cacheable)
    {
        super(owner, config.path, ""); //$NON-NLS-1$
        
    	// The base constructor has already run reset() on this object before this line, while
    	// parameterStore was still null; the null check in reset covers that call.
    	parameterStore = new ParameterStore(owner.getLocaleStrings());
    	
        setQuery(config.query);
        setReportName(config.reportName);
        setSfName(config.sfName);
        serverUrl = config.serverUrl;
        this.cacheable = cacheable;
        parseUrl(path);
        parseUrl(serverUrl);
        parseQuery(query);
    }

    private void parseUrl(String s)
    {
        if (s == null)
        {
            return;
        }
        int i = s.indexOf('?');
        if (i < 0)
        {
            return;
        }
        parseQuery(s.substring(i + 1));
    }

    /**
     * StringTokenizer skips empty tokens, so "a=&&b" yields key a and key b, both with value "".
     * Only the first two '='-separated pieces count: "k=x=y" gives value "x", and "=v" gives key
     * "v" with an empty value.
     */
    private void parseQuery(String query)
    {
        if (query == null || query.length() == 0)
        {
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(query, "&"); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens())
        {
            String param = tokenizer.nextToken();
            StringTokenizer pair = new StringTokenizer(param, "="); //$NON-NLS-1$
            // A token made only of '=' signs, such as "==", has no pieces and is skipped.
            if (!pair.hasMoreTokens())
            {
                continue;
            }
            // Decoding happens after splitting, so an encoded '&' or '=' inside a key or value
            // survives as data.
            String key = EncoderDecoder.decode(pair.nextToken());
            String value = ""; //$NON-NLS-1$
            if (pair.hasMoreTokens())
            {
                value = EncoderDecoder.decode(pair.nextToken());
            }
            // ?apsname=...&apsauthtype=...&apsuser=xxxx&apspassword=yyyy
            if (ApsLogonInfo.isLogonKey(key))
            {
                // Keys are tried against the logon, database, parameter-field, sfName and gf tests
                // in this order. The first match wins, and keys no test claims land in
                // parameterMap as name/value pairs.
                logonInfo.setValue(key, value);
            } else if (DatabaseLogOnSpec.isDatabaseKey(key))
            {
                logonSpecs.addOrMerge(key, value);
            } else if (ParameterFieldInfo.isParameterField(key))
            {
                parameterStore.setValue(key, value);
            } else if (SfNameRecord.isSfName(key))
            {
                setSfName(value);
            } else if (GfNameChecker.startsWithGf(key))
            {
                setGfName(value);
		} else
	            parameterMap.setParameter(new NameValueRecord(key, value));
        }
    }

    public String getQuery()
    {
        return query;
    }

    /**
     * Two nulls count as equal, and a change from null to "" counts as a change. Only a change
     * triggers parsing, so setting the same string again adds nothing. parseQuery only adds or
     * overwrites entries; nothing here removes values parsed from an earlier query.
     */
    public boolean setQuery(String query)
    {
        boolean changed = (this.query == null) != (query == null)
                || (this.query != null && query != null && !this.query.equals(query)); 
        this.query = query;
        if (changed)
        {
            parseQuery(this.query);
        }
        return changed;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public String getSfName()
    {
        return sfName;
    }

    /**
     * Uses the same change test as setQuery but only stores the value. The returned flag tells
     * whether it differed.
     */
    public boolean setSfName(String sfName)
    {
        boolean changed = (this.sfName == null) != (sfName == null)
                || (this.sfName != null && sfName != null && !this.sfName.equals(sfName)); 
        this.sfName = sfName;
        return changed;
    }
    
    public String getGfName()
    {
        return gfName;
    }
    
    public boolean setGfName(String gfName)
    {
        boolean changed = (this.gfName == null) != (gfName == null)
                || (this.gfName != null && gfName != null && !this.gfName.equals(gfName)); 
        this.gfName = gfName;
        return changed;
    }
    
    /**
     * This calls the base reset, not the override, so the level drops back to LEVEL_1 and a fresh
     * stamp is drawn while formatOptions and parameters stay. Every spec on the same column index
     * is then removed and the new one goes to the front. Example: [idx 2, idx 5] plus a new idx 5
     * gives [new idx 5, idx 2].
     */
    public void addSortSpec(SortSpec sortSpec)
    {
        super.reset();
        
        // only one sort on a field at a time
        for (Iterator it = sortSpecs.iterator(); it.hasNext();)
        {
            SortSpec spec = (SortSpec)it.next();
            if (spec.index == sortSpec.index)
            {
                it.remove();
            }
        }
        sortSpecs.add(0, sortSpec);
    }

    public void setCacheable(boolean cacheable)
    {
        this.cacheable = cacheable;
    }

    public int getFormat()
    {
        return format;
    }

    /**
     * Stores the format and raises the inherited level to what that format needs. raiseLevel never
     * lowers, so switching from PDF to RTF keeps LEVEL_4. FORMAT_RPT and negative values leave the
     * level unchanged, and any value above FORMAT_XML raises it to LEVEL_8.
     */
    public void setFormat(int format)
    {
        this.format = format;
        switch (this.format)
        {
        case FORMAT_RPT:
            break;
        case FORMAT_RTF:
            raiseLevel(LEVEL_1);
            break;
        case FORMAT_RTF_SECTIONS:
            raiseLevel(LEVEL_3);
            break;
        case FORMAT_PDF:
            raiseLevel(LEVEL_4);
            break;
        case FORMAT_XLS:
            raiseLevel(LEVEL_2);
            break;
        case FORMAT_RTF_PAGES:
            raiseLevel(LEVEL_5);
            break;
        case FORMAT_XLS_DATA:
            raiseLevel(LEVEL_4);
            break;
        case FORMAT_CSV:
            raiseLevel(LEVEL_6);
            break;
        case FORMAT_XML:
            raiseLevel(LEVEL_7);
            break;
        default:
            if (this.format > FORMAT_XML)
            {
                raiseLevel(LEVEL_8);
            }
            break;
        }
    }

    public void setFormatOptions(FormatOptions formatOptions)
    {
        this.formatOptions = formatOptions;
    }

    /**
     * Besides the base reset, this drops the format options and, for cacheable channels only,
     * clears the parameter store.
     */
    public void reset()
    {
        super.reset();
        formatOptions = null;
        if (parameterStore != null && cacheable)
        {
            parameterStore.clear();
        }
    }

    public void addLogonInfo(ApsLogonInfo logonInfo)
    {
        this.logonInfo.add(logonInfo);
    }

    public void addLogonSpec(DatabaseLogOnSpec logonSpec)
    {
        logonSpecs.addUnique(logonSpec);
    }
    
    public void addParameterField(ParameterFieldInfo parameterField)
    {
        parameterStore.add(parameterField);
    }
    
    void addParameter(NameValueRecord param)
    {
        parameterMap.setParameter(param);
    } 
    
    /**
     * Returns false without touching anything while an earlier attempt is pending or no session is
     * attached. Otherwise it resets the session, gives it the current logon infos, logon specs and
     * parameter values, and asks it to validate them.
     */
    public boolean startRefresh(ViewerOptions options)
    {
        if (pending || session == null)
        {
            return false;
        }
        session.reset();
        session.setLogonInfos(logonInfo.getLogonInfos());
        session.setLogonSpecs(logonSpecs.elements());
        session.setParameters(parameterStore.getValues());
        if (!session.isValid())
        {
            // A rejected session blocks every later startRefresh until update clears this flag.
            // The parameter store is rolled back so the rejected values are not kept as committed.
            pending = true;
            parameterStore.rollback();
            return false;
        }

        parameterStore.commit();

        // Only reached after a successful validation and commit; the context comes from the
        // options.
        refreshContext(options.getContext(), options);
        return true;
    }

    /**
     * Clears the pending flag once the context reports any state other than 2. While the state
     * stays at 2, startRefresh keeps refusing.
     */
    public void update(Context context, ViewerOptions options)
    {
        if (context.getState() != 2)
        {
            pending = false;
        }
    }

    /* Internal methods */
    
    protected void refreshContext(Context context, ViewerOptions options)
    {
        // In state 5 the context is reloaded with its own filter, page size and force/refresh
        // flags and null for the first two arguments; in any other state it is only cleared.
        if (context.getState() == 5)
        {
            context.reload(null, null, context.getFilter(), context.getPageSize(), 
                    context.isForce(), context.isRefresh());
        } else
        {
            context.clear();
        }
    }
 }
