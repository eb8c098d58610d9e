/*
 * Result consumer holding a text value, set through setText and returned by
 * PageNode.getStringResult once the request ends with status 0 and no failure. Its consume step
 * matches the export consumer: with a null sink it fires an update unless data is ready and not
 * failed, in which case it releases the request instead.
 */
package com.torvevia.crystalreports.viewer.core;

class StringResultConsumer extends ResultConsumer
{

    private String text;

    public StringResultConsumer(ReportContext applicationHooks, ListenerRegistry listenerRegistry, ReportDocument source)
    {
        super(applicationHooks, listenerRegistry, source);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
    }

    boolean consume(ResultSink server)
    {
        if (super.consume(server))
            return true;
        if (server != null)
            return false;
        if (!(dataReady && !isFailed()))
        {
            getNotifier().fireUpdate();
            return true;
        } else
        {
            releaseRequest();
            return false;
        }
    }

    String debugName()
    {
        return "StringResultConsumer #" + serial;
    }

}
