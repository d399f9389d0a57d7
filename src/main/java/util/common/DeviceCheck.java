/*
 * Checks the device against manufacturer rules and UI mode. matchesDevice compares
 * Build.MANUFACTURER and, unless a rule matches all devices, Build.DEVICE, ignoring case.
 * isSupportedDevice applies the static amazonRules list.
 */
package util.common;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class DeviceCheck {
    /**
     * Public and mutable, so other code can add rules that isSupportedDevice will then use.
     */
    public static final List<DeviceRule> amazonRules = new LinkedList<>();

    static {
        amazonRules.add(new DeviceRule("Amazon"));
    }

    public boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A null UiModeManager counts as not a television.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean matchesDevice(@NonNull List<DeviceRule> rules) {
        for (DeviceRule rule : rules) {
            if (Build.MANUFACTURER.equalsIgnoreCase(rule.getManufacturer())) {
                // A rule whose device is null matches only through matchAll, because
                // equalsIgnoreCase(null) returns false.
                if (rule.isMatchAll() || Build.DEVICE.equalsIgnoreCase(rule.getDevice())) return true;

            }
        }
        return false;
    }

    /**
     * With only the static "Amazon" rule, any match also passes the Amazon manufacturer check, so
     * the result is true. false comes only from added rules naming another manufacturer. The
     * isTelevision result is discarded.
     */
    public boolean isSupportedDevice(@NonNull Context context) {
        boolean isSupported = true;
        if (matchesDevice(amazonRules)) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
                isTelevision(context);
            } else {
                isSupported = false;
            }
        }

        return isSupported;
    }

    public static class DeviceRule {
        public final String manufacturer;
        public final String device;
        public boolean matchAll;

        /**
         * This constructor always sets device to null and matchAll to true.
         */
        public DeviceRule(@NonNull String manufacturer) {
            this.manufacturer = manufacturer;
            this.device = null;
            this.matchAll = true;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getDevice() {
            return device;
        }

        public boolean isMatchAll() {
            return matchAll;
        }
    }
}
