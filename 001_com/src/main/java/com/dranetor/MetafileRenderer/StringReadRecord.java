/*
 * Supplies text to the fillable-record parse through readCharString.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class StringReadRecord extends MetaFillableRecord {
    String readText(int i) throws IOException {
        return readCharString(i);
    }
}
