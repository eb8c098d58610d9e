/*
 * Supplies text to the fillable-record parse through readAnsiString.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class TextRecord3 extends MetaFillableRecord {
    String readText(int i) throws IOException {
        return readAnsiString(i);
    }
}
