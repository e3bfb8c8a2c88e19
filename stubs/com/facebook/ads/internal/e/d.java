/*
 * Stand-in for the event store of Facebook's ad SDK (not served by any registry): it keeps in
 * memory the tokens and events that com.facebook.ads.internal.g.g logs, and answers the cursors
 * that g reads, in the column order that g reads them.
 */
package com.facebook.ads.internal.e;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class d {
  /** Token id to token. */
  private final Map<String, String> tokens = new LinkedHashMap<>();
  /** Rows in the column order of c. */
  private final List<Object[]> events = new ArrayList<>();

  public d(Context context) {
  }

  /** Stores the event under its token; an event without a token is refused. */
  public synchronized void a(com.facebook.ads.internal.g.d event, a<String> callback) {
    if (TextUtils.isEmpty(event.token)) {
      callback.a(1, "No token for event " + event.type);
      return;
    }
    String tokenId = null;
    for (Map.Entry<String, String> token : tokens.entrySet()) {
      if (token.getValue().equals(event.token)) {
        tokenId = token.getKey();
      }
    }
    if (tokenId == null) {
      tokenId = UUID.randomUUID().toString();
      tokens.put(tokenId, event.token);
    }
    events.add(new Object[] {UUID.randomUUID().toString(), tokenId, event.type, event.time,
        event.sessionTime, event.sessionId,
        event.data == null ? null : new JSONObject(event.data).toString()});
    callback.a(tokenId);
  }

  /** The first events up to the limit, each after its token's id and token. */
  public synchronized Cursor a(int limit) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"token_id", "token", "id",
        "event_token_id", "type", "time", "session_time", "session_id", "data"});
    for (Object[] event : events.subList(0, Math.min(limit, events.size()))) {
      cursor.addRow(new Object[] {event[1], tokens.get(event[1]), event[0], event[1], event[2],
          event[3], event[4], event[5], event[6]});
    }
    return cursor;
  }

  public synchronized void a(String eventId) {
    for (Iterator<Object[]> it = events.iterator(); it.hasNext(); ) {
      if (it.next()[0].equals(eventId)) {
        it.remove();
      }
    }
  }

  /** Drops the tokens that no event uses. */
  public synchronized void b() {
    for (Iterator<String> it = tokens.keySet().iterator(); it.hasNext(); ) {
      String tokenId = it.next();
      boolean used = false;
      for (Object[] event : events) {
        used |= tokenId.equals(event[1]);
      }
      if (!used) {
        it.remove();
      }
    }
  }

  /** One row: the number of stored events. */
  public synchronized Cursor d() {
    MatrixCursor cursor = new MatrixCursor(new String[] {"count"});
    cursor.addRow(new Object[] {events.size()});
    return cursor;
  }

  public synchronized Cursor e() {
    MatrixCursor cursor = new MatrixCursor(c.NAMES);
    for (Object[] event : events) {
      cursor.addRow(event);
    }
    return cursor;
  }

  public synchronized Cursor f() {
    MatrixCursor cursor = new MatrixCursor(new String[] {"id", "token"});
    for (Map.Entry<String, String> token : tokens.entrySet()) {
      cursor.addRow(new Object[] {token.getKey(), token.getValue()});
    }
    return cursor;
  }

  /** Drops every stored event. */
  public synchronized void g() {
    events.clear();
  }
}
