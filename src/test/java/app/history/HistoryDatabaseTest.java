package app.history;

import static org.junit.Assert.assertEquals;


import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browser's history: visited pages are kept, error pages and about:blank are not shown, delete goes by id. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    private static HistoryEntry entry(String id, String url, String title) {
        HistoryEntry e = new HistoryEntry();
        e.setId(id);
        e.setUrl(url);
        e.setTitle(title);
        return e;
    }

    /** Job 39 (rules): error pages and about:blank are not listed; delete goes by id. */
    @Test
    public void keepsVisitedPagesAndDeletesById() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.insertEntry(entry("1", "https://a.example/", "A"));
        db.insertEntry(entry("2", "https://b.example/", "Webpage not available"));
        db.insertEntry(entry("3", "about:blank", "blank"));
        db.insertEntry(entry("4", "https://c.example/", "C"));

        ArrayList<HistoryEntry> all = db.getAllEntries();
        assertEquals(2, all.size());

        db.deleteEntry(all.get(0));
        ArrayList<HistoryEntry> left = db.getAllEntries();
        assertEquals(1, left.size());
        assertEquals(all.get(1).getUrl(), left.get(0).getUrl());
    }
}
