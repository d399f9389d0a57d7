package mission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavik.downloadvideoappfree.R;

import java.util.ArrayList;

import download.snackbar.MissionSnackbarController;

import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.service.DownloadManager;


/**
 * The downloads list: running and paused missions with their progress, then the finished ones.
 * It listens to the service's mission events; a delete can be undone from a snackbar for 5 s.
 */
public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.MissionHolder> implements Handler.Callback {

    public interface TabListener {
        void onVideoTabSelected();

        void onAudioTabSelected();
    }

    public interface UpdateListener {
        void onMissionsChanged();

        void onFilesChanged();
    }

    /** true when the list is empty and the ad should be hidden. */
    public interface AdVisibilityListener {
        void onAdVisibilityChanged(boolean hide);
    }

    public interface StorageListener {
        void onStorageRequested(DownloadMission mission);
    }

    public final Context context;
    public DownloadManager manager;
    public final View emptyView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ArrayList<Mission> items = new ArrayList<>();
    public AdVisibilityListener adVisibilityListener;
    public MissionActionListener actionListener;
    public TabListener tabListener;
    public StorageListener storageListener;
    public boolean firstLoad, updating = true;
    public final MissionSnackbarController deleter;

    public MissionAdapter(Context context, DownloadManager manager, View emptyView, View root) {
        this.context = context;
        this.manager = manager;
        this.emptyView = emptyView;
        deleter = new MissionSnackbarController(root, context, this, manager, manager.getIterator(), handler,
                new UpdateListener() {
                    @Override
                    public void onMissionsChanged() {
                        refreshList();
                    }

                    @Override
                    public void onFilesChanged() {
                        if (tabListener == null) return;
                        tabListener.onVideoTabSelected();
                        tabListener.onAudioTabSelected();
                    }
                });
        items = manager.getIterator().items();
    }

    public void setAdVisibilityListener(AdVisibilityListener listener) {
        adVisibilityListener = listener;
    }

    public void setActionListener(MissionActionListener listener) {
        actionListener = listener;
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    public void setStorageListener(StorageListener listener) {
        storageListener = listener;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void updateMissions(DownloadManager manager) {
        this.manager = manager;
        deleter.setMissionService(manager, manager.getIterator());
        refreshList();
    }

    /** A mission whose storage was changed starts again into it. */
    public void updateMission(DownloadMission mission) {
        mission.current = 0;
        mission.partsDir = mission.storage.file != null ? mission.storage.file.getParentFile() : context.getCacheDir();
        manager.resumeMission(mission);
        refreshList();
    }

    public void refreshList() {
        items = manager.getIterator().items();
        notifyDataSetChanged();
        if (emptyView != null) emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (adVisibilityListener != null) adVisibilityListener.onAdVisibilityChanged(items.isEmpty());
        firstLoad = false;
    }

    public void onPause() {
        updating = false;
    }

    public void onResume() {
        deleter.requestShow();
    }

    public void resumeUpdates() {
        refreshList();
    }

    public void startUpdates() {
        updating = true;
    }

    public void release() {
        updating = false;
        deleter.clearPendingMissions();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        Mission mission = (Mission) message.obj;
        if (message.what == DownloadManager.MESSAGE_PROGRESS) {
            int index = items.indexOf(mission);
            if (updating && index >= 0) notifyItemChanged(index);
            return false;
        }
        refreshList();
        if (message.what == DownloadManager.MESSAGE_FINISHED && tabListener != null) {
            if (mission.kind == 'a') tabListener.onAudioTabSelected();
            else tabListener.onVideoTabSelected();
        }
        return false;
    }

    @NonNull
    @Override
    public MissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MissionHolder(LayoutInflater.from(context).inflate(R.layout.item_mission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MissionHolder holder, int position) {
        Mission mission = items.get(position);
        holder.name.setText(mission.storage.getName());
        holder.delete.setOnClickListener(v -> deleter.enqueueMission(mission));
        holder.itemView.setOnClickListener(v -> open(mission));
        if (mission instanceof FinishedMission) {
            holder.progress.setVisibility(View.GONE);
            holder.toggle.setVisibility(View.GONE);
            holder.status.setText(context.getString(R.string.mission_finished,
                    Formatter.formatShortFileSize(context, mission.length)));
            return;
        }
        DownloadMission download = (DownloadMission) mission;
        holder.progress.setVisibility(View.VISIBLE);
        holder.progress.setProgress(download.getProgress());
        holder.toggle.setVisibility(View.VISIBLE);
        holder.toggle.setText(download.running ? R.string.mission_pause : R.string.mission_resume);
        holder.toggle.setOnClickListener(v -> {
            if (download.running) manager.pauseMission(download);
            else manager.resumeMission(download);
            notifyItemChanged(holder.getAdapterPosition());
        });
        if (download.hasError()) {
            holder.status.setText(context.getString(R.string.mission_error, download.error.getMessage()));
        } else {
            holder.status.setText(context.getString(download.running ? R.string.mission_running : R.string.mission_paused,
                    download.getProgress(), Formatter.formatShortFileSize(context, download.done)));
        }
    }

    /** A finished audio file plays as music, a video in the player; a mission that lost its storage asks for another. */
    private void open(Mission mission) {
        if (mission instanceof FinishedMission) {
            if (actionListener == null) return;
            if (mission.kind == 'a') actionListener.onDownloadCompleted((FinishedMission) mission);
            else if (mission.storage.file != null) actionListener.onPlayRequested(mission.storage.file.getPath());
        } else if (((DownloadMission) mission).hasError() && !mission.storage.canWrite() && storageListener != null) {
            storageListener.onStorageRequested((DownloadMission) mission);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MissionHolder extends RecyclerView.ViewHolder {
        public final TextView name, status;
        public final ProgressBar progress;
        public final Button toggle, delete;

        public MissionHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_mission_name);
            status = itemView.findViewById(R.id.txt_mission_status);
            progress = itemView.findViewById(R.id.pb_mission);
            toggle = itemView.findViewById(R.id.btn_mission_toggle);
            delete = itemView.findViewById(R.id.btn_mission_delete);
        }
    }
}
