/*
 * Supplies text to the integer-value record parse through readAnsiString.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class WideStringRecord extends IntValueRecord {
    String readText(int i) throws IOException {
        return readAnsiString(i);
    }
}
