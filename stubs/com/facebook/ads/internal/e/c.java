/*
 * Stand-in for an internal class of Facebook's ad SDK (not served by any registry): only what
 * com.facebook.ads.internal.g.g calls: the column indexes of the event store's events cursor.
 */
package com.facebook.ads.internal.e;

public class c {
  public static final Column a = new Column(0, "id");
  public static final Column b = new Column(1, "token_id");
  public static final Column d = new Column(2, "type");
  public static final Column e = new Column(3, "time");
  public static final Column f = new Column(4, "session_time");
  public static final Column g = new Column(5, "session_id");
  public static final Column h = new Column(6, "data");
  static final String[] NAMES = {a.b, b.b, d.b, e.b, f.b, g.b, h.b};

  public static class Column {
    public final int a;
    public final String b;

    Column(int index, String name) {
      this.a = index;
      this.b = name;
    }
  }
}
