/*
 * A consumer that applies server records to its own message state and forwards parts of it to a
 * MessageContext handler. TslvRecordReader and EMRecord objects fill this message through its
 * setters. Text records, report fields, formats and data reach the handler only when it is a
 * MessageHandler. handleCommand stores a server command and reports it through the ViewerHost.
 * processRecord uses that command, any error and the standalone flag to decide whether end of
 * input ends the run or keeps waiting.
 */
package com.torvevia.crystalreports.viewer.core;

class ServerMessage extends RecordConsumer
{
    private int flags;
    private int[] intArray;
    private String text;
    private int count;
    private TextRecord textRecord;
    private ReportField reportField;
    private ServerError command;
    /**
     * Stays true only with the four-argument constructor. The three-argument constructor clears it
     * after delegating, so those messages finish at end of input.
     */
    private boolean standalone = true;
    protected MessageContext handler;

    ServerMessage(
        ViewerHost viewer, ConsumerRegistry registry, MessageContext handler
        )
    {
        this("ServerMessage", viewer, registry, handler);
        standalone = false;
    }

    ServerMessage(
        String name, ViewerHost viewer, ConsumerRegistry registry,
        MessageContext handler
        )
    {
        super(name, viewer, registry);
        this.handler = handler;
    }

    MessageContext getMessageHandler()
    {
        return handler;
    }

    /**
     * Yields 0 when there is no handler. The option accessors below likewise return 0 or do
     * nothing unless the handler is a MessageHandler.
     */
    int getHandlerId()
    {
        return (handler == null) ? 0 : handler.getId();
    }

    void setHandlerState(int state)
    {
        if (handler != null)
            handler.setState(state);
    }

    int getHandlerOption()
    {
        return (handler instanceof MessageHandler) ?
            ((MessageHandler)handler).getOption() :
            0;
    }

    void setHandlerOption(int option)
    {
        if (handler instanceof MessageHandler)
            ((MessageHandler)handler).setOption(option);
    }

    int getFlags()
    {
        return flags;
    }

    void setFlags(int flags)
    {
        this.flags = flags;
    }

    int[] getIntArray()
    {
        return intArray;
    }

    void setIntArray(int[] value)
    {
        intArray = value;
    }

    String getText()
    {
        return text;
    }

    void setText(String value)
    {
        text = value;
    }

    int getCount()
    {
        return count;
    }

    void setCount(int value)
    {
        count = value;
    }

    TextRecord getTextRecord()
    {
        return textRecord;
    }

    void setTextRecord(TextRecord value)
    {
        textRecord = value;

        if (handler instanceof MessageHandler)
            ((MessageHandler)handler).setTextRecord(value);
    }

    void applyFormat(FormatRecord value)
    {
        if (handler instanceof MessageHandler)
            ((MessageHandler)handler).applyFormat(value);
    }

    ReportField getReportField()
    {
        return reportField;
    }

    void setReportField(ReportField value)
    {
        reportField = value;

        if (handler instanceof MessageHandler)
            ((MessageHandler)handler).setReportField(value);
    }

    void applyData(DataRecord value)
    {
        if (handler instanceof MessageHandler)
            ((MessageHandler)handler).applyData(value);
    }

    /**
     * CODE_NONE clears the stored command. Any other code is stored: CODE_IGNORE then shows
     * nothing, CODE_PARAMS, CODE_STREAM and CODE_ARRAY show a warning, and every other code shows
     * its message as status. For example, code 54 stores the command and calls showWarning, so
     * getCommandCode then returns 54.
     */
    void handleCommand(ServerError command)
    {
        int code = command.getErrorCode();

        if (code == CODE_NONE)
        {
            this.command = null;
            return;
        }

        else
            this.command = command;

        switch (code)
        {
        case CODE_IGNORE :
            break;

        case CODE_PARAMS :
        case CODE_STREAM :
        case CODE_ARRAY  :
            viewer.showWarning(this.command.getErrorMessage());
            break;

        default :
            viewer.showStatus(this.command.getErrorMessage());
            break;
        }
    }

    /**
     * When no command is stored, these report CODE_NONE and an empty string.
     */
    public int getCommandCode()
    {
        return (command == null) ?
             CODE_NONE :
            command.getErrorCode();
    }

    public String getCommandText()
    {
        return (command == null) ?
            "" :
            command.getErrorMessage();
    }

    /**
     * The base class runs first, so a reader whose value names an E_Object class never reaches the
     * EMRecord lookup below. A null record has already marked the consumer done and unregistered
     * it.
     */
    boolean processRecord(Record record)
    {
        if (super.processRecord(record))
            return true;

        if (record == null)
        {
            // With an error or a stored command, returning true at end of input ends the run;
            // false keeps the loop waiting in takeRecord for another page.
            if (hasError())
                return true;

            else if (command != null)
            {
                // A stream command may be resumed: if the handler accepts the message again, the
                // consumer re-registers and returning false waits for the resubmitted answer.
                if (command.getErrorCode() == CODE_STREAM)
                {
                    // Clearing also resets the viewer before the handler is asked to take the
                    // message again.
                    clearCommand();

                    if ((handler instanceof MessageHandler) &&
                        ((MessageHandler)handler).handleMessage(this))
                    {
                        // Registering again undoes the unregister that the base performed at end
                        // of input.
                        registry.register(this);
                        return false;
                    }
                }

                return true;
            }

            else if (standalone)
                return false;

            else
                return true;
        }

        // Reached only when no E_Object class matched. A failed read is logged yet still counts as
        // handled, and an unknown class name returns false, which ends the run.
        if (record instanceof TslvRecordReader)
        {
            TslvRecordReader reader = (TslvRecordReader)record;
            String className = EMRecord.getClassName(reader.value);

            if (className == null)
                return false;

            EMRecord emRecord = EMRecord.create(reader.value);

            if ((emRecord == null) || !emRecord.read(reader, this))
                System.err.println(
                    "Couldn't initialize an '" + className + "' object."
                    );

            return true;
        }

        else
        if (record instanceof EMRecord)
        {
            // Pre-built records write their values through accept; a false result is only logged.
            if (!((EMRecord)record).accept(this))
                System.err.println("Couldn't initialize an 'EM_Object'.");

            return true;
        }

        else
            return false;
    }

    void clearCommand()
    {
        command = null;
        viewer.reset();
    }

    String describeDefault()
    {
        return "ServerMessage #" + instanceId;
    }
}
