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
    protected boolean closed = false;
    protected int type;
    protected TextRecordBase formatParams;
    protected LogOnInfoList credentials;
    protected ParameterSpecList coreStrings;
    protected DisplayOptionsList channelList;
    protected String name;
    protected String label;
    protected String extra;
    protected boolean flag;
    private String url;
    private RequestOptions pendingInfo;

    public ReportChannelBase(Viewer viewer, ReportChannel.ChannelConfig channelconfig, boolean flag1)
    {
        super(viewer, channelconfig.url, "");
		// Only the type is set here. The ticket stays at the default until setType is called.
		type = 7;
        formatParams = new TextRecordBase();
        credentials = new LogOnInfoList();
        channelList = new DisplayOptionsList();
        coreStrings = new ParameterSpecList(viewer.getCoreStrings());
        setReportLabel(channelconfig.userId);
        setUrl(channelconfig.name);
        setLabel(channelconfig.path);
        name = channelconfig.extra;
        flag = flag1;
        // These run after setLabel, so a label or extra key in a query string overrides the
        // configured path.
        parseQueryOf(reportName);
        parseQueryOf(name);
        parseParams(url);
    }

    /**
     * Parse the query part that follows '?'
     */
    private void parseQueryOf(String s)
    {
        if (s == null)
            return;
        int i = s.indexOf('?');
        if (i < 0)
        {
            return;
        } else
        {
            parseParams(s.substring(i + 1));
            return;
        }
    }

    /**
     * Pairs are split at "&" and then at "=", and only then decoded, so encoded separators inside
     * keys or values survive. A missing value becomes "". Only the first two "=" tokens are used.
     * The first matching classifier wins, and unmatched pairs become display options.
     */
    private void parseParams(String s)
    {
        if (s == null || s.length() == 0)
            return;
        StringTokenizer stringtokenizer = new StringTokenizer(s, "&");
        do
        {
            if (!stringtokenizer.hasMoreTokens())
                break;
            String s1 = stringtokenizer.nextToken();
            StringTokenizer stringtokenizer1 = new StringTokenizer(s1, "=");
            if (stringtokenizer1.hasMoreTokens())
            {
                String s2 = EncoderDecoder.decode(stringtokenizer1.nextToken());
                String s3 = "";
                if (stringtokenizer1.hasMoreTokens())
                    s3 = EncoderDecoder.decode(stringtokenizer1.nextToken());
                if (ConnectionParams.isConnectionKey(s2))
                    formatParams.put(s2, s3);
                else
                if (LogOnInfo.isCredentialKey(s2))
                    credentials.put(s2, s3);
                else
                if (ParameterSpec.isPromptTag(s2))
                    coreStrings.put(s2, s3);
                else
                if (LabelParam.isLabelKey(s2))
                    setLabel(s3);
                else
                if (ExtraParam.isExtraKey(s2))
                    setExtra(s3);
                else
                    channelList.add(new DisplayOptions(s2, s3));
            }
        } while (true);
    }

    public String getUrl()
    {
        return url;
    }

    public boolean setUrl(String s)
    {
        // True when exactly one of the values is null, or both are set and differ. Parameters are
        // re-parsed only on a change.
        boolean flag1 = url == null != (s == null) || url != null && s != null && !url.equals(s);
        url = s;
        if (flag1)
            parseParams(url);
        return flag1;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean setLabel(String s)
    {
        boolean flag1 = label == null != (s == null) || label != null && s != null && !label.equals(s);
        label = s;
        return flag1;
    }

    public String getExtra()
    {
        return extra;
    }

    public boolean setExtra(String s)
    {
        boolean flag1 = extra == null != (s == null) || extra != null && s != null && !extra.equals(s);
        extra = s;
        return flag1;
    }

    public void setFlag(boolean flag1)
    {
        flag = flag1;
    }

    public int getType()
    {
        return type;
    }

    /**
     * updateTicket only raises the ticket, so moving to a lower type keeps the higher ticket. Type
     * 0 and unknown types leave it unchanged, and types 4 and 5 share 2048.
     */
    public void setType(int i)
    {
        type = i;
        switch (type)
        {
        case 1:
            updateTicket(1536);
            break;

        case 2:
            updateTicket(1792);
            break;

        case 3:
            updateTicket(1793);
            break;

        case 4:
        case 5:
            updateTicket(2048);
            break;

        case 6:
            updateTicket(2144);
            break;

        case 7:
            updateTicket(2336);
            break;

        case 8:
            updateTicket(2816);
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
        // coreStrings is assigned.
        if (coreStrings != null)
            coreStrings.clear();
    }

    /**
     * Adds connection parameters.
     */
    public void setConnectionParams(ConnectionParams connectionparams)
    {
        formatParams.add(connectionparams);
    }

    /**
     * Adds logon info for reports that require a logon.
     */
    public void setLogOnInfo(LogOnInfo logoninfo)
    {
        credentials.add(logoninfo);
    }

    /**
     * Adds a prompted parameter.
     */
    public void setPrompt(ParameterSpec parameterspec)
    {
        coreStrings.add(parameterspec);
    }

    void setDisplayOptions(DisplayOptions displayoptions)
    {
        channelList.add(displayoptions);
    }

    /**
     * Hands the collected parameters to the cache manager; when it is done,
     * the pending request is passed to onChannelReady.
     */
    public boolean tryFinish(Listener listener)
    {
        // Once closed, further calls return false without work. Closed is set only when the cache
        // manager reports it is not done.
        if (!closed && cacheManager != null)
        {
            cacheManager.finish();
            cacheManager.handleObjects(formatParams.elements());
            cacheManager.handleObjects(credentials.elements());
            cacheManager.handleObjects(coreStrings.elements());
            if (cacheManager.isDone())
            {
                coreStrings.saveState();
                onChannelReady(pendingInfo, listener);
                return true;
            } else
            {
                closed = true;
                coreStrings.restoreState();
                return false;
            }
        } else
        {
            return false;
        }
    }

    public void setRequestOptions(RequestOptions requestoptions, Listener listener)
    {
        // A refresh (kind 5) is kept as a page request for its page number and three flags, in a
        // fresh object.
        if (requestoptions.getKind() == 5)
        {
            pendingInfo = new RequestOptions(host);
            pendingInfo.initGetPage(null, null, requestoptions.getPageNumber(), requestoptions.canHavePlaceholders(), requestoptions.canOmitPageCount(), requestoptions.canOmitRedundantBitmaps());
        } else
        {
            pendingInfo = requestoptions;
        }
    }

    protected abstract void onChannelReady(RequestOptions requestoptions, Listener listener);
}
