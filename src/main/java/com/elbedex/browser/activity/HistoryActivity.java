package com.elbedex.browser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;

import java.util.ArrayList;

import app.download.HistoryAdapter;
import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import utils.SharedState;

/**
 * The browser's history, newest first. A tap opens the page in the browser. The delete button
 * shows check boxes; pressed again, it deletes the checked pages.
 */
public class HistoryActivity extends AppCompatActivity {
    public HistoryDatabase historyDatabase;
    public ArrayList<HistoryEntry> entries = new ArrayList<>();
    public HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        historyDatabase = new HistoryDatabase(this);
        entries.addAll(historyDatabase.getAllEntries());
        RecyclerView list = findViewById(R.id.rc_history);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(this, entries, entry -> {
            // BrowserActivity loads it when it comes back to the front.
            SharedState.pendingUrl = entry.getUrl();
            finish();
        });
        list.setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        findViewById(R.id.ic_delete).setOnClickListener(view -> onDeleteClick());
    }

    private void onDeleteClick() {
        if (adapter.selectionMode) {
            // HistoryAdapter keeps a row's check in its entry's hidden flag.
            for (HistoryEntry entry : entries) {
                if (entry.getHidden()) historyDatabase.deleteEntry(entry);
            }
            entries.clear();
            entries.addAll(historyDatabase.getAllEntries());
        }
        adapter.selectionMode = !adapter.selectionMode;
        adapter.notifyDataSetChanged();
    }
}
