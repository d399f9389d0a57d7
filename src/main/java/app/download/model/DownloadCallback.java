/*
 * Defines the events a download reports to its listener. Task-level events carry the okdownload
 * DownloadTask together with speed, block, breakpoint or header data in okdownload's own types.
 * Entry-level events (complete, rename, remove) carry the app's DownloadInfo instead.
 */
package app.download.model;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

public interface DownloadCallback {
    void onError(DownloadTask task, int errorCode, BlockInfo errorType, SpeedCalculator downloadStatus);

    void onResponseHeaders(DownloadTask task, int httpCode, Map<String, List<String>> headers);

    void onProgress(DownloadTask task, int httpCode, long incrementBytes, SpeedCalculator downloadStatus);

    void onSpeedUpdate(DownloadTask task, long bytesPerSecond, SpeedCalculator downloadStatus);

    void onHeadersReceived(DownloadTask task, int eTag, int flag, Map<String, List<String>> headers);

    void onStateChanged(DownloadTask task, BreakpointInfo newState, boolean allowSaveData, Listener4SpeedAssistExtend.Listener4SpeedModel error);

    void onStart(DownloadTask task);

    /**
     * From here on, callbacks identify the download by its DownloadInfo entry rather than by the
     * okdownload task.
     */
    void onComplete(DownloadInfo info);

    /**
     * Passes only a text message tagged with an integer thread id, with no task or entry attached.
     */
    void onMessage(int threadId, String message);

    void onRenamed(String newName, DownloadInfo info);

    void onRemoved(DownloadInfo info);

}
