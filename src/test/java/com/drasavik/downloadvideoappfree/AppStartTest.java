package com.drasavik.downloadvideoappfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.drasavik.downloadvideoappfree.core.home.HomeFragment;
import com.drasavik.downloadvideoappfree.core.myfile.MyFileFragment;
import com.drasavik.downloadvideoappfree.core.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: Application, splash, then the main screen with the home tab and its hot-search chips. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Jobs 2 and 6: the start shows the home tab, whose hot-search chip opens its search; the tabs switch to My files and back. */
    @Test
    public void startsOnHomeAndAChipOpensItsSearch() {
        MainActivity main = AppStart.launch();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frFragment) instanceof HomeFragment);
        ViewGroup chips = main.findViewById(R.id.fl_hot_searches);
        assertEquals(7, chips.getChildCount());
        TextView first = (TextView) chips.getChildAt(0);
        first.performClick();

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(first.getText().toString(), search.getStringExtra("keyword"));

        AHBottomNavigation tabs = main.findViewById(R.id.nvMain);
        tabs.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frFragment) instanceof MyFileFragment);
        tabs.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frFragment) instanceof HomeFragment);
    }
}
