package app.config;

import android.os.AsyncTask;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

import app.codec.DesCipher;
import app.source.ErrorListener;
import app.source.Startup;
import app.strings.FilterList;

public class BlacklistFetchTask extends AsyncTask<String,Void,String> {
    public String content = "";
    public ErrorListener callback;

    public BlacklistFetchTask(ErrorListener callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() { }

    /**
     * Waits up to about five seconds for the ready flag in the preferences, then downloads
     * the blacklist and stores it unless the stored version matches the configured one.
     */
    @Override
    public String doInBackground(String... arg0) {
        long mst1 = System.currentTimeMillis();

        int n = 0;
        while (n < 50) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long mst1a = System.currentTimeMillis();
            String toRun = PreferenceManager.getDefaultSharedPreferences(SyncState.appContext).getString(SyncState.appContext.getPackageName() + " ", "");
            long mst1b = System.currentTimeMillis();
            if (toRun.equals("1")) break;
            n++;
        }
        
        long mst2 = System.currentTimeMillis();
        try {
            JSONObject config = Startup.getConfig(SyncState.appContext);
        } catch (Exception e1) {
            e1.toString();
        }

        String listVD_v = PreferenceManager.getDefaultSharedPreferences(SyncState.appContext).getString("listVD_v", "");


        JSONObject config = Startup.getConfig(SyncState.appContext);
        try {
            String vBlist = config.getString("v_blacklist");
            SyncState.blacklistVersion = vBlist;
            if (!listVD_v.equals("")) {
                if (listVD_v.equals("") || vBlist.equals("")) {
                    return "";
                }

                if (listVD_v.equals(vBlist)) {
                    return "";
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        try {
            String searchSource = Startup.searchSource + "/3";

            searchSource = searchSource.replace(" ", "%20"); //Remove space problem

            InputStream stream;
            try {
                URL url = new URL(searchSource);
                stream = url.openConnection().getInputStream();
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                try {
                    while ((line = reader.readLine()) != null)
                        buffer.append(line + "\n");
                } finally {
                    reader.close();
                    stream.close();
                }

                if (buffer.length() == 0) {
                    content = "";
                } else {
                    content = buffer.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (!(e instanceof FileNotFoundException)) {
                    e.toString();
                }
                throw e;
            }



            content = DesCipher.decrypt(content);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            try {
                if (!content.equals("")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SyncState.appContext).edit();
                    String listVD_ = ConfigCodec.encode(content);
                    editor.putString("listVD_", listVD_);
                    editor.putString("listVD_v", SyncState.blacklistVersion);
                    editor.apply();
                    FilterList.entries = null;
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        }
        return null;
    }
}
