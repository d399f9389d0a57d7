package com.elbedex.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import utils.SharedState;

/** The browser's history screen: checked pages are deleted, a tapped page opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static View row(RecyclerView list, String url) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (url.equals(((TextView) child.findViewById(R.id.txt_url_history)).getText().toString())) return child;
        }
        throw new AssertionError("no row for " + url);
    }

    @Test
    public void deletesCheckedPagesAndOpensATappedOne() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.insertEntry(new HistoryEntry("1", "https://a.example/", "A"));
        db.insertEntry(new HistoryEntry("2", "https://b.example/", "B"));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_history);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.ic_delete).performClick();
        ((CheckBox) row(list, "https://a.example/").findViewById(R.id.im_check)).performClick();
        activity.findViewById(R.id.ic_delete).performClick();
        assertEquals(1, db.getAllEntries().size());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, "https://b.example/").performClick();
        assertEquals("https://b.example/", SharedState.pendingUrl);
        assertTrue(activity.isFinishing());
    }
}
