package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program in its host, Robolectric, and plays the game script's part once, printing
 * what the script receives (tag GameScript) and the helpers' log. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityRun {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();

        TemplateHelper.getInstance().showTemplate();
        shadowOf(getMainLooper()).idle();
        TemplateHelper.getInstance().hideTemplate();
        shadowOf(getMainLooper()).idle();

        if (RewardVideoHelper.getInstance().hasVideo()) {
            RewardVideoHelper.getInstance().showVideo();
            shadowOf(getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }
    }
}
