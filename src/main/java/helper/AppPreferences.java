package helper;

/**
 * The My files screen's last shown tab (0 downloading, 1 video, 2 audio), kept for the process so
 * that the screen opens on it again.
 */
public class AppPreferences {
    public static AppPreferences instance;
    public int currentTab;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }
}
