/*
 * Shows browsing history entries as rows with a title, a URL and a relative time, and shows a
 * checkbox on each row in selection mode. The checkbox state is stored on each entry's hidden
 * flag, so the owner can read the selection back from the list. Outside selection mode, binding
 * clears that flag on each entry it binds. Row taps are passed to the HistoryItemListener given to
 * the constructor.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elbedex.browser.R;

import app.history.HistoryEntry;

import analytics.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read at bind time, so a change shows only after the rows are bound again.
     */
    public boolean selectionMode = false;
    public final Context context;
    public ArrayList<HistoryEntry> items;
    /**
     * Called directly on each row tap, so it must not be null.
     */
    public HistoryItemListener listener;

    public interface HistoryItemListener {
        void onHistoryItemClick(HistoryEntry historyEntry);
    }

    public HistoryAdapter(Context context, ArrayList<HistoryEntry>arrayList, HistoryItemListener historyItemListener){
            this.context = context;
            this.items = arrayList;
            this.listener =historyItemListener;
    }

    @SuppressLint("NonConstantResourceId")
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

public TextView titleView = null;
public CheckBox checkBox = null;
public TextView timeView = null;
        public TextView urlView = null;

        public HistoryViewHolder(@NonNull View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.im_check);
            this.titleView = view.findViewById(R.id.txt_title_history);
            this.urlView = view.findViewById(R.id.txt_url_history);
            this.timeView = view.findViewById(R.id.txt_time_history);
        }
    }

    private void onItemClicked(HistoryEntry historyEntry, View view) {
        this.listener.onHistoryItemClick(historyEntry);
    }

    /**
     * The click listener runs after the box has toggled, so isChecked gives the new state, which
     * is copied into the entry's hidden flag.
     */
    public static void onCheckChanged(HistoryEntry historyEntry, HistoryViewHolder historyViewHolder, View view) {
        historyEntry.setHidden(historyViewHolder.checkBox.isChecked());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HistoryEntry historyEntry = this.items.get(i);
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
        historyViewHolder.titleView.setText(historyEntry.getTitle());
        historyViewHolder.urlView.setText(historyEntry.getUrl());
        // In selection mode the checkbox shows the entry's stored selection, so it survives
        // recycling.
        if (this.selectionMode) {
            historyViewHolder.checkBox.setVisibility(View.VISIBLE);
            historyViewHolder.checkBox.setChecked(historyEntry.getHidden());
        } else {
            // Leaving selection mode clears the flag, so a stale selection does not carry over
            // into the next selection session.
            historyEntry.setHidden(false);
            historyViewHolder.checkBox.setVisibility(View.GONE);
            historyViewHolder.checkBox.setChecked(historyEntry.getHidden());
        }
        historyViewHolder.checkBox.setOnClickListener(view -> HistoryAdapter.onCheckChanged(historyEntry, historyViewHolder, view));
        // The time must be a decimal millisecond count. The labels use elapsed time, not calendar
        // days: under 24 hours shows "Today", under 48 hours "Yesterday", and anything older a
        // formatted date. An entry 30 hours old shows "Yesterday".
        if (System.currentTimeMillis() - Long.parseLong(historyEntry.getTime()) < TimeUnit.DAYS.toMillis(1)) {
            historyViewHolder.timeView.setText("Today");
        } else if (System.currentTimeMillis() - Long.parseLong(historyEntry.getTime()) < TimeUnit.DAYS.toMillis(2)) {
            historyViewHolder.timeView.setText("Yesterday");
        } else {
            historyViewHolder.timeView.setText(AppUtils.formatDate(Long.parseLong(historyEntry.getTime())));
        }
        historyViewHolder.itemView.setOnClickListener(view -> HistoryAdapter.this.onItemClicked(historyEntry, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the adapter's context rather than the parent's, and
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new HistoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_history_web, viewGroup, false));
    }
}
