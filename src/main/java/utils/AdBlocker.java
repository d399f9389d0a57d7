package utils;

import android.app.Application;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import app.config2.AppSettings;

/**
 * Blocks requests to ad and tracking hosts, listed one a line in the asset ad_hosts.txt; a
 * subdomain of a listed host is blocked too. Nothing is blocked when the setting is off.
 */
public class AdBlocker {
    public final AppSettings settings;
    public final Set<String> hosts = new HashSet<>();

    public AdBlocker(Application application, AppSettings settings) {
        this.settings = settings;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(application.getAssets().open("ad_hosts.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) hosts.add(line.trim().toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldBlock(String url) {
        if (!settings.isAdBlockEnabled()) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        while (true) {
            if (hosts.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot < 0) return false;
            host = host.substring(dot + 1);
        }
    }
}
