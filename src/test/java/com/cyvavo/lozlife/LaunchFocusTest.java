/*
 * Checks that on a first launch, with privacy_flag at 0, losing window focus to the privacy dialog
 * and letting six seconds pass on the main looper leaves the dialog working: its confirm button
 * must still store the flag as 1.
 */
package com.cyvavo.lozlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testing.Backend;
import util.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchFocusTest {
    @Test
    public void theFocusTakenByTheOpenPrivacyDialogLeavesTheSplashAlone() {
        Backend.start();
        DensityUtils.setPreference(RuntimeEnvironment.getApplication(), "privacy_flag", "0");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The activity is told it lost focus, as happens when the dialog takes it.
        launch.onWindowFocusChanged(false);
        // Six seconds of main-looper time pass before the dialog's button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ((DialogFragment) launch.getSupportFragmentManager().findFragmentByTag("privacy")).getDialog()
                .findViewById(R.id.tv_confirm).performClick();
        assertEquals("1", DensityUtils.getPreference(launch, "privacy_flag", "0"));
    }
}
