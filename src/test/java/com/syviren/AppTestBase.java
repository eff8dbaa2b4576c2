/*
 * Gives each test a fresh ShopServer and writes its URL into the syviren.server property, which
 * ServerSetting reads on every request, so the app's calls reach that server. waitUntil is the
 * main way to let work complete: it advances the main looper in 100 ms steps of virtual time and
 * sleeps real time so the server's threads can answer. The other helpers read what is on screen,
 * namely dialogs, their messages and visible texts, so tests can assert on what a person would
 * see.
 */
package com.syviren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Starts the stand-in server on a free port, points the app at it, and drives the app the way a
 * person would: through Welcome_screen into Home_activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose any free port.
        server = ShopServer.start(0);
        System.setProperty("syviren.server", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so a later test never sends requests to a stopped
        // server.
        System.clearProperty("syviren.server");
        server.stop();
    }

    /** Runs the main looper, time included, until the condition holds (the server answers on its own threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 600 rounds of 100 ms looper time and 20 ms sleep: 60 s of virtual time and at least 12 s
        // of real time before the last check.
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The final call decides; if it is still false the test fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /**
     * Taps twice, 300 ms apart. The reply to the first tap's delayed request (run at 400 ms) comes
     * back before the second tap's delayed run is due (700 ms), and the reply to that run, if any,
     * before this returns.
     */
    public static void tapTwiceAroundAReply(View button) throws Exception {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        button.performClick();
        // The first tap was at 0 ms and the second at 300 ms; the 100 ms step reaches 400 ms and
        // runs the first request, and the 300 ms step reaches 700 ms and runs the second.
        for (int millis : new int[]{100, 300}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            // idle runs only work already due without moving time, repeated until no progress
            // dialog is left or 600 rounds pass.
            for (int i = 0; i < 600 && !noProgress(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** No progress dialog left on screen. */
    protected static boolean noProgress() {
        // The list may hold dialogs already dismissed, so isShowing is checked as well.
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the newest dialog is showing with this message text. */
    protected static boolean latestDialogShows(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // android.R.id.message is the message view of a standard AlertDialog; any other dialog
        // fails the instanceof check.
        View text = dialog.findViewById(android.R.id.message);
        return text instanceof TextView && ((TextView) text).getText().toString().equals(message);
    }

    /** Starts the app at its launcher screen and follows it into Home_activity. */
    public static Home_activity startApp() throws Exception {
        // setup drives the activity through create, start and resume.
        final Welcome_screen welcome = Robolectric.buildActivity(Welcome_screen.class).setup().get();
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the started intent once it appears.
        waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        // Built from that exact intent, so its extras reach Home_activity.
        final Home_activity home = Robolectric.buildActivity(Home_activity.class, next[0]).setup().get();
        // Home counts as ready as soon as any text is visible.
        waitUntil(() -> !visibleTexts(home).isEmpty());
        return home;
    }

    /** Every text the screen shows. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped; texts are collected depth-first in child
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
