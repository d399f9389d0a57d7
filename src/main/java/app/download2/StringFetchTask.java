/*
 * Fetches a URL body as a string on a background thread with Jsoup and hands either the text or
 * the raised exception to FetchCallback on the main thread.
 */
package app.download2;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

public class StringFetchTask extends AsyncTask<Void, Void, Object> {
    public String url;
    public FetchCallback callback;

    public StringFetchTask(String url, FetchCallback cb) {
        this.url = url;
        this.callback = cb;
    }

    @Override
    public Object doInBackground(Void... voids) {
        try {
            return Jsoup.connect(url)
                    .ignoreContentType(true)
                    .timeout(3000)
                    .execute()
                    .body();
        } catch (Exception e) {
            // The exception is returned as the result, and onPostExecute separates it from a
            // String body with instanceof.
            return e;
        }

    }

    @Override
    public void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (response instanceof  String) {
            callback.onSuccess((String) response);
        } else {
            Exception e = (Exception) response;
            callback.onError(e);
        }
    }

    public interface FetchCallback {
        void onSuccess(String res);

        void onError(Exception e);
    }
}
