/*
 * Robolectric tests drive MainActivity through its launch, its plan buttons, the purchase callback
 * and its share, status, support and watch buttons, and check the labels, started intents, toasts
 * and stored preferences that result. The activity keeps its plan and codes in the "MyPref"
 * preferences and share points in "load", and the tests read both through the application context
 * the activity writes to. Each test sets up a fresh activity, and the purchase test clears
 * "MyPref" between rounds so one plan does not leak into the next.
 */
package com.Spark.Skillz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opens the named private preferences file of the test application, the same store the
     * activity uses, so a value put here before setup is seen by the activity when it starts.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsThePlans() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Buy 1 Day", text(activity, R.id.tv_1));
        assertEquals("Buy 1 Week", text(activity, R.id.tv_2));
        assertEquals("Buy 1 Month", text(activity, R.id.tv_3));
        // Before any purchase the code label holds only this padded placeholder.
        assertEquals(" Code ", text(activity, R.id.tv_uc));
    }

    @Test
    public void startShowsTheStoredPlanAndCode() {
        // Seeds a seven-day plan with both codes; the label must join them as DAY, " Day - Code:
        // ", the 20-character code, " : " and the 10-character code.
        prefs("MyPref").edit().putInt("DAY", 7).putString("CODE_20", "ABCDEFGHIJKLMNOPQRST")
                .putString("CODE_10", "1234567891").apply();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("7 Day - Code: ABCDEFGHIJKLMNOPQRST : 1234567891", text(activity, R.id.tv_uc));
    }

    @Test
    public void buyGrantsNothingUnpaidAndAPurchaseMakesTheCodesOfTheClickedPlan() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_1, R.id.btn_2, R.id.btn_3};
        String[] products = {"product10", "product20", "product30"};
        int[] days = {1, 7, 30};
        // Round i clicks button i, then reports product i as bought and expects day count i; for
        // example, the second round clicks btn_2, buys product20 and expects 7 days.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // A click alone starts no activity and stores no DAY, so nothing is granted until the
            // purchase callback runs.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(0, prefs("MyPref").getInt("DAY", 0));

            // Calls the purchase callback directly with null details, so the codes checked below
            // are produced by the activity itself.
            activity.onProductPurchased(products[i], null);
            SharedPreferences pref = prefs("MyPref");
            assertEquals(days[i] + " Day - Code: " + pref.getString("CODE_20", "") + " : "
                    + pref.getString("CODE_10", ""), text(activity, R.id.tv_uc));
            // The codes use uppercase letters and the digits 1 to 9 but never 0, at lengths 20 and
            // 10.
            assertTrue(pref.getString("CODE_20", "").matches("[A-Z1-9]{20}"));
            assertTrue(pref.getString("CODE_10", "").matches("[A-Z1-9]{10}"));
            assertEquals(days[i], pref.getInt("DAY", 0));
            // commit clears the store synchronously, so the next round's check that DAY is 0
            // holds.
            pref.edit().clear().commit();
        }
    }

    @Test
    public void shareOpensAChooserAndOnlyTheFirstShareAddsPoints() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btnd1).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click below is
        // checked on its own.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.Spark.Skillz",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(100, prefs("load").getInt("points", 0));

        // A second share still opens the chooser but leaves the points at 100, so the bonus is
        // given only once.
        activity.findViewById(R.id.btnd1).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(100, prefs("load").getInt("points", 0));
    }

    @Test
    public void statusSaysTheSubscriptionIsNotActivated() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_status).performClick();
        assertEquals("The subscription is not activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSupportButtonOpensTheChannel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Four support buttons are checked, and each must open the same channel address with a
        // view intent.
        for (int id : new int[]{R.id.btn_support_1, R.id.btn_support_2, R.id.btn_support_5, R.id.btn_support_7}) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://t.me/ExampleSupportChannel", intent.getDataString());
        }
    }

    @Test
    public void watchButtonStartsTheWatchScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_watch).performClick();
        assertEquals(WatchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
