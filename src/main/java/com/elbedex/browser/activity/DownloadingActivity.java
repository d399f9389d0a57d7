package com.elbedex.browser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;

import java.util.ArrayList;

import app.config2.AppSettings;
import app.download.DownloadAdapter;
import util.DownloadManager2;

/**
 * The browser's downloads in progress; each row pauses, resumes or cancels its download.
 */
public class DownloadingActivity extends AppCompatActivity {
    public ArrayList<Object> items = new ArrayList<>();
    public DownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        RecyclerView list = findViewById(R.id.recyclerProgress);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter(items, this, new AppSettings(this), false);
        list.setAdapter(adapter);
        // A copy: the adapter drops ended rows from its own list, the service from its list.
        DownloadManager2.withService(this, () -> {
            items.addAll(DownloadManager2.service.getDownloadItems());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onDestroy() {
        if (DownloadManager2.service != null) DownloadManager2.service.setListener(null);
        super.onDestroy();
    }
}
