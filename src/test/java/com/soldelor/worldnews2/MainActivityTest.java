/*
 * Resolves the app's launcher activity through the package manager rather than by class name,
 * starts it, and checks that it shows three tabs and that the eleven source cards of the first tab
 * are on screen.
 */
package com.soldelor.worldnews2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsThreeTabsAndTheCardsOfTab1() throws Exception {
        // The launcher intent limited to this package; the first match is the activity the app
        // starts with.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.soldelor.worldnews2");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // The resolved name is loaded as a class so that Robolectric can build that activity.
        Class<? extends Activity> start =
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(start).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int id : new int[]{R.id.abc_news_card, R.id.bbc_news_card, R.id.aljazeera_card, R.id.cnbc_card,
                R.id.dna_india_card, R.id.cnn_card, R.id.daily_express_card, R.id.deccanchronicle_card,
                R.id.EuroNews_card, R.id.france24_card, R.id.toi_card}) {
            // isShown is true only when the card and every ancestor are visible, so these cards
            // must sit on the page shown first.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
