/*
 * Carries the state of one server message record while it is processed: its channel, its record
 * values and the last server request. processRecord first defers to ViewerOptions. A ValueReader
 * source is turned into a FieldValueBase by its tag and read against this context, a
 * FieldValueBase source is processed directly, and a null source finishes the message.
 * dispatchRequest saves typed server messages and routes them to the listener and the current
 * request; a saved type 54 later drives a reconnect attempt. The parameter and cookie setters also
 * forward to the channel when it is an AbstractReportChannel.
 */
package com.torvevia.crystalreports.viewer.core;

// context for a server message record being processed
class RecordContext extends ViewerOptions
{
    RecordContext( Owner owner, RecordRegistry registry, ReportChannel channel )
    {
        this( "ServerMessage", owner, registry, channel );
        // Only this constructor clears countingRequests, so only the plain ServerMessage context
        // reports to the current request when its source ends.
        countingRequests = false;
    }

    RecordContext( String name, Owner owner, RecordRegistry registry, ReportChannel channel )
    {
        super( name, owner, registry );
        this.channel = channel;
    }

    ReportChannel getChannel()
    {
        return channel;
    }

    int getChannelLength()
    {
        // Without a channel the length is 0 and position changes are ignored. The index calls
        // likewise fall back to 0, or do nothing, unless the channel is an AbstractReportChannel.
        return ( channel == null ) ? 0 : channel.getLength();
    }

    void setChannelPosition( int position )
    {
        if ( channel != null )
            channel.setPosition( position );
    }

    int getChannelIndex()
    {
        return ( channel instanceof AbstractReportChannel ) ?
               ( (AbstractReportChannel) channel ).getIndex() : 0;
    }

    void setChannelIndex( int index )
    {
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).setIndex( index );
    }

    // record setters/getters

    int getSequence()
    {
        return sequence;
    }

    void setSequence ( int sequence )
    {
        this.sequence = sequence;
    }

    int[] getValues()
    {
        return values;
    }

    void setValues( int[] values )
    {
        this.values = values;
    }

    String getLabel()
    {
        return label;
    }

    void setLabel( String label )
    {
        this.label = label;
    }

    int getMode()
    {
        return mode;
    }

    void setMode( int mode )
    {
        this.mode = mode;
    }

    Parameter getParameter()
    {
        return parameter;
    }

    void setParameter( Parameter parameter )
    {
        // The value is kept locally and pushed to the channel, so both see the same parameter;
        // other ReportChannel types get only the local copy.
        this.parameter = parameter;
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).setParameter( parameter );
    }

    void applyCommand( DatabaseLogOnSpec command )
    {
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).applyCommand( command );
    }

    ParameterFieldInfo getCookie()
    {
        return cookie;
    }

    void setCookie( ParameterFieldInfo cookie )
    {
        this.cookie = cookie;
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).setCookie( cookie );
    }

    void applySetting( NameValueRecord setting )
    {
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).applySetting( setting );
    }

    void applyFormat( FormatOptions options )
    {
        if ( channel instanceof AbstractReportChannel )
            ( (AbstractReportChannel) channel ).applyFormat( options );
    }

    // handle a message sent by the server; type 0 clears the current one

    void dispatchRequest( IntStringRecord message )
    {
        int type = message.getType();
        // Type 0 clears the saved request without notifying anyone, so getRequestCode returns 0
        // afterwards.
        if ( type == 0 )
        {
            request = null;
            return;
        }
        request = message; // save request

        // 52 shows an error. 54 suspends the current request and leaves request set for a
        // reconnect in processRecord. 55 fails the current request with the text. 545 cancels. Any
        // other nonzero type fails the request but shows a plain message.
        switch ( type )
        {
        case 52:
            listener.showError( request.getValue() );
            break;
        case 54:
            if ( getCurrentRequest() != null )
                getCurrentRequest().suspend();
            listener.showError( request.getValue() );
            break;
        case 55:
            if ( getCurrentRequest() != null )
                getCurrentRequest().failWithMessage( request.getValue() );
            listener.showError( request.getValue() );
            break;
        case 545:
            cancel();
            break;
        default:
            if ( getCurrentRequest() != null )
                getCurrentRequest().failWithMessage( request.getValue() );
            listener.showMessage( request.getValue() );
            break;
        }
    }

    public int getRequestCode()
    {
        return ( request == null ) ? 0 : request.getType();
    }

    public String getRequestText()
    {
        return ( request == null ) ? "" : request.getValue();
    }

    boolean processRecord( RecordSource source )
    {
        if ( super.processRecord( source ) )
            return true;

        // no source: finish processing of the message
        if ( source == null )
        {
            // With a null source, an error or a saved request counts as finished, unless a type 54
            // reconnect succeeds.
            if ( hasError() )
                return true;

            if ( request != null )
            {
                if ( request.getType() == 54 )
                {
                    // reset clears the request and hides progress before the reconnect. On success
                    // the context registers itself again and returns false to wait for more
                    // records; on failure it cancels.
                    reset();
                    if ( channel instanceof AbstractReportChannel )
                    {
                        // try to reconnect
                        if ( ( (AbstractReportChannel) channel ).reconnect( this ) )
                        {
                            registry.register( this );
                            return false; // still waiting
                        }
                    }
                    cancel();
                }
                return true;
            }
            // Contexts built with the four-argument constructor return false here and never report
            // to the current request.
            if ( countingRequests )
                return false;

            // report to any outstanding request
            if ( getCurrentRequest() != null )
                getCurrentRequest().report();
            return true;
        }

        if ( source instanceof ValueReader )
        {
            ValueReader reader = (ValueReader) source;
            String className = FieldValueBase.getClassName( reader.tag );
            // An unknown tag returns false so other handlers can try the record. A known tag whose
            // object fails to create or read is only logged, yet still counts as handled.
            if ( className == null )
                return false; // Unknown record

            FieldValueBase em_object = FieldValueBase.create( reader.tag );
            if ( em_object == null || !em_object.read( reader, this ) )
                System.err.println( "Couldn't initialize an '" + className + "' object." );
            return true;
        }
        if ( source instanceof FieldValueBase )
        {
            if ( ! ( (FieldValueBase) source ).process( this ) )
                System.err.println( "Couldn't initialize an 'EM_Object'." );
            return true;
        }
        return false;
    }

    void reset()
    {
        // Clearing the request and the done flag lets this context be reused after a reconnect.
        request = null;
        done = false;
        listener.hideProgress();
    }

    String describe()
    {
        return "ServerMessage #" + instanceId;
    }

    protected ReportChannel channel;
    // record data
    private int values[], sequence;
    // request
    private IntStringRecord request;
    // false for the plain "ServerMessage" context
    private boolean countingRequests = true;

    // --------------------- record fields data ---------------------

    private String label;
    private int mode;
    private Parameter parameter;
    private ParameterFieldInfo cookie;
}
