/*
 * Checks the three ways InterstitialController shows an ad: tryShow with and without waiting for a
 * load, and the splash path showOrLoad. Each callback is a note that appends its label to one
 * shared log. Comparing log.toString() after each step proves both whether and when a callback
 * ran. Every idle(1) moves the main looper on one second, which is when the controller's load and
 * close events are delivered.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalmero.stoptabaco.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class InterstitialControllerTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every note in a test, so the order of entries is the order in which the callbacks
     * fired.
     */
    private final List<String> log = new ArrayList<>();

    private Runnable note(String s) {
        return () -> log.add(s);
    }

    // show: not loaded goes on at once and loads; loaded shows and goes on only after the close, then reloads
    @Test
    public void showWaitsForCloseAndReloads() {
        InterstitialController ads = new InterstitialController(app, "unit");
        // Nothing is loaded yet, so tryShow returns false and runs the note before returning.
        assertFalse(ads.tryShow(note("now"), false));
        assertEquals("[now]", log.toString());
        idle(1);
        // One second later the load has completed, so tryShow returns true and holds the note
        // until the ad closes.
        assertTrue(ads.tryShow(note("closed"), false));
        assertEquals("[now]", log.toString());
        idle(1);
        assertEquals("[now, closed]", log.toString());
        assertFalse(ads.isShowing());
        assertTrue(ads.isLoaded());
    }

    // load first: waits for the load and shows; while loading or when the load fails it goes on once
    @Test
    public void loadFirstWaitsOnce() {
        InterstitialController ads = new InterstitialController(app, "unit");
        // With the second argument true, the note is held for the load instead of running now, so
        // the log stays empty.
        assertFalse(ads.tryShow(note("shown"), true));
        assertTrue(log.isEmpty());
        idle(1);
        assertEquals("[shown]", log.toString());

        InterstitialController loading = new InterstitialController(app, "unit");
        loading.load();
        // A load is already in flight, so the note runs at once instead of waiting for it.
        loading.tryShow(note("loading"), true);
        assertEquals("[shown, loading]", log.toString());

        // A null unit id is the case the test treats as a failing load; its note still runs once
        // after idle.
        InterstitialController failing = new InterstitialController(app, null);
        failing.tryShow(note("failed"), true);
        idle(1);
        assertEquals("[shown, loading, failed]", log.toString());
    }

    // splash paths: showOrLoad goes on after the load, or with an ad ready shows it and goes on after the close;
    // show() with an ad on screen leaves its close handler in place
    @Test
    public void splashLoadAndShow() {
        InterstitialController ads = new InterstitialController(app, "unit");
        ads.showOrLoad(note("loaded"));
        assertTrue(log.isEmpty());
        idle(1);
        ads.showOrLoad(note("closed"));
        // The ad is on screen now, so it no longer counts as loaded until the close.
        assertFalse(ads.isLoaded());
        assertEquals("[loaded]", log.toString());
        idle(1);
        assertEquals("[loaded, closed]", log.toString());

        assertTrue(ads.tryShow(note("closed again"), false));
        // A second show() while the ad is up must leave the handler set at the tryShow above; the
        // log proves "closed again" still fires.
        ads.show();
        idle(1);
        assertEquals("[loaded, closed, closed again]", log.toString());
        assertFalse(ads.isShowing());
    }
}
