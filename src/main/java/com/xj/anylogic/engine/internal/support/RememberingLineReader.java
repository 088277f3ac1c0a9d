/*
 * Reads lines and can mark a point, record every line read after it, then replay those lines once
 * recording stops. While remembering, each line from the underlying reader is also appended to
 * lineBuffer; stopRemembering rewinds to the buffer start, and later reads hand out the kept lines
 * before reading new ones. rememberLine and stopRemembering must alternate, or they throw
 * IllegalStateException.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

final class RememberingLineReader implements com.xj.anylogic.engine.internal.support.TextSource
{
  private final LineNumberReader reader;
  private List<String> lineBuffer = new ArrayList();
  

  private int bufferIndex = 0;
  private boolean remembering = false;
  
  public RememberingLineReader(Reader reader) {
    this.reader = new LineNumberReader(reader);
  }
  
  @Override
  public final String readLine() throws IOException
  {
    if (remembering) {
      if (bufferIndex < lineBuffer.size()) {
        return lineBuffer.get(bufferIndex++);
      }
      String line = reader.readLine();
      lineBuffer.add(line);
      bufferIndex = lineBuffer.size();
      return line;
    }
    if (bufferIndex < lineBuffer.size()) {
      // set returns the kept line and nulls its slot, keeping the list size so that getLength
      // stays correct.
      return lineBuffer.set(bufferIndex++, null);
    }
    return reader.readLine();
  }
  

  public final void rememberLine()
  {
    if (remembering) {
      throw new IllegalStateException("Already has remembered line");
    }
    remembering = true;
    // Drops lines that were already replayed, so the new recording starts at the first unread one.
    if (bufferIndex >= lineBuffer.size()) {
      lineBuffer.clear();
    } else if (bufferIndex > 0) {
      lineBuffer = new ArrayList(lineBuffer.subList(bufferIndex, lineBuffer.size()));
    }
    bufferIndex = 0;
  }
  
  public final void stopRemembering(boolean markLastLineVisited)
  {
    if (!remembering) {
      throw new IllegalStateException("Has no remembered line");
    }
    remembering = false;
    bufferIndex = 0;
  }
  
  public final void close() throws java.io.IOException
  {
    remembering = false;
    lineBuffer.clear();
    bufferIndex = 0;
    reader.close();
  }
  
  @Override
  public final int getLength()
  {
    // Lines the caller has consumed: lines read from the underlying reader minus those buffered
    // but not yet replayed, e.g. 3 recorded then rewound gives 3 - 3 = 0.
    return reader.getLineNumber() - (lineBuffer.size() - bufferIndex);
  }
}
