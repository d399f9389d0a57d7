/*
 * Runs ArchiveClient calls off the calling thread through AsyncRunner and hands the outcome to a
 * Callback in runOnUIThread. A new ArchiveClient is made for each call, and the error field picks
 * the branch: any non-null error goes to onError even when a value was built.
 */
package app.archive;

import com.pridedex.source1.common.model.Result;
import com.pridedex.source1.common.model.Video;
import analytics.AsyncRunner;

import java.util.List;

public class VideoLoader {

    public static void loadVideo(String url, boolean isVideo, Callback<Video> callback) {

        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<Result<Video>>() {

            @Override
            public Result<Video> doInBackground() {
                ArchiveClient client = new ArchiveClient();
                return client.fetchVideo(url, isVideo);
            }

            @Override
            public void runOnUIThread(Result<Video> result) {
                if (result.error == null) {
                    callback.onSuccess(result.t);
                } else {
                    callback.onError(result.error);
                }
            }

        });
    }

    /**
     * A partial list fetched before an error is dropped, since onError receives only the
     * exception.
     */
    public static void loadVideoList(String query, boolean isVideo, Callback<List<Video>> callback) {
        AsyncRunner.runAsync(new AsyncRunner.BackgroundTask<Result<List<Video>>>() {

            @Override
            public Result<List<Video>> doInBackground() {
                ArchiveClient client = new ArchiveClient();
                return client.searchVideos(query, isVideo);
            }

            @Override
            public void runOnUIThread(Result<List<Video>> result) {
                if (result.error == null) {
                    callback.onSuccess(result.t);
                } else {
                    callback.onError(result.error);
                }
            }

        });
    }

    public interface Callback<T> {
        void onSuccess(T value);
        void onError(Exception e);
    }

}
