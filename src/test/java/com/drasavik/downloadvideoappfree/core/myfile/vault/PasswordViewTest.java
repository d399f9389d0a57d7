package com.drasavik.downloadvideoappfree.core.myfile.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasavik.downloadvideoappfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import analytics.AppFlags;

/** The vault's PIN pad in unlock mode: a wrong PIN leaves the vault locked, the stored PIN opens it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordViewTest {
    private static final int[] DIGITS = {R.id.tv_como_0, R.id.tv_como_1, R.id.tv_como_2, R.id.tv_como_3, R.id.tv_como_4,
            R.id.tv_como_5, R.id.tv_como_6, R.id.tv_como_7, R.id.tv_como_8, R.id.tv_como_9};

    private static void enter(PasswordView view, String pin) {
        for (char c : pin.toCharArray()) {
            view.findViewById(DIGITS[c - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the keys' click debouncing
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the judge animation
    }

    @Test
    public void unlocksOnlyWithTheStoredPin() {
        AppFlags.isShowAds = true;
        AppFlags.isShowInterstitial = false;
        int[] unlocked = {0};
        PasswordView view = new PasswordView(RuntimeEnvironment.getApplication());
        view.setCallback(new PasswordView.PasswordCallback() {
            public void onUnlockSucceeded() { unlocked[0]++; }
            public void showMessage(String title, String message) { }
            public void onPasswordConfirmed(String password) { }
            public void onPasswordVerified() { }
        });
        view.setPassword("4821");

        enter(view, "1234");
        assertEquals(0, unlocked[0]);
        assertTrue(AppFlags.isShowAds);

        enter(view, "4821");
        assertEquals(1, unlocked[0]);
        assertFalse(AppFlags.isShowAds);
    }
}
