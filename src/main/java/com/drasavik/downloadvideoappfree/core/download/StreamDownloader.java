/*
 * Turns a chosen Stream into a download mission for DownloadManagerService. download builds the
 * file name and MIME type and picks the audio or video directory. checkAndDownload wraps the
 * target in a StoredFileHelper and asks the DownloadManager whether a mission exists for it. It
 * then starts at once, reports a pending mission through the callback, or shows an overwrite
 * dialog that leads to handleExistingMission or deleteAndDownload. startDownload reads the url,
 * title and stream fields stored by download, so every path uses the values from the latest
 * download call.
 */
package com.drasavik.downloadvideoappfree.core.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.pridedex.source1.common.model.Stream;
import com.drasavik.downloadvideoappfree.R;

import java.io.File;
import java.io.IOException;

import nc.MissionState;

import app.core.AppPreferences;

import analytics.AppUtils;

import us.shandian.giga.get.MissionRecoveryInfo;
import us.shandian.giga.io.StoredDirectoryHelper;
import us.shandian.giga.io.StoredFileHelper;
import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

public class StreamDownloader {

    public final Context appContext;
    public final DownloadManager downloadService;
    /**
     * refreshStorage replaces both directories; the constructor values are used until then.
     */
    public StoredDirectoryHelper audioStorage;
    public StoredDirectoryHelper videoStorage;
    public Stream stream;
    public String url;
    public String title;
    /**
     * Both callbacks may be null, and the constructors set at most one of them.
     */
    public DownloadCallback callback;
    public ReadyDownloadCallback readyCallback;

    public StreamDownloader(Context context, StoredDirectoryHelper audioStorage, StoredDirectoryHelper videoStorage, DownloadManager downloadService) {
        appContext = context;
        this.audioStorage = audioStorage;
        this.videoStorage = videoStorage;
        this.downloadService = downloadService;
    }

    public StreamDownloader(Context context, StoredDirectoryHelper audioStorage, StoredDirectoryHelper videoStorage
            , DownloadManager downloadService, DownloadCallback callback) {
        this(context, audioStorage, videoStorage, downloadService);
        this.callback = callback;
    }

    /**
     * A ReadyDownloadCallback passed here is stored only as readyCallback, so this class never
     * calls its showMessage or onDone.
     */
    public StreamDownloader(Context context, StoredDirectoryHelper audioStorage, StoredDirectoryHelper videoStorage
            , DownloadManager downloadService, ReadyDownloadCallback callback) {
        this(context, audioStorage, videoStorage, downloadService);
        this.readyCallback = callback;
    }

    public void refreshStorage() {
        // The keys "audio" and "video" choose which stored main directory DownloadManagerService
        // loads.
        audioStorage = DownloadManagerService.loadMainStorage(appContext, "audio");
        videoStorage = DownloadManagerService.loadMainStorage(appContext, "video");
    }

    public void download(final boolean isAudio,
                         final String url,
                         final String title,
                         final Stream stream) {
        final String sanitizedTitle = AppUtils.sanitizeFileName(title);
        this.title = sanitizedTitle;
        this.url = url;
        this.stream = stream;
        String fileName;
        final StoredDirectoryHelper storage;
        String mimeType = stream.format;
        AppPreferences appPreferences = new AppPreferences(appContext);

        if (isAudio) {
            storage = audioStorage;
            // For example, title "Song" with resolution "128" becomes "Song (128k).mp3"; the
            // extension is mp3 whatever the stream format.
            fileName = sanitizedTitle + " (" + stream.resolution + "k).mp3";

            // The clash check looks at a plain file under the download path from AppPreferences,
            // not inside storage. An existing read-only "Song (128k).mp3" gives a name such as
            // "Song (128k)_4821.mp3", with the suffix from randomInRange(1000, 9999).
            File file = new File(appPreferences.getDownloadPath(appContext) + "/" + fileName);
            if (file.exists() && !file.canWrite())
                fileName = sanitizedTitle + " (" + stream.resolution + "k)"
                        + "_" + AppUtils.randomInRange(1000, 9999) + ".mp3";

            // Only the weba format is turned into a full MIME type; other formats pass on their
            // short name.
            if (mimeType.equals("weba")) mimeType = "audio/ogg";
        } else {
            storage = videoStorage;
            // Video names use the format as the extension, e.g. "Clip (720p).mp4", and the same
            // short name serves as the MIME type.
            fileName = sanitizedTitle + " (" + stream.resolution + ")." + mimeType;

            File file = new File(appPreferences.getDownloadPath(appContext) + "/" + fileName);
            if (file.exists() && !file.canWrite())
                fileName = sanitizedTitle + " (" + stream.resolution + ")"
                        + "_" + AppUtils.randomInRange(1000, 9999) + "." + mimeType;
        }

        // checkAndDownload treats a null Uri from findFile as no existing file and creates one.
        checkAndDownload(isAudio, storage, storage.findFile(fileName), fileName, mimeType);
    }

    @SuppressLint("StringFormatInvalid")
    public final void checkAndDownload(final boolean isAudio, final StoredDirectoryHelper storage, Uri targetFile,
                                       String fileName, final String mimeType) {
        StoredFileHelper mission = createMission(storage, targetFile, fileName, mimeType);
        // If no mission can be built, the request ends without any message.
        if (mission == null) return;

        final MissionState state = downloadService.checkForExistingMission(mission);
        final int msgBtn;

        // Finished, or an existing file no mission knows, leads to an overwrite dialog. Pending
        // and PendingRunning only report through callback. None with nothing in the way starts at
        // once, and any other state does nothing.
        switch (state) {
            case Finished:
                msgBtn = R.string.overwrite_finished_warning;
                break;
            case Pending:
                if (callback != null) {
                    String type = isAudio ? "Music" : "Video";
                    callback.showMessage(String.format(appContext.getString(R.string.msg_pending_download), type));
                    callback.onDone();
                }
                return;
            case PendingRunning:
                if (callback != null) {
                    String type = isAudio ? "Music" : "Video";
                    callback.showMessage(String.format(appContext.getString(R.string.msg_running_download), type));
                    callback.onDone();
                }
                return;
            case None:
                if (storage == null) {
                    if (!mission.existsAsFile() && !mission.create())
                        showError(R.string.general_error);
                    else
                        startDownload(isAudio, mission);
                    return;
                }
                // No file of that name exists yet, so a new one is created in storage. When it is
                // writable the download starts, and readyCallback is told afterwards.
                if (targetFile == null) {
                    if (!storage.canWrite()) {
                        showError(R.string.storage_unreachable);
                        return;
                    }
                    mission = storage.createFile(fileName, mimeType);
                    if (mission == null || !mission.canWrite())
                        showError(R.string.general_error);
                    else {
                        startDownload(isAudio, mission);
                        if (readyCallback != null) readyCallback.onReadyToDownload();
                    }
                    return;
                }
                msgBtn = R.string.overwrite_unrelated_warning;
                break;
            default:
                return;
        }

        final StoredFileHelper finalMission = mission;
        final Uri finalTargetFile = targetFile;
        final String finalFileName = fileName;

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.AppTheme_Dialog)
                .setTitle(R.string.download_dialog_title)
                .setMessage(msgBtn)
                .setNegativeButton(android.R.string.cancel, null);

        // Without storage only a Finished state reaches this point, and its button rewrites the
        // same file. With storage, the button hands the state captured here to
        // handleExistingMission.
        if (storage == null) {
            switch (state) {
                case Finished:
                case Pending:
                    builder.setPositiveButton(R.string.overwrite
                            , (dialog, which) -> deleteAndDownload(finalMission, isAudio, dialog, which));
                    break;
            }
        } else {
            builder.setPositiveButton(R.string.overwrite
                    , (dialog, which) -> handleExistingMission(state, finalMission, finalTargetFile, storage
                            , finalFileName, mimeType, isAudio, dialog, which));
        }
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            int sdk = Build.VERSION.SDK_INT;
            // When SYSTEM_ALERT_WINDOW is not granted but Settings.canDrawOverlays is true, the
            // dialog becomes an overlay window sized to its content. It uses TYPE_SYSTEM_ALERT
            // below Android O and TYPE_APPLICATION_OVERLAY from O on.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED
                    && Settings.canDrawOverlays(appContext)) {
                if (sdk < Build.VERSION_CODES.O) {
                    //noinspection deprecation
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        dialog.show();
    }

    private void handleExistingMission(final MissionState state,
                                       final StoredFileHelper mission,
                                       final Uri targetFile,
                                       final StoredDirectoryHelper storage,
                                       final String fileName,
                                       final String mimeType,
                                       final boolean isAudio,
                                       final DialogInterface dialog,
                                       final int which) {
        dialog.dismiss();

        // Finished and Pending have no break, so after the old mission is forgotten they continue
        // into the None branch.
        switch (state) {
            case Finished:
            case Pending:
                downloadService.forgetMission(mission);
            case None:
                StoredFileHelper newMission;

                // With no existing Uri a new file is created; otherwise the existing file is
                // reopened within storage. An IOException leaves newMission null, which ends in
                // general_error.
                if (targetFile == null) {
                    newMission = storage.createFile(fileName, mimeType);
                } else {
                    try {
                        newMission = new StoredFileHelper(appContext, storage.getUri(), targetFile
                                , storage.getTag());
                    } catch (IOException e) {
                        StringBuilder error = new StringBuilder();
                        error.append("Failed to take (or steal) the file in ").append((targetFile.toString()));
                        newMission = null;
                    }
                }

                if (newMission == null || !newMission.canWrite()) {
                    showError(R.string.general_error);
                    return;
                }

                // Here readyCallback runs before the download starts, unlike in the None branch of
                // checkAndDownload.
                if (readyCallback != null)
                    readyCallback.onReadyToDownload();
                startDownload(isAudio, newMission);
                break;
            case PendingRunning:
                // A running mission is not forgotten; a file from createUniqueFile is used
                // instead, and readyCallback is not called on this path.
                newMission = storage.createUniqueFile(fileName, mimeType);
                if (newMission == null) {
                    showError(R.string.general_error);
                    return;
                }

                startDownload(isAudio, newMission);
                break;
        }
    }

    /**
     * Handles three cases. With no storage, it wraps targetFile alone with an empty tag. With
     * storage but no targetFile, it describes a file by name and MIME type in storage. With both,
     * it wraps the existing file within storage. Any exception yields null.
     */
    public final StoredFileHelper createMission(final StoredDirectoryHelper storage, Uri targetFile, String fileName, String mimeType) {
        StoredFileHelper mission = null;

        try {
            if (storage == null) {
                mission = new StoredFileHelper(appContext, null, targetFile, "");
            } else if (targetFile == null) {
                mission = new StoredFileHelper(storage.getUri(), fileName, mimeType, storage.getTag());
            } else {
                mission = new StoredFileHelper(appContext, storage.getUri(), targetFile, storage.getTag());
            }
        } catch (Exception e) {
            // an unusable target leaves the mission null
        }

        return mission;
    }

    @SuppressLint("StringFormatInvalid")
    public final void startDownload(boolean isAudio, final @NonNull StoredFileHelper mission) {
        long mkvId = 0;

        try {
            // Existing content is cut away first so an overwrite starts from an empty file; a
            // failed truncate shows overwrite_failed and starts nothing.
            if (mission.length() > 0)
                mission.truncate();
        } catch (IOException e) {
            StringBuilder error = new StringBuilder();
            error.append("failed to truncate the file: ").append(mission.getUri().toString());
            showError(R.string.overwrite_failed);
            return;
        }

        Stream audio = null;
        String formatName = null;
        char kind;

        // For audio, m4a gives "mp4D-m4a", weba gives "webm-ogg-d" and any other format null. For
        // video with a secondary stream, mp4 gives "mp4D-mp4" and other formats "webm"; a video
        // without one keeps null.
        if (isAudio) {
            if (stream.format.equals("m4a"))
                formatName = "mp4D-m4a";
            else if (stream.format.equals("weba"))
                formatName = "webm-ogg-d";
            else
                formatName = null;
            kind = 'a';
        } else {
            // a video with a separate audio stream downloads both and merges them
            audio = stream.secondary;
            if (audio != null) {
                formatName = stream.format.equals("mp4") ? "mp4D-mp4" : "webm";
                // mkvId stays 0 unless there is a secondary stream, in which case it carries the
                // video stream's size.
                mkvId = stream.size;
            }
            kind = 'v';
        }

        // one url and one recovery entry per downloaded stream
        MissionRecoveryInfo[] fallbackStreams;
        String[] urls;

        if (audio == null) {
            urls = new String[1];
            urls[0] = stream.url;
            fallbackStreams = new MissionRecoveryInfo[]{new MissionRecoveryInfo(stream, kind == 'v')};
        } else {
            urls = new String[2];
            urls[0] = stream.url;
            urls[1] = audio.url;
            // With a secondary stream, urls holds the video url then the audio url. The recovery
            // entries follow the same order, marked true for video and false for audio; a single
            // stream is marked by kind instead.
            fallbackStreams = new MissionRecoveryInfo[]{new MissionRecoveryInfo(stream, true), new MissionRecoveryInfo(audio, false)};
        }

        Gson gson = new Gson();
        // Gson turns the recovery entries into a JSON array string. this.url is the url given to
        // download, not a stream url.
        DownloadManagerService.startMission(appContext, urls, mission, kind, 4, this.url, formatName
                , null, mkvId, gson.toJson(fallbackStreams));

        Toast.makeText(appContext, String.format(appContext.getString(R.string.msg_download_started), title)
                , Toast.LENGTH_SHORT).show();

        if (callback != null) callback.onDone();
    }

    /**
     * Shows a dialog titled with the app name whose single OK button only closes it.
     */
    public final void showError(@StringRes int messageRes) {
        new AlertDialog.Builder(appContext, R.style.AppTheme_Dialog)
                .setTitle(R.string.app_name)
                .setMessage(messageRes)
                .setNegativeButton(appContext.getString(R.string.ok), null)
                .create()
                .show();
    }

    /**
     * Used when there is no storage: the old mission is forgotten and the same file is written
     * again, with startDownload truncating its old content.
     */
    private void deleteAndDownload(StoredFileHelper file, boolean isAudio, DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadService.forgetMission(file);
        startDownload(isAudio, file);
    }

    /**
     * onDone follows a started download or a reported pending mission, and showMessage carries
     * those reports.
     */
    public interface DownloadCallback {
        void onDone();

        void showMessage(String message);
    }

    /**
     * onReadyToDownload is called only on the paths that create or reopen a file in storage. It
     * comes after startDownload in checkAndDownload and before it in handleExistingMission.
     */
    public interface ReadyDownloadCallback extends DownloadCallback {
        void onReadyToDownload();
    }
}
