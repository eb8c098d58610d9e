/*
 * Supplies 16-bit coordinates to the point-array parse.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class ShortPointsRecord extends PointArrayRecord {
    Point readPoint() throws IOException {
        return readPoint16();
    }
}
