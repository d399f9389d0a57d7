/*
 * Keeps missions the user chose to delete in a pending list and hides them from the mission list
 * at once. It shows an indefinite snackbar naming the first pending mission, with a discard
 * action. enqueueMission feeds the list, and scheduleSnackbar and showSnackbarMessage display it
 * through the shared handler. The dismissTask, posted five seconds later, runs processQueue, which
 * really deletes one mission and moves on to the next. Discarding restores the mission instead,
 * and dismissSnackbar cancels every pending step.
 */
package download.snackbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.drasavik.downloadvideoappfree.R;

import java.util.ArrayList;

import mission.MissionAdapter;

import analytics.AppFlags;

import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.service.DownloadManager;

public class MissionSnackbarController {
    public MissionAdapter.UpdateListener listener;
    /**
     * True while a snackbar is scheduled or showing; dismissSnackbar clears it, and requestShow
     * only reschedules while it is false.
     */
    public boolean snackbarEnabled = true;
    public Context context;
    public View anchorView;

    public Handler handler;

    public ArrayList<Mission> pendingMissions;

    public MissionAdapter missionAdapter;

    public Snackbar snackbar;

    public DownloadManager missionService;

    public DownloadManager.MissionIterator missionServiceListener;

    public final Runnable scheduleNextTask = this::scheduleSnackbar;

    public final Runnable showSnackbarTask = this::showSnackbarMessage;

    // Runs when the snackbar times out and commits the first pending mission
    public final Runnable dismissTask = this::processQueue;


    public MissionSnackbarController(
            View anchor,
            Context context,
            MissionAdapter missionAdapter,
            DownloadManager missionService,
            DownloadManager.MissionIterator missionServiceListener,
            Handler handler, MissionAdapter.UpdateListener listener
    ) {
        this.anchorView = anchor;
        this.context = context;
        this.missionAdapter = missionAdapter;
        setMissionService(missionService, missionServiceListener);
        this.handler = handler;
        this.pendingMissions = new ArrayList<>(2);
        this.listener = listener;

    }

    private void onSnackbarAction(View view2) {
        discardFirstMission();
    }

    public void enqueueMission(Mission mission) {
        missionServiceListener.hide(mission);
        missionAdapter.refreshList();

        // Inserting at index 0 puts the newest mission first: enqueueing A then B gives [B, A], so
        // the snackbar names B and B is the first to be committed.
        pendingMissions.add(0, mission);

        scheduleSnackbar();
    }

    public final void processQueue() {
        if (pendingMissions.size() < 1) return;

        // Missions already marked deleted are dropped and the loop moves on; the first one not
        // deleted is committed and the loop stops, so each timeout commits at most one mission.
        // For [A deleted, B], A is skipped, B is deleted and the list ends empty.
        while (pendingMissions.size() > 0) {
            Mission mission = pendingMissions.remove(0);

            if (mission.deleted) continue;

            missionServiceListener.unHide(mission);
            missionService.deleteMission(mission);

            // Only finished missions trigger the media scanner broadcasts, one for the storage URI
            // and one for the absolute file path.
            if (mission instanceof FinishedMission) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mission.storage.getUri()
                ));
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(mission.storage.file.getAbsoluteFile())
                ));

                AppFlags.allowDownload = true;
                AppFlags.allowPip = true;
            }
            break;
        }

        if (pendingMissions.size() < 1) {
            dismissSnackbar();
            return;
        }

        // The remaining missions get their own snackbar. The refresh below runs one second later
        // on a new Handler bound to the calling thread's looper, and it is reached only while some
        // mission is still pending.
        scheduleSnackbar();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppFlags.allowPip = true;
                AppFlags.allowDownload = true;

                if (listener != null) {
                    listener.onMissionsChanged();
                    listener.onFilesChanged();
                }
            }
        }, 1000);

    }

    /**
     * Deletes every pending mission at once without the snackbar delay, and leaves pendingMissions
     * null, so no other method of this controller may be called afterwards.
     */
    public void clearPendingMissions() {
        if (pendingMissions.size() < 1) return;

        dismissSnackbar();

        for (Mission mission : pendingMissions)
            missionService.deleteMission(mission);

        pendingMissions = null;
    }

    /**
     * Snackbar discard path: the mission leaves the queue and is shown again in the list without
     * ever being deleted.
     */
    public final void discardFirstMission() {
        if (pendingMissions.size() > 0) {
            Mission mission = pendingMissions.remove(0);

            missionServiceListener.unHide(mission);

            missionAdapter.refreshList();

            scheduleSnackbar();
        }
    }

    public final void showSnackbarMessage() {
        if (pendingMissions.size() < 1) return;

        String message = context.getString(R.string.enqueued_missions)
                .concat(":\n")
                .concat(pendingMissions.get(0).storage.getName());

        final MissionSnackbarController ctx = this;

        snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(
                R.string.discard,
                view -> ctx.onSnackbarAction(view)
        );
        snackbar.setActionTextColor(Color.YELLOW);

        snackbar.show();

        // The indefinite snackbar is ended by this timer: after 5000 ms processQueue commits the
        // mission named here.
        handler.postDelayed(dismissTask, 5000);
    }

    public void dismissSnackbar() {
        snackbarEnabled = false;
        handler.removeCallbacks(showSnackbarTask);
        handler.removeCallbacks(scheduleNextTask);
        handler.removeCallbacks(dismissTask);

        if (snackbar != null) snackbar.dismiss();
    }

    /**
     * Does nothing while a snackbar is active; otherwise it shows one again after 400 ms, and only
     * if missions are still pending, since scheduleSnackbar returns on an empty list.
     */
    public void requestShow() {
        if (snackbarEnabled) return;

        handler.postDelayed(scheduleNextTask, 400);
    }

    public void setMissionService(DownloadManager ms, DownloadManager.MissionIterator msl) {
        missionService = ms;
        missionServiceListener = msl;
    }

    // This is responsible for enabling the snackbar, which will immediately cancel any
    // previous pending actions and remove the message from the screen.
    // After 350ms the new snackbar will be displayed, this guarantees that only the
    // last snackbar will be shown.
    public final void scheduleSnackbar() {
        if (pendingMissions.size() < 1) return;

        // Because the earlier dismissTask is removed here, each enqueue or discard restarts the
        // five-second countdown for whichever mission is now first.
        dismissSnackbar();

        snackbarEnabled = true;

        handler.postDelayed(showSnackbarTask, 350);
    }

}
