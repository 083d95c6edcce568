/*
 * Robolectric tests check WatchActivity's points screen: its label follows the "points" value in
 * the "load" preferences, each watch button adds a fixed prize until its counter reaches a
 * maximum, and reaching that maximum stores a restriction time four hours ahead under a key for
 * that button. While the stored time lies in the future, a click only shows the limit toast, and
 * once the time has passed, the screen's timers reset the counters. Redeem buttons spend points
 * for a code kept under "code", and leaving the screen must cancel its timers. Most checks run
 * after idling the main looper, so that tasks posted by a click or a timer have already run.
 */
package com.Spark.Skillz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {
    /**
     * Toast text shown whenever a watch button is refused.
     */
    private static final String LIMIT = "You have reached the limit. Try another time";

    private static SharedPreferences load() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("load", Context.MODE_PRIVATE);
    }

    private static String text(WatchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after each click runs the tasks the click posted before any assert,
     * including the completion callback that StartAppAd.showAd posts for a rewarded video.
     */
    private static void click(WatchActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThePointsAndFollowsTheirChanges() {
        load().edit().putInt("points", 42).apply();
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        assertEquals("Your Points Is 42", text(activity, R.id.txt_points));
        assertEquals("Code Will Show Here", text(activity, R.id.txt_code));

        // SharedPreferences holds change listeners weakly, so forcing a collection checks that the
        // screen keeps its points listener alive and still sees the change to 50.
        System.gc();
        load().edit().putInt("points", 50).apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Points Is 50", text(activity, R.id.txt_points));
    }

    /**
     * Clicks the button maximum times and expects maximum times prize points, e.g. 10
     * interstitials at 5 give 50 and 7 videos at 15 give 105; one more click is refused and adds
     * nothing.
     */
    private static void watchesUpToTheLimit(int button, int maximum, int prize, String dateKey) {
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        for (int i = 0; i < maximum; i++) {
            click(activity, button);
        }
        assertEquals(maximum * prize, load().getInt("points", 0));
        assertEquals("Your Points Is " + maximum * prize, text(activity, R.id.txt_points));
        long until = Long.parseLong(load().getString(dateKey, ""));
        // The restriction time is stored as epoch milliseconds in a string and must equal now plus
        // 4 hours, which is 14,400,000 ms, to within one minute.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 4 * 60 * 60 * 1000) < 60_000);

        click(activity, button);
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
        assertEquals(maximum * prize, load().getInt("points", 0));
    }

    @Test
    public void interstitialsAddFivePointsUpToTheLimit() {
        watchesUpToTheLimit(R.id.btn_watch_1, 10, 5, "interstitialDate");
    }

    @Test
    public void rewardedVideosAddFifteenPointsUpToTheLimit() {
        watchesUpToTheLimit(R.id.btn_watch_2, 7, 15, "rewardDate");
    }

    @Test
    public void aStoredDateInTheFutureBlocksWatchingEvenBelowTheCounterLimit() {
        // A time one minute ahead blocks both buttons even though neither counter has been used.
        String future = String.valueOf(System.currentTimeMillis() + 60_000);
        load().edit().putString("interstitialDate", future).putString("rewardDate", future).apply();
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        click(activity, R.id.btn_watch_1);
        click(activity, R.id.btn_watch_2);
        assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
        // Both clicks were refused: two toasts were shown, the latest carries the limit text, and
        // no points were added.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, load().getInt("points", 0));
    }

    @Test
    public void theLimitResetsOnceTheRestrictionDateHasPassed() {
        String past = String.valueOf(System.currentTimeMillis() - 1000);
        // Both counters sit at their maximum, but the restriction times lie one second in the
        // past.
        load().edit().putInt("interstitialCounter", General.Maximum_Of_Watch_For_Interstitial)
                .putInt("rewardCounter", General.Maximum_Of_Watch_For_Videos)
                .putString("interstitialDate", past).putString("rewardDate", past).apply();
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        // Two seconds of idle time let the screen's scheduled checks run, and they must see the
        // past times and set both counters to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, load().getInt("interstitialCounter", -1));
        assertEquals(0, load().getInt("rewardCounter", -1));

        click(activity, R.id.btn_watch_1);
        click(activity, R.id.btn_watch_2);
        // With the counters reset, one interstitial and one video give 5 + 15 = 20 points.
        assertEquals(20, load().getInt("points", 0));
    }

    @Test
    public void leavingTheScreenStopsItsTimers() {
        // Destroying the screen after setup must cancel every repeating task, so after the idle
        // the looper reports no next scheduled time.
        Robolectric.buildActivity(WatchActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static void redeems(int button, int cost, String code, String toast) {
        // Starting with cost + 500 points, one redeem leaves 500, which is below the cost, so the
        // second click is refused with the toast and neither the points nor the stored code
        // change.
        load().edit().putInt("points", cost + 500).apply();
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        click(activity, button);
        assertEquals(500, load().getInt("points", 0));
        assertEquals("Your Points Is 500", text(activity, R.id.txt_points));
        String stored = load().getString("code", "");
        // The stored code is the plan's fixed text followed by three characters from A to Z or 0
        // to 2, and the code label must show the same string.
        assertTrue(stored.matches(code + "[A-Z0-2]{3}"));
        assertEquals(stored, text(activity, R.id.txt_code));

        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(500, load().getInt("points", 0));
        assertEquals(stored, load().getString("code", ""));
    }

    @Test
    public void redeemingAWeekTakesThePointsAndShowsTheCode() {
        redeems(R.id.btn_redeem_1, 3000, "1 Week = SPRKJ42S8R9I7G1D23WS : BBD8S9E", "You Need 3000 Points For 1 Week");
    }

    @Test
    public void redeemingAMonthTakesThePointsAndShowsTheCode() {
        redeems(R.id.btn_redeem_2, 7000, "1 Month = SPRKJ74S8R9I2G1D28WN : NDA8S7N", "You Need 7000 Points For 1 Month");
    }

    @Test
    public void backButtonStartsTheMainScreen() {
        WatchActivity activity = Robolectric.setupActivity(WatchActivity.class);
        activity.findViewById(R.id.btn_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
