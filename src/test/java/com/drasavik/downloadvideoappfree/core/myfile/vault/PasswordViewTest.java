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
import java.util.ArrayList;
import java.util.List;

import analytics.AppFlags;

/** The vault's PIN pad: wrong entries in its unlock, set and clear modes. */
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

    private static PasswordView pad(String stored, List<String> events) {
        PasswordView view = new PasswordView(RuntimeEnvironment.getApplication());
        view.setCallback(new PasswordView.PasswordCallback() {
            public void onUnlockSucceeded() { events.add("unlocked"); }
            public void showMessage(String title, String message) { }
            public void onPasswordConfirmed(String password) { events.add("set " + password); }
            public void onPasswordVerified() { events.add("cleared"); }
        });
        view.setPassword(stored);
        return view;
    }

    /** Job 33 (error paths): a wrong PIN leaves the vault locked and the stored one opens it; a confirmation unlike the first entry sets nothing; a wrong PIN does not clear the lock. */
    @Test
    public void wrongPinsAreRefused() {
        List<String> events = new ArrayList<>();
        AppFlags.isShowAds = true;
        AppFlags.isShowInterstitial = false;
        PasswordView unlock = pad("4821", events);
        enter(unlock, "1234");
        assertTrue(events.isEmpty());
        assertTrue(AppFlags.isShowAds);
        enter(unlock, "4821");
        assertEquals(List.of("unlocked"), events);
        assertFalse(AppFlags.isShowAds);

        events.clear();
        AppFlags.isShowInterstitial = true;
        PasswordView set = pad("", events);
        enter(set, "1111");
        enter(set, "2222");
        assertTrue(events.isEmpty());
        enter(set, "1111");
        assertEquals(List.of("set 1111"), events);

        events.clear();
        PasswordView clear = pad("1111", events);
        enter(clear, "9999");
        assertTrue(events.isEmpty());
    }
}
