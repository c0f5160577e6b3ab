/*
 * Runs the two ad helpers end to end in Robolectric. Each test first clears both singletons by
 * reflection and launches AppActivity, whose onCreate starts both helpers. It then calls the
 * helpers' public methods, runs the queued main-looper tasks with idle(), and checks the ad
 * container view and the script calls logged under the GameScript tag. Stub SDK loads are posted
 * to the main looper and fail when there is no active network, so one test unplugs the network to
 * force a failed load. Tests that wait on timed reloads poll real time through waitUntil.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives the helpers through AppActivity as the game's script would, and checks what a person
 * sees (the ad container) and what the script is told (logged by the engine stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    /**
     * Matched with endsWith, so a logged line counts as long as it finishes with this call text.
     */
    private static final String VIDEO_CHANGED = "wMiNativePlatform.VideoChangedCallback()";
    private AppActivity activity;

    /** Starts the program on fresh helpers, since they are singletons, and lets both ads load. */
    @Before
    public void launch() throws Exception {
        for (Class<?> helper : new Class<?>[] {TemplateHelper.class, RewardVideoHelper.class}) {
            // getDeclaredField throws NoSuchFieldException if the field is renamed, so setup fails
            // outright instead of going on with an old instance.
            Field instance = helper.getDeclaredField("_instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static; setting it to null makes the next
            // getInstance build a new helper.
            instance.set(null, null);
        }
        // setup() takes the activity through create, start and resume, so onCreate has already
        // passed this activity to both helpers.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private FrameLayout adContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad container is taken to be the first child of the content view; any other view
        // there makes this cast throw.
        return (FrameLayout) content.getChildAt(0);
    }

    private static List<String> script() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameScript")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Scans every script call logged so far in this test, not only the latest one.
     */
    private static boolean scriptGot(String call) {
        for (String script : script()) {
            if (script.endsWith(call)) {
                return true;
            }
        }
        return false;
    }

    /** Lets real time pass for the helpers' Timer reloads, answering their loads on the way. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // There are at most 400 rounds of 100 ms, about 40 s of real time. Each idle runs whatever
        // the timers and the stub loads have posted to the main looper since the last round.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more so that a timeout fails here instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * button is BUTTON_POSITIVE, which in the stub watches to the end and earns the reward, or
     * BUTTON_NEGATIVE, which skips. getLatestDialog is null if showVideo opened no dialog.
     */
    private void playVideo(int button) {
        RewardVideoHelper.getInstance().showVideo();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // An AlertDialog button posts its click and the dismissal to the main looper, so this idle
        // delivers the click listener and then onAdClosed.
        shadowOf(getMainLooper()).idle();
    }

    /** Shows the template ad and presses its Close button; returns the closed ad's view. */
    private View showAndCloseTemplate() {
        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        View closedAd = adContainer().getChildAt(0);
        ArrayList<View> close = new ArrayList<>();
        // findViewsWithText matches text regardless of case. get(0) throws if the shown ad has no
        // Close button.
        closedAd.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        return closedAd;
    }

    @Test
    public void startLoadsBothAdsWithTemplateHidden() {
        // This only passes if the manifest gives AppActivity the MAIN/LAUNCHER intent filter.
        assertEquals(AppActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage("org.cocos2dx.javascript").getComponent().getClassName());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(1, adContainer().getChildCount());
        // After launch one ad view is already in the container, but it stays invisible until
        // showTemplate is called.
        assertEquals(View.INVISIBLE, adContainer().getVisibility());
        assertTrue(scriptGot(VIDEO_CHANGED));
        assertTrue(RewardVideoHelper.getInstance().hasVideo());
    }

    @Test
    public void showTemplateShowsAdAndCountsTheShow() {
        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, adContainer().getVisibility());
        // Reads the show counter from the user_info preferences. A counter that was never written
        // reads as the default 0, so 1 means exactly one counted show.
        assertEquals(1, activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("NativeValue", 0));
    }

    @Test
    public void hideTemplateHidesAd() {
        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        TemplateHelper.getInstance().hideTemplate();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, adContainer().getVisibility());
    }

    @Test
    public void closedTemplateAdStaysHiddenAfterItsReload() throws Exception {
        final View closedAd = showAndCloseTemplate();
        assertEquals(View.INVISIBLE, adContainer().getVisibility());
        // Compares by identity: the wait ends once a reloaded ad view has replaced the closed one.
        waitUntil(() -> adContainer().getChildAt(0) != closedAd);
        assertEquals(View.INVISIBLE, adContainer().getVisibility());
    }

    @Test
    public void templateShownAgainAfterACloseShowsTheReloadedAd() throws Exception {
        final View closedAd = showAndCloseTemplate();
        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> adContainer().getChildAt(0) != closedAd);
        assertEquals(View.VISIBLE, adContainer().getVisibility());
    }

    @Test
    public void watchedVideoRewardsAndNextVideoIsAnnounced() throws Exception {
        playVideo(AlertDialog.BUTTON_POSITIVE);
        assertTrue(scriptGot("wMiNativePlatform.onVideoClose(true)"));
        // Remembers how many calls had been logged before the reload, so the checks below look
        // only at calls made after the reward.
        int told = script().size();
        waitUntil(() -> RewardVideoHelper.getInstance().hasVideo());
        List<String> calls = script();
        assertTrue(calls.size() > told);
        assertTrue(calls.get(calls.size() - 1).endsWith(VIDEO_CHANGED));
    }

    @Test
    public void everyFourthShowLoadsAFreshTemplateAd() {
        View first = adContainer().getChildAt(0);
        // Shows 1, 2 and 3 keep the launch-time view. Show 4 must put a different view in the
        // container and still leave it visible.
        for (int show = 1; show <= 3; show++) {
            TemplateHelper.getInstance().showTemplate();
            shadowOf(getMainLooper()).idle();
            assertSame(first, adContainer().getChildAt(0));
        }
        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, adContainer().getChildAt(0));
        assertEquals(View.VISIBLE, adContainer().getVisibility());
    }

    @Test
    public void skippedVideoGivesNoReward() {
        playVideo(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(scriptGot("wMiNativePlatform.onVideoClose(false)"));
        assertFalse(scriptGot("wMiNativePlatform.onVideoClose(true)"));
    }

    @Test
    public void withoutVideoShowFailsAndAFailedLoadIsRetried() throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info, every stub load answers with error -1. launch() then resets
        // the helpers and builds a second activity, whose first loads fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertFalse(RewardVideoHelper.getInstance().hasVideo());
        RewardVideoHelper.getInstance().showVideo();
        assertTrue(scriptGot("wMiNativePlatform.onVideoFail()"));
        // Putting the network back lets a later retry succeed, which the wait below needs.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        waitUntil(() -> RewardVideoHelper.getInstance().hasVideo());
    }

    @Test
    public void videoThatCannotBeShownReportsFail() {
        assertTrue(RewardVideoHelper.getInstance().hasVideo());
        // finish() makes isFinishing true, so the stub's showAd reports error -2 through onAdError
        // before any dialog is shown.
        activity.finish();
        RewardVideoHelper.getInstance().showVideo();
        assertTrue(scriptGot("wMiNativePlatform.onVideoFail()"));
        assertFalse(RewardVideoHelper.getInstance().hasVideo());
    }
}
