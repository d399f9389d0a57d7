// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import nc.MissionState;

import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.io.StoredFileHelper;

/**
 * Holds the running and the finished missions, starts, pauses and deletes them, and keeps the
 * list in the app's files (missions.bin) across restarts.
 */
public class DownloadManager {
    /** The Message.what of the events a mission posts (Message.obj is the mission). */
    public static final int MESSAGE_RUNNING = 0, MESSAGE_PROGRESS = 1, MESSAGE_FINISHED = 2,
            MESSAGE_ERROR = 3, MESSAGE_PAUSED = 4, MESSAGE_DELETED = 5;
    public final Context context;
    public final Handler handler;
    public final File stateFile;
    public ArrayList<DownloadMission> missionsPending = new ArrayList<>();
    public ArrayList<FinishedMission> missionsFinished = new ArrayList<>();
    public final MissionIterator iterator = new MissionIterator();

    @SuppressWarnings("unchecked")
    public DownloadManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        stateFile = new File(context.getFilesDir(), "missions.bin");
        if (stateFile.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(stateFile))) {
                missionsPending = (ArrayList<DownloadMission>) in.readObject();
                missionsFinished = (ArrayList<FinishedMission>) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // a finished file that has since been removed drops out of the list
        for (int i = missionsFinished.size() - 1; i >= 0; i--) {
            StoredFileHelper storage = missionsFinished.get(i).storage;
            if (storage.file != null && !storage.file.exists()) missionsFinished.remove(i);
        }
    }

    public void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile))) {
            out.writeObject(missionsPending);
            out.writeObject(missionsFinished);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadMission startMission(String[] urls, StoredFileHelper storage, char kind, int threads,
                                        String source, String psName, String[] psArgs, long nearLength,
                                        String recoveryInfo) {
        forgetMission(storage);
        DownloadMission mission = new DownloadMission(urls, storage, kind, psName);
        mission.threads = threads;
        mission.source = source;
        mission.psArgs = psArgs;
        mission.nearLength = nearLength;
        mission.recoveryInfo = recoveryInfo;
        mission.partsDir = storage.file != null ? storage.file.getParentFile() : context.getCacheDir();
        missionsPending.add(0, mission);
        save();
        mission.start(context, handler);
        return mission;
    }

    /** Called on the main thread for each message a mission posts. */
    public void handleMessage(Message message) {
        if (message.what == MESSAGE_FINISHED) {
            DownloadMission mission = (DownloadMission) message.obj;
            if (missionsPending.remove(mission)) {
                missionsFinished.add(0, new FinishedMission(mission));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mission.storage.getUri()));
            }
        }
        if (message.what != MESSAGE_PROGRESS) save();
    }

    public MissionState checkForExistingMission(StoredFileHelper storage) {
        for (DownloadMission mission : missionsPending)
            if (sameTarget(mission.storage, storage))
                return mission.running ? MissionState.PendingRunning : MissionState.Pending;
        for (FinishedMission mission : missionsFinished)
            if (sameTarget(mission.storage, storage)) return MissionState.Finished;
        return MissionState.None;
    }

    private static boolean sameTarget(StoredFileHelper a, StoredFileHelper b) {
        return a.getUri().equals(b.getUri());
    }

    /** Drops the record of the mission writing to storage; the file stays. */
    public void forgetMission(StoredFileHelper storage) {
        for (int i = missionsPending.size() - 1; i >= 0; i--) {
            if (sameTarget(missionsPending.get(i).storage, storage)) missionsPending.remove(i).pause();
        }
        for (int i = missionsFinished.size() - 1; i >= 0; i--) {
            if (sameTarget(missionsFinished.get(i).storage, storage)) missionsFinished.remove(i);
        }
        save();
    }

    public MissionIterator getIterator() {
        return iterator;
    }

    /** false resumes every pending mission that is not running, true pauses them all. */
    public void setMissionsPaused(boolean paused) {
        for (DownloadMission mission : missionsPending) {
            if (paused) mission.pause();
            else if (!mission.running) mission.start(context, handler);
        }
    }

    public void pauseAllMissions() {
        setMissionsPaused(true);
    }

    public void resumeMission(DownloadMission mission) {
        mission.start(context, handler);
    }

    public void pauseMission(DownloadMission mission) {
        mission.pause();
    }

    /** Removes the mission and deletes its file (and the parts of a pending one). */
    public void deleteMission(Mission mission) {
        mission.deleted = true;
        if (mission instanceof DownloadMission) {
            DownloadMission download = (DownloadMission) mission;
            download.pause();
            missionsPending.remove(download);
            for (int i = 0; i < download.urls.length; i++) download.part(i).delete();
        } else {
            missionsFinished.remove(mission);
        }
        if (mission.storage.file != null) mission.storage.file.delete();
        else context.getContentResolver().delete(mission.storage.getUri(), null, null);
        save();
        handler.obtainMessage(MESSAGE_DELETED, mission).sendToTarget();
    }

    /** Pending missions, then finished ones, leaving out those hidden while a delete can be undone. */
    public class MissionIterator {
        public final ArrayList<Mission> hidden = new ArrayList<>();

        public ArrayList<Mission> items() {
            ArrayList<Mission> items = new ArrayList<>(missionsPending);
            items.addAll(missionsFinished);
            items.removeAll(hidden);
            return items;
        }

        public int getCount() {
            return items().size();
        }

        public MissionItem getItem(int index) {
            return new MissionItem(items().get(index));
        }

        public void hide(Mission mission) {
            hidden.add(mission);
        }

        public void unHide(Mission mission) {
            hidden.remove(mission);
        }
    }

    public static class MissionItem {
        public final Mission mission;

        public MissionItem(Mission mission) {
            this.mission = mission;
        }
    }
}
