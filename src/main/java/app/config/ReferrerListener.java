package app.config;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLEncoder;

public class ReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient referrerClient;
    public final Application application;

    public ReferrerListener(InstallReferrerClient referrerClient,Application application) {
        this.referrerClient = referrerClient;
        this.application = application;
    }

    @Override
    public void onInstallReferrerSetupFinished(int i) {
        if (i == 0) {
            try {
                ReferrerDetails response = referrerClient.getInstallReferrer();

                ReferrerStore.referrerUrl = response.getInstallReferrer();
                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                long appInstallTime = response.getInstallBeginTimestampSeconds();
                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                ReferrerStore.referrerUrl = URLEncoder.encode(ReferrerStore.referrerUrl, "utf-8");

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
                editor.putString(application.getApplicationContext().getPackageName()+"referrerUrl", ReferrerStore.referrerUrl);
                editor.apply();
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() { }
}
