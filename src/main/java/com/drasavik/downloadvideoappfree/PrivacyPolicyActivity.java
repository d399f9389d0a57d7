/*
 * Shows the privacy policy in a WebView with JavaScript enabled. The back key steps through the
 * page history before it leaves the activity, and pause and resume events are forwarded to
 * IronSource.
 */
package com.drasavik.downloadvideoappfree;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public WebView webView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // privacyPolicyUrl is set by a field initializer during construction, so it already has
        // its value here even though it is declared further down.
        webView.loadUrl(privacyPolicyUrl);
    }
    public String privacyPolicyUrl = "https://files.example/privacy/PrivacyPolicy.txt";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks through the WebView history, and default handling closes the activity
        // only when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
