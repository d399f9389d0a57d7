package app.download.model;

import b7.c_2;
import b7.g_2;

import java.util.List;
import java.util.Map;

/**
 * Receives download events. Per-transfer callbacks get the task. Completion, rename and removal
 * get the DownloadInfo record, and onMessage gets only a thread id.
 */
public interface DownloadCallback {
    void onError(c_2 task, int errorCode, d7.a_2 errorType, g_2 downloadStatus);

    void onResponseHeaders(c_2 task, int httpCode, Map<String, List<String>> headers);

    void onProgress(c_2 task, int httpCode, long incrementBytes, g_2 downloadStatus);

    void onSpeedUpdate(c_2 task, long bytesPerSecond, g_2 downloadStatus);

    void onHeadersReceived(c_2 task, int eTag, int flag, Map<String, List<String>> headers);

    void onStateChanged(c_2 task, d7.c_2 newState, boolean allowSaveData, n7.b_2.b_3 error);

    void onStart(c_2 task);

    void onComplete(DownloadInfo info);

    void onMessage(int threadId, String message);

    void onRenamed(String newName, DownloadInfo info);

    void onRemoved(DownloadInfo info);

}
