/*
 * A record that carries an int array and a text. It parses both from a reader and copies them into
 * a ServerMessage.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class IntArrayRecord extends EMRecord
{
    private int[] values;
    private String text = "";

    public IntArrayRecord() {}

    public IntArrayRecord(int[] values, String text)
    {
        this.values = values;
        this.text = text;
    }

    /**
     * Reads a compressed-short count, then that many compressed ints, then a nullable string. An
     * IOException returns false without touching the message.
     */
    public boolean read(TslvRecordReader reader, ServerMessage message)
    {
        try
        {
            int count = reader.readCompressedShort();
            values = new int[count];

            for (int i = 0; i < count; i++)
                values[i] = reader.readCompressedInt();

            text = reader.readNullableString();
        }

        catch (IOException e)
        {
            return false;
        }

        return accept(message);
    }

    public boolean accept(ServerMessage message)
    {
        message.setIntArray(values);
        message.setText(text);
        return true;
    }
}
