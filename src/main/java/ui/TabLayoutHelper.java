package ui;

import com.google.android.material.tabs.TabLayout;

/**
 * Turns the tabs of a TabLayout on or off, so that a tap cannot switch pages in selection mode.
 */
public class TabLayoutHelper {

    public void setTabsEnabled(TabLayout tabLayout, boolean enabled) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setEnabled(enabled);
                tab.view.setClickable(enabled);
            }
        }
    }
}
