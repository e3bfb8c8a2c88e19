/*
 * Calls the event manager's methods in the order the SDK would, and checks the JSON payload, the
 * event store and the settings in the "fb_ads" preferences. Events go into an in-memory store
 * keyed by token ids. The tests set a batch limit and debug data in the preferences, then check
 * which events appear in the payload and which server answers delete or keep them.
 */
package com.facebook.ads.internal.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/** The ad SDK's event manager, called as the SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {
    private static final Map<String, String> DATA = Collections.singletonMap("k", "v");
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("fb_ads", 0);
    /**
     * Set again before every test.
     */
    private g manager;

    @Before
    public void freshProcess() throws Exception {
        Field instance = g.class.getDeclaredField("b");
        instance.setAccessible(true);
        // Sets the static field to null by reflection, so each test's call to g.a(app) starts from
        // a null field rather than from whatever an earlier test in the same JVM left there.
        instance.set(null, null);
        manager = g.a(app);
    }

    private void limit(int events) {
        settings.edit().putInt("event_limit", events).commit();
    }

    private void debug(String data) {
        settings.edit().putBoolean("debug", true).putString("debug_data", data).commit();
    }

    private JSONArray events() throws Exception {
        return manager.a().getJSONArray("events");
    }

    /**
     * Takes its arguments as (id, code, dbtype) triples; a count that is not a multiple of three
     * throws ArrayIndexOutOfBoundsException.
     */
    private static JSONArray answer(Object... idCodeDbtype) throws Exception {
        JSONArray response = new JSONArray();
        for (int i = 0; i < idCodeDbtype.length; i += 3) {
            response.put(new JSONObject().put("id", idCodeDbtype[i]).put("code", idCodeDbtype[i + 1])
                    .put("dbtype", idCodeDbtype[i + 2]));
        }
        return response;
    }

    @Test
    public void eventsLoggedByNameFormThePayload() throws Exception {
        // With nothing logged and no debug data, the payload must be null.
        assertNull(manager.a());
        manager.a("tokenA", DATA);
        manager.b("tokenA", DATA);
        manager.c("tokenB", DATA);
        manager.d("tokenB", DATA);
        manager.e("tokenB", DATA);
        manager.f("tokenC", null);
        manager.g("tokenC", DATA);
        manager.a("", DATA);
        manager.b(null, DATA);
        JSONObject payload = manager.a();
        JSONArray events = payload.getJSONArray("events");
        // Of nine calls, the store refuses the one with an empty token and the one with a null
        // token, which leaves 7 events under three distinct tokens.
        assertEquals(7, events.length());
        assertEquals(3, payload.getJSONObject("tokens").length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("i", first.getString("type"));
        assertEquals("tokenA", payload.getJSONObject("tokens").getString(first.getString("token_id")));
        assertEquals("v", first.getJSONObject("data").getString("k"));
        // The event logged with null data must still carry an empty data object.
        assertEquals(0, events.getJSONObject(5).getJSONObject("data").length());
        assertFalse(payload.has("debug"));
    }

    @Test
    public void aPositiveLimitBatchesEventsAndDebugModeAddsDebugData() throws Exception {
        limit(2);
        debug("[{\"x\":1}]");
        // Debug data alone produces a payload that has a debug array and no events key.
        assertEquals(1, manager.a().getJSONArray("debug").length());
        assertFalse(manager.a().has("events"));
        manager.a("tokenA", DATA);
        manager.a("tokenB", DATA);
        manager.a("tokenC", DATA);
        JSONObject payload = manager.a();
        // With a limit of 2, the store returns only the first two of three events, and only their
        // two tokens.
        assertEquals(2, payload.getJSONArray("events").length());
        assertEquals(2, payload.getJSONObject("tokens").length());
        assertEquals("tokenA", payload.getJSONObject("tokens")
                .getString(payload.getJSONArray("events").getJSONObject(0).getString("token_id")));
        assertTrue(payload.has("debug"));
    }

    @Test
    public void answersDeleteOrKeepEvents() throws Exception {
        for (int i = 0; i < 5; i++) {
            manager.a("token", DATA);
        }
        JSONArray events = events();
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = events.getJSONObject(i).getString("id");
        }
        JSONArray response = answer(ids[0], 1, 0, ids[1], 2500, 0, ids[2], 1500, 0, ids[3], 3000, 0);
        response.put(new JSONObject().put("code", 1));
        // The test expects false here, with the events answered with codes 1 and 2500 deleted and
        // those answered with 1500 and 3000 kept, which leaves ids 2, 3 and 4. The entry with no
        // id is part of this answer.
        assertFalse(manager.a(response));
        assertEquals(3, events().length());
        assertTrue(manager.a(answer(ids[2], 1, 0)));
        // Code 1 deletes ids[2], which leaves ids[3] first.
        assertEquals(ids[3], events().getJSONObject(0).getString("id"));

        debug("[1]");
        // With debug data set, answering both remaining events with dbtype 1 must keep both and
        // remove the stored debug data.
        assertTrue(manager.a(answer(ids[3], 1, 1, ids[4], 2000, 1)));
        assertEquals(2, events().length());
        assertFalse(settings.contains("debug_data"));
    }

    @Test
    public void anEarlyUploadIsAskedOnlyAboveAPositiveThreshold() {
        manager.a("token", DATA);
        manager.a("token", DATA);
        // Without a positive limit, the test expects false even with events stored.
        assertFalse(manager.c());
        limit(2);
        assertFalse(manager.c());
        manager.a("token", DATA);
        // With a limit of 2, two events give false and the third gives true, so the count must be
        // above the limit.
        assertTrue(manager.c());
    }
}
