/*
 * Supplies 32-bit polygon reads, with false as the second argument, to the polygon-list parse.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolygonIntRecord extends PolygonListRecord {
    Polygon readPolygon(int i) throws IOException {
        return readPolygon32(i, false);
    }
}
