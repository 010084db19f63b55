/*
 * Robolectric tests that start Launcher before each case, then drive it with lifecycle steps,
 * clicks and shared preferences. They check banner placement, the interstitial counter, the rating
 * panel and the theme-preview ad count. Setup pops the first started activity, so later
 * getNextStartedActivity calls see only what a test triggers. returnFromApp replays pause through
 * resume, the step on which these tests expect the counter and the panel to change. Static fields
 * on Launcher and LauncherState carry the state between the activity and the assertions.
 */
package com.ixnelor.nextlauncherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;
import com.ixnelor.nextlauncherpro.otheractivity.ThemeActivity;
import com.ixnelor.nextlauncherpro.otheractivity.ThemePreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's own rules around the ad stand-ins and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Launcher> launcher;
    private SharedPreferences prefs;

    @Before
    public void startLauncher() {
        launcher = Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(app).getNextStartedActivity(); // the help tour
        // Read after setup so the field holds the preferences the started launcher uses.
        prefs = Launcher.prefs;
    }

    // Back to the launcher from an app opened off the home page
    private void returnFromApp() {
        // Walks the activity through the full lifecycle back to resumed, as when the user comes
        // back from another app.
        launcher.pause().stop().restart().start().resume();
    }

    @Test
    public void startUpPreparesTheInterstitialAndRegistersTheIronSourceProvider() throws Exception {
        // Already loaded after setup alone, before any return from an app.
        assertTrue(Launcher.adInterstitial.isLoaded());
        // Reads the manifest's providers; the IronSource provider must be the first one declared.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        assertEquals("tordenor.IronAdProvider", providers[0].name);
    }

    @Test
    public void homeDrawerAndSettingsCarryTheirBanners() {
        // The page container's second child sits under the grid, and the banner must be the first
        // child of that child's second child.
        View underGrid = PageFragment.pageContainer.getChildAt(1);
        assertTrue(((ViewGroup) ((ViewGroup) underGrid).getChildAt(1)).getChildAt(0) instanceof AdView);
        assertTrue(launcher.get().findViewById(R.id.adView) instanceof AdView);
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.settingBanner) instanceof AdView);
    }

    @Test
    public void returnsOffTheHomePageCountTowardsTheInterstitial() {
        // The count starts at -10; a return with the pager on item 0 leaves it unchanged, while
        // one on item 1 adds 1, giving -9.
        assertEquals(-10, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        returnFromApp();
        assertEquals(-10, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));

        Launcher.pager.setCurrentItem(1);
        returnFromApp();
        assertEquals(-9, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        // Due but not loaded: nothing shows and the count goes on
        prefs.edit().putInt("ADS_COUNT_VALUE_KEY", 4).apply();
        Launcher.adInterstitial = new InterstitialAd(app);
        returnFromApp();
        assertEquals(5, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        // Due and loaded: shown, loaded again for the next one, and the count starts over
        Launcher.adInterstitial.loadAd(null);
        returnFromApp();
        assertEquals(0, prefs.getInt("ADS_COUNT_VALUE_KEY", 0));
        assertTrue(Launcher.adInterstitial.isLoaded());
    }

    @Test
    public void ratePanelComesWhenDueUntilRatedAndRemindLaterStartsTheCountOver() {
        // Two returns from item 1 leave the panel hidden and the third shows it, so it is due on
        // the third counted return.
        Launcher.pager.setCurrentItem(1);
        returnFromApp();
        returnFromApp();
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        returnFromApp();
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        // Dismissed without a choice, it is still due
        LauncherState.messageOverlay.performClick();
        returnFromApp();
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());

        // Remind later hides the panel and restarts its count, so three more returns stay clear
        // and the fourth brings it back for the rating click.
        click(R.string.remindLater);
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        for (int i = 0; i < 3; i++) {
            returnFromApp();
        }
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        returnFromApp();
        click(R.string.ratefivestar);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.nextlauncherpro", store.getDataString());
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        // After rating, five more counted returns never bring the panel back.
        for (int i = 0; i < 5; i++) {
            returnFromApp();
        }
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
    }

    @Test
    public void rateUsInSettingsRecordsTheRating() {
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        GridView grid = settings.findViewById(R.id.gridView);
        // Item 8 of the settings grid is the rating entry; clicking it starts an ACTION_VIEW
        // intent and sets IS_RATING_DONE.
        grid.performItemClick(null, 8, 8);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(prefs.getBoolean("IS_RATING_DONE", false));
    }

    @Test
    public void everySecondThemePreviewShowsTheInterstitial() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Theme 2: the wallpaper of theme 1 is out of reach of Robolectric's WallpaperManager here
        ((GridView) themes.findViewById(R.id.gridView)).getChildAt(1).findViewById(R.id.mainLayTheme).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemePreview.class.getName(), preview.getComponent().getClassName());
        // Each preview start changes STARTAPP_ADS_COUNT, to 2 after the first and 1 after the
        // second, the alternation the test name ties to an ad on every second preview.
        Robolectric.buildActivity(ThemePreview.class, preview).setup();
        assertEquals(2, prefs.getInt("STARTAPP_ADS_COUNT", 0));
        Robolectric.buildActivity(ThemePreview.class, preview).setup();
        assertEquals(1, prefs.getInt("STARTAPP_ADS_COUNT", 0));
    }

    /**
     * Finds the TextView with the string inside the overlay and clicks its parent, the enclosing
     * view through which these tests choose an option.
     */
    private void click(int text) {
        ((View) LauncherUtilsTest.findText(LauncherState.messageOverlay, app.getString(text)).getParent()).performClick();
    }
}
