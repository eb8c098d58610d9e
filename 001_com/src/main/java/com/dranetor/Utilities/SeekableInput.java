package com.dranetor.Utilities;

import java.io.IOException;

/**
 * Provides a facility that allows seeking to a specified
 * position in a stream, and retrieving the current
 * stream position.
 */
public interface SeekableInput {
  
  /**
   * Returns the current position of the file pointer.
   * 
   * @return Returns the current position of the file pointer.
   */
  public int getCurByteN() throws IOException;
  
  /**
   * Sets the file-pointer offset.
   * 
   * @param position the position to seek to.
   */
  public void seek(int position) throws IOException;
}
