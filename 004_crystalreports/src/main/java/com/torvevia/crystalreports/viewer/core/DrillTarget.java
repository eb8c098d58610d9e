/*
 * Record that carries a count-prefixed list of integers and a text label. read decodes both from a
 * ValueReader and then hands them to process, which sets them as the RecordContext's values and
 * label.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class DrillTarget extends EMRecord {
    private int[] numbers;
    private String text = "";

    public DrillTarget() {
        super();
    }

    public DrillTarget(int[] numbers, String text) {
        this.numbers = numbers;
        this.text = text;
    }

    public boolean read(ValueReader input, RecordContext context) {
        try {
            int count = input.readCompactShort();

            numbers = new int[count];

            for (int i = 0; i < count; ++i) {
                numbers[i] = input.readCompactInt();
            }

            text = input.readString();
        } catch (IOException ex) {
            // Any read failure, including a list cut short, returns false before process runs, so
            // this record never reaches the context.
            return false;
        }

        return process(context);
    }

    public boolean process(RecordContext context) {
        context.setValues(numbers);
        context.setLabel(text);

        return true;
    }
}
