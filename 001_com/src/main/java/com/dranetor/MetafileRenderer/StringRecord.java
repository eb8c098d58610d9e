/*
 * Supplies text to the integer-value record parse through readCharString.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class StringRecord extends IntValueRecord {
    String readText(int i) throws IOException {
        return readCharString(i);
    }
}
