/*
 * Stand-in for the native game engine's memory of what it was told: an ordered log of the calls
 * that the Java side makes into the engine (the shadows in this folder write it).
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

public final class EngineLog {
  private static final List<String> calls = new ArrayList<>();

  private EngineLog() {}

  public static synchronized void add(String call) {
    calls.add(call);
  }

  public static synchronized List<String> calls() {
    return new ArrayList<>(calls);
  }

  public static synchronized int count(String prefix) {
    int n = 0;
    for (String c : calls)
      if (c.startsWith(prefix))
        n++;
    return n;
  }

  public static synchronized void clear() {
    calls.clear();
  }
}
