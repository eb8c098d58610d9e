package com.dranetor.Utilities;

import java.io.IOException;

/**
 * Input that can report its current position and move to a given position in the stream.
 */
public interface SeekableInput {
    
    /**
     * Seek to the given stream position.
     * @param position the stream position to seek to
     * @throws IOException
     */
    void seek(int position) throws IOException;
    
    /**
     * Tracks the current stream position.
     * @return Stream position in 0 based index.
     * @throws IOException
     */
    int getPosition() throws IOException;
}
