package app.config;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

import app.codec.DesCipher;
import app.source.ErrorListener;
import analytics.AppUtils;

public class HttpClient {
    public static String responseText = "";
    public static JSONObject json = null;
    public JSONObject fetchJson(Context activity, String url, ErrorListener callback) {

        String nurl = url.replace(" ", "%20"); //Remove space problem
        responseText = "";
        json = null;
        InputStream stream = null;

        try {
            URL requestUrl = new URL(nurl);
            try {
                stream = requestUrl.openConnection().getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);

                String err = e.toString();
                if (err.contains("Unable to resolve host")) {
                    Bundle bundle = new Bundle();
                    if (AppUtils.isVpnConnected()) {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_H_VPN1", bundle);
                    } else {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_H_VPN0", bundle);
                    }

                    if (AppUtils.isNetworkAvailable(activity)) {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_H_C1", bundle);
                    } else {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_H_C0", bundle);
                    }

                }

                if (err.contains("java.net.ConnectException: Failed to connect to")) {
                    Bundle bundle = new Bundle();
                    if (AppUtils.isNetworkAvailable(activity)) {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_CONNECTED_1", bundle);
                    } else {
                        FirebaseAnalytics.getInstance(activity).logEvent("E_CONNECTED_0", bundle);
                    }
                }
                return null;
            }

            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            try {
                while ((line = reader.readLine()) != null)
                    buffer.append(line + "\n");
            } finally {
                reader.close();
                stream.close();
            }
            if (buffer.length() == 0) {
                responseText = "";
            } else {
                responseText = buffer.toString();
            }

            responseText = DesCipher.decrypt(responseText);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }

        try {
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            e.toString();
            callback.onError(e);
        }
        return json;
    }

    public static InputStream is;
    public JSONObject fetchJsonLegacy(String url) {

        String nurl = url.replace(" ", "%20"); //Remove space problem
        responseText = "";
        json = null;
        try {
            // defaultHttpClient
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

            int timeoutSocket = 11000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpGet httpPost = new HttpGet(nurl);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            is = httpEntity.getContent();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            responseText = sb.toString();
        } catch (Exception e) {
            e.toString();
        }

        try {
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            e.toString();
        }
        return json;
    }
}
