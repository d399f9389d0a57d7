/*
 * Downloads a URL to a local file on an AsyncTask background thread and reports the outcome on the
 * main thread through ApkDownloadCallback. doInBackground copies the response stream into the file
 * chunk by chunk. Any exception is kept in the error field and the result becomes false.
 * onPostExecute then calls onSuccess for true, or onError with the stored exception.
 */
package app.download2;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<Void, Void, Boolean> {

    public String url;
    public String filePath;
    public ApkDownloadCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those in that order.
     */
    private Exception error;

    public final String tag = "DEBUG22";

    public ApkDownloadTask(String url, String filePath, ApkDownloadCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            URL downloadUrl = new URL(url);
            URLConnection connection = downloadUrl.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();
            // Reads through an 8192-byte buffer while the loop below copies in 1024-byte chunks.
            InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
            OutputStream output = null;
            try {
                output = new FileOutputStream(this.filePath);

                byte[] data = new byte[1024];
                int count;
                // read returns -1 at end of stream, and only count bytes are written each time.
                // Example: a 2500-byte body is written as 1024, 1024 and 452.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            } finally {
                // output stays null if opening the file failed, so only a stream that was created
                // is closed. The input is closed after it.
                if (output != null) {
                    output.close();
                }
                input.close();
            }
            return true;
        } catch (Exception e) {
            error = e;
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean accessible) {
        super.onPostExecute(accessible);
        if (accessible) {
            callback.onSuccess();
        } else {
            // The generic exception keeps the argument to onError non-null if error was never set.
            callback.onError(error != null ? error : new Exception("Download Apk failed"));
        }
    }

    public interface ApkDownloadCallback {
        void onSuccess();
        void onError(Exception e);
    }
}
