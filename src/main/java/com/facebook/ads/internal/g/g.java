/*
 * Records ad events and builds the JSON batches that report them. Callers get the shared instance
 * from a(Context). Each named logging method turns a non-empty name and its parameters into a
 * request carrying the static sessionTime and sessionId, and hands it to f through a(d). The
 * instance is also passed to e as its callback. Its overrides build the upload payload in a(),
 * process the per-event response in a(JSONArray), test a stored count against a limit in c(), and
 * call f.g() then f.b() in b().
 */
package com.facebook.ads.internal.g;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.i_2;
import com.facebook.ads.internal.util.z;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g implements e.a, f {
  private static final String TAG = g.class.getSimpleName();
  private static volatile g b = null;
  /**
   * Written once in a(Context), then copied into every request built below.
   */
  private static String sessionId;
  private static double sessionTime;
  private final Context context;
  private final com.facebook.ads.internal.e.d f;
  private final e e;

  protected g(Context context) {
    f = new com.facebook.ads.internal.e.d(context);
    e = new e(context, this);
    e.b();
    this.context = context;

    com.facebook.ads.internal.d.a.a(context).a();
  }

  /**
   * Double-checked lazy singleton. The lock is the application context, so all callers share one
   * lock and one instance. The static sessionTime and sessionId are filled once, together with
   * the instance.
   */
  public static g a(Context context) {
    if (b == null) {
      Context appContext = context.getApplicationContext();
      synchronized (appContext) {
        if (b == null) {
          g instance = new g(appContext);
          com.facebook.ads.internal.f.g.a();
          sessionTime = com.facebook.ads.internal.f.g.b();
          sessionId = com.facebook.ads.internal.f.g.c();
          // Publishing b last, through the volatile field, means any thread that reads a non-null
          // b also sees sessionTime and sessionId set.
          b = instance;
        }
      }
    }

    return b;
  }

  /**
   * Batch used when a positive limit is set. The result is null unless f.a(eventLimit) has rows or
   * i_2.e(context) holds with a non-empty debug array. A JSONException also yields null, and both
   * cursors are closed in finally.
   */
  private JSONObject a(int eventLimit) {
    Cursor tokens = null;
    Cursor events = null;
    JSONObject payload = null;
    try {
      tokens = f.d();
      events = f.a(eventLimit);
      JSONObject json = null;
      if (events.getCount() > 0) {
        json = new JSONObject();
        JSONObject tokenJson = a(events);
        json.put("tokens", tokenJson);
        JSONArray eventsJson = c(events);
        json.put("events", eventsJson);
      }

      if (i_2.e(context)) {
        JSONArray debugData = com.facebook.ads.internal.util.o.a(context);
        if (debugData != null && debugData.length() > 0) {
          if (json == null) {
            json = new JSONObject();
          }
          json.put("debug", debugData);
        }
      }
      payload = json;
    } catch (JSONException ex) {
      // malformed data yields no payload
    } finally {
      if (tokens != null) {
        tokens.close();
      }
      if (events != null) {
        events.close();
      }
    }
    return payload;
  }

  /**
   * Maps each row to a key and value from columns 0 and 1; a repeated key keeps the later row's
   * value.
   */
  private JSONObject a(Cursor tokenCursor) throws JSONException {
    JSONObject json = new JSONObject();
    while (tokenCursor.moveToNext()) {
      json.put(tokenCursor.getString(0), tokenCursor.getString(1));
    }
    return json;
  }

  /**
   * Sends the request through f with a callback that first calls the super methods. On error it
   * logs the message unless the request is a c. On success it calls e.a() when request.i() is true
   * and e.b() otherwise.
   */
  private void a(final d request) {
    f.a(
        request, new com.facebook.ads.internal.e.a<String>() {
          @Override
          public void a(int error, String message) {
            super.a(error, message);
            if (!(request instanceof c)) {
              g.this.b(message);
            }
          }

          @Override
          public void a(String tokenId) {
            super.a(tokenId);
            if (request.i()) {
              g.this.e.a();
            } else {
              g.this.e.b();
            }
          }
        });
  }

  private JSONArray b(Cursor eventsCursor) throws JSONException {
    JSONArray json = new JSONArray();
    // Rewinds to before the first row so the loop covers every row, whatever position an earlier
    // reader left the cursor at.
    eventsCursor.moveToPosition(-1);
    while (eventsCursor.moveToNext()) {
      JSONObject event = new JSONObject();
      event.put("id", eventsCursor.getString(com.facebook.ads.internal.e.c.a.a));
      event.put("token_id", eventsCursor.getString(com.facebook.ads.internal.e.c.b.a));
      event.put("type", eventsCursor.getString(com.facebook.ads.internal.e.c.d.a));
      event.put("time", com.facebook.ads.internal.util.g.a(eventsCursor.getDouble(com.facebook.ads.internal.e.c.e.a)));
      event.put(
          "session_time", com.facebook.ads.internal.util.g.a(eventsCursor.getDouble(com.facebook.ads.internal.e.c.f.a)));
      event.put("session_id", eventsCursor.getString(com.facebook.ads.internal.e.c.g.a));
      String data = eventsCursor.getString(com.facebook.ads.internal.e.c.h.a);
      // A null data column becomes an empty object; text that is not a JSON object throws, and the
      // caller then returns null.
      event.put("data", data != null ? new JSONObject(data) : new JSONObject());
      json.put(event);
    }
    return json;
  }

  private JSONArray c(Cursor eventsCursor) throws JSONException {
    JSONArray json = new JSONArray();
    eventsCursor.moveToPosition(-1);
    while (eventsCursor.moveToNext()) {
      JSONObject event = new JSONObject();
      // Same event shape as b(Cursor), but read by fixed column positions: token id 0, id 2, type
      // 4, times 5 and 6, session id 7, data 8.
      event.put("id", eventsCursor.getString(2));
      event.put("token_id", eventsCursor.getString(0));
      event.put("type", eventsCursor.getString(4));
      event.put("time", com.facebook.ads.internal.util.g.a(eventsCursor.getDouble(5)));
      event.put("session_time", com.facebook.ads.internal.util.g.a(eventsCursor.getDouble(6)));
      event.put("session_id", eventsCursor.getString(7));
      String data = eventsCursor.getString(8);
      event.put("data", data != null ? new JSONObject(data) : new JSONObject());
      json.put(event);
    }
    return json;
  }

  private JSONObject d() {
    Cursor tokens = null;
    Cursor events = null;
    JSONObject payload = null;
    try {
      tokens = f.f();
      events = f.e();
      JSONObject json = null;
      // Both cursors must have rows; for example, 3 tokens and 0 events gives no event data, and a
      // null result unless debug data is added.
      if (tokens.getCount() > 0 && events.getCount() > 0) {
        json = new JSONObject();
        JSONObject tokenJson = a(tokens);
        json.put("tokens", tokenJson);
        JSONArray eventsJson = b(events);
        json.put("events", eventsJson);
      }

      if (i_2.e(context)) {
        JSONArray debugData = com.facebook.ads.internal.util.o.a(context);
        if (debugData != null && debugData.length() > 0) {
          if (json == null) {
            json = new JSONObject();
          }
          json.put("debug", debugData);
        }
      }
      payload = json;
    } catch (JSONException ex) {
      // malformed data yields no payload
    } finally {
      if (tokens != null) {
        tokens.close();
      }
      if (events != null) {
        events.close();
      }
    }
    return payload;
  }

  @Override
  public JSONObject a() {
    // A limit of 50 gives a(50); 0 or a negative value falls back to d().
    int eventLimit = i_2.h(context);
    if (eventLimit > 0) {
      return a(eventLimit);
    } else {
      return d();
    }
  }

  @Override
  public void a(String url) {
    new z().execute(url);
  }

  public void a(String urls, com.facebook.ads.internal.util.l listener) {
    a(new a(urls, sessionTime, sessionId, listener));
  }

  @Override
  public void a(String name, Map<String, String> parameters) {
    // TextUtils.isEmpty also covers null, so an absent name builds no request; the loggers below
    // use the same guard.
    if (!TextUtils.isEmpty(name)) {
      a(new i(context, name, sessionTime, sessionId, parameters));
    }
  }

  public void a(
      String loggingUrl, Map<String, String> parameters, String name, h cachedEvent) {
    a(
        new l(context, loggingUrl, sessionTime, sessionId, parameters, name, cachedEvent));
  }

  /**
   * Code 1 or 2000 to 2999 passes the id to f.a, unless debug is on and dbtype is 1, in which case
   * o.b(context) runs once after the loop. Code 1000 to 1999 makes the result false. Other codes
   * and malformed entries are skipped. For example, [{id 7, code 1}, {id 8, code 1500}] calls
   * f.a("7") and returns false.
   */
  @Override
  public boolean a(JSONArray response) {
    boolean debugMode = false;
    boolean eventReady = true;
    boolean anyDebugResponse = i_2.e(context);
    for (int i = 0; i < response.length(); i++) {
      try {
        JSONObject object = response.getJSONObject(i);
        String eventId = object.getString("id");
        final int code = object.getInt("code");
        if (code == 1) {
          boolean disableInDebug =
              anyDebugResponse && object.optInt("dbtype", 0) == 1;
          if (disableInDebug) {
            debugMode = true;
          } else {
            f.a(eventId);
          }
        } else {
          if (code >= 1000 && code < 2000) {
            eventReady = false;
            continue;
          }
          if (code >= 2000 && code < 3000) {
            boolean disableInDebug =
                anyDebugResponse && object.optInt("dbtype", 0) == 1;
            if (disableInDebug) {
              debugMode = true;
            } else {
              f.a(eventId);
            }
          }
        }
      } catch (JSONException e) { // Ignore
      }
    }
    if (debugMode) {
      com.facebook.ads.internal.util.o.b(context);
    }
    return eventReady;
  }

  @Override
  public boolean c() {
    // True only for a positive threshold exceeded by the integer in column 0 of the first row:
    // threshold 20 with 21 gives true, with 20 gives false. The finally block closes the cursor
    // even on the early returns.
    int eventThreshold = i_2.h(context);
    if (eventThreshold < 1) {
      return false;
    }
    Cursor eventsCountCursor = null;
    try {
      eventsCountCursor = f.d();
      if (eventsCountCursor.moveToFirst()) {
        int eventsCount = eventsCountCursor.getInt(0);
        return eventsCount > eventThreshold;
      }
      return false;
    } finally {
      if (eventsCountCursor != null) {
        eventsCountCursor.close();
      }
    }
  }

  @Override
  public void b() {
    f.g();
    f.b();
  }

  public void b(String message) {
    Log.e(TAG, "AdEventManager error: " + message);
  }

  @Override
  public void b(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new k(context, name, sessionTime, sessionId, parameters));
    }
  }

  @Override
  public void c(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new o(context, name, sessionTime, sessionId, parameters));
    }
  }

  @Override
  public void d(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new m(name, sessionTime, sessionId, parameters));
    }
  }

  @Override
  public void e(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new b(context, name, sessionTime, sessionId, parameters));
    }
  }

  public void f(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new j(context, name, sessionTime, sessionId, parameters));
    }
  }

  public void g(String name, Map<String, String> parameters) {
    if (!TextUtils.isEmpty(name)) {
      a(new n(context, name, sessionTime, sessionId, parameters));
    }
  }
}
