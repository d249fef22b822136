/*
 * Checks event reporting end to end against a local ApiServer. LogManager.logEvent posts events to
 * the server. When a send fails, ServerLogStore keeps the events in shared preferences under
 * server_log_key and merges them into the next send. The file also checks that saveLogs drops
 * duplicates, and how notifyActivity updates the login, rating and connection preference files.
 * Each test starts a fresh server, points ServerUrls at it and then sets up the store's
 * preferences. Sends run on other threads, so results are polled with Background.await.
 */
package rapid.vpn.main.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import apiserver.ApiServer;

import java.io.File;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.Background;
import rapid.vpn.main.net.config.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    /**
     * One day in milliseconds, used to age the stored login and rating timestamps.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. The base URL can only be set after start,
        // because it contains that port.
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
        // The store needs preferences from the test application before stored() or logEvent can
        // read them.
        ServerLogStore.getInstance().initPrefs(ctx);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String stored() {
        // The raw pending backlog. An empty string means nothing is waiting to be resent.
        return ServerLogStore.getInstance().getPrefs().getString("server_log_key", "");
    }

    /** The server's events of these names, in order (other tests' threads may report here too). */
    private List<JSONObject> sent(String... names) {
        // Keeps the server's arrival order, which the backlog test relies on to see the older
        // event first.
        return server.events().stream().filter(e -> Arrays.asList(names).contains(e.optString("event")))
                .collect(Collectors.toList());
    }

    private static JSONObject event(String name, long time) throws Exception {
        return new JSONObject().put("event", name).put("time", time);
    }

    /** An event logged by the app reaches Api/event with its time; nothing is left pending. */
    @Test
    public void logEventReportsToServer() throws Exception {
        long before = System.currentTimeMillis();
        LogManager.getInstance().logEvent(ctx, "home_click_connect");
        // The recorded time must be no earlier than the moment before the call, so the stamp is
        // taken when the event is logged.
        Background.await(() -> sent("home_click_connect").size() == 1);
        assertTrue(sent("home_click_connect").get(0).optLong("time") >= before);
        assertEquals("", stored());
    }

    /** Server down: the batch is kept locally; the next event sends the backlog with it and clears the store. */
    @Test
    public void failedReportIsKeptAndSentWithNextEvent() throws Exception {
        // With the server stopped the send fails, so the event lands in the store instead.
        server.stop();
        LogManager.getInstance().logEvent(ctx, "offline_event");
        Background.await(() -> stored().contains("offline_event"));

        // The new server gets a new port, so the base URL has to be set again before the next
        // event.
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
        LogManager.getInstance().logEvent(ctx, "online_event");
        // Both events arrive with the stored one first, and the store is empty afterwards.
        Background.await(() -> sent("offline_event", "online_event").size() == 2);
        assertEquals("offline_event", sent("offline_event", "online_event").get(0).opt("event"));
        assertEquals("", stored());
    }

    /** saveLogs merges: the same event at the same time once, entries without a time dropped; takeLogs empties. */
    @Test
    public void saveLogsMergesWithoutDuplicates() throws Exception {
        ServerLogStore store = ServerLogStore.getInstance();
        store.clearLogs();
        // The pair ("a",1) is kept once even though it is given twice. ("a",2) and ("b",1) are
        // kept as distinct events. The entry with no time is dropped, leaving three entries in
        // first-seen order.
        store.saveLogs(new JSONArray().put(event("a", 1)));
        store.saveLogs(new JSONArray().put(event("a", 1)).put(event("a", 2)).put(event("b", 1))
                .put(new JSONObject().put("event", "a")));
        JSONArray taken = store.takeLogs();
        assertEquals(3, taken.length());
        assertEquals("a", taken.getJSONObject(1).getString("event"));
        assertEquals(2, taken.getJSONObject(1).getLong("time"));
        assertEquals("b", taken.getJSONObject(2).getString("event"));
        // takeLogs returns the backlog and empties it, so a second call gives an empty array.
        assertEquals(0, store.takeLogs().length());
    }

    /** notifyActivity: login time set when unset or a week old; an older rating prompt reset unless rated. */
    @Test
    public void notifyActivityRecordsLoginAndResetsRating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences login = ctx.getSharedPreferences("login_files", 0);
        SharedPreferences rating = ctx.getSharedPreferences("type_Evaluate", 0);
        SharedPreferences conn = ctx.getSharedPreferences("conn_times", 0);
        long now = System.currentTimeMillis();

        // With no login_time stored yet, the first call records the current time.
        LogManager.getInstance().notifyActivity(activity);
        assertTrue(now - login.getLong("login_time", 0) < 60000);
        // A login six days old is under a week, so login_time is left alone. The rating prompt
        // shown two days ago without isSubmit is reset to has_show false and has_show_day 0, and
        // conn_success is cleared.
        login.edit().putLong("login_time", now - 6 * DAY).commit();
        rating.edit().putLong("has_show_day", now - 2 * DAY).putBoolean("has_show", true).commit();
        conn.edit().putBoolean("conn_success", true).commit();
        LogManager.getInstance().notifyActivity(activity);
        assertEquals(now - 6 * DAY, login.getLong("login_time", 0));
        assertFalse(rating.getBoolean("has_show", true));
        assertEquals(0, rating.getLong("has_show_day", -1));
        assertFalse(conn.getBoolean("conn_success", true));

        // Exactly seven days counts as a week, so login_time is renewed. With isSubmit true,
        // has_show is kept even though the prompt is two days old.
        login.edit().putLong("login_time", now - 7 * DAY).commit();
        rating.edit().putLong("has_show_day", now - 2 * DAY).putBoolean("has_show", true).putBoolean("isSubmit", true).commit();
        LogManager.getInstance().notifyActivity(activity);
        assertTrue(login.getLong("login_time", 0) >= now);
        assertTrue(rating.getBoolean("has_show", false));

        // A prompt shown one second ago is not old enough to reset, even without isSubmit.
        rating.edit().putLong("has_show_day", now - 1000).putBoolean("isSubmit", false).commit();
        LogManager.getInstance().notifyActivity(activity);
        assertTrue(rating.getBoolean("has_show", false));
    }
}
