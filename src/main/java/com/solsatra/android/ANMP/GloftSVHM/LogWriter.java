/*
 * Writer that sends text to the verbose log under the GLSurfaceView tag, one line at a time.
 * Characters gather in a buffer, each newline emits and empties it, and flush or close emit any
 * partial line.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.util.Log;

import java.io.Writer;

final class LogWriter extends Writer {
  private StringBuilder buffer = new StringBuilder();

  private void flushBuffer() {
    // An empty buffer logs nothing, so blank lines are dropped.
    if (this.buffer.length() <= 0) {
      return;
    }
    Log.v("GLSurfaceView", this.buffer.toString());
    this.buffer.delete(0, this.buffer.length());
  }

  @Override
  public final void close() {
    flushBuffer();
  }

  @Override
  public final void flush() {
    flushBuffer();
  }

  @Override
  public final void write(char[] chars, int offset, int count) {
    for (int i = 0; i < count; i++) {
      char c = chars[(offset + i)];
      if (c == '\n')
        flushBuffer();
      else
        this.buffer.append(c);
    }
  }
}
