/*
 * Drives the launcher activity under Robolectric. One test checks that the banner holds a loaded
 * ad view and that each of six menu buttons starts ListaSond with its own Filtr extra. The other
 * checks the double-back-to-exit rule: one press only warns, and a second press closes the
 * activity only if it comes within about four seconds.
 */
package com.ixlefen.paradisepdsoundboard;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsSixCategoriesAndBannerAndOpensEachCategory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs queued main-thread work so anything posted during setup has happened before the
        // banner is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = home.findViewById(R.id.adconMenu);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The stub AdView's loadAd leaves exactly one placeholder child, so one child shows loadAd
        // ran.
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());

        // The banner's parent is the menu layout, whose first six children must be the category
        // buttons in this order.
        ViewGroup menu = (ViewGroup) banner.getParent();
        String[] filters = {"kapitan", "gina", "kevin", "pocisk", "wiesniaki", "inne"};
        for (int i = 0; i < filters.length; i++) {
            assertTrue(((Button) menu.getChildAt(i)).performClick());
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(ListaSond.class.getName(), started.getComponent().getClassName());
            assertEquals(filters[i], started.getStringExtra("Filtr"));
        }
        // Six buttons plus the banner container, so the menu holds nothing else.
        assertEquals(filters.length + 1, menu.getChildCount());
    }

    @Test
    public void backOnceWarnsAndASecondPressWithinFourSecondsCloses() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertEquals("Wciśnij jeszcze raz, aby zamknąć!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Waiting past four seconds lets the first press expire, so the next press counts as a new
        // first press and only warns again.
        Thread.sleep(4100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This press falls inside the window opened by the previous one, so the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
