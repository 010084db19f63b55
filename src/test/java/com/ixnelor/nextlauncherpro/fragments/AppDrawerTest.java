/*
 * Tests the all-apps drawer on page 1 of the Launcher. Fake launcher activities are installed into
 * Robolectric's package manager, and the drawer's list, side index strip, search box and
 * long-press panel are read through AllAppsFragment's static views. setUp makes LoadAppsTask's
 * background half run inline, so the list is filled once start() has idled the main looper. rows()
 * renders the list as header and label text that most assertions compare against. The launcher's
 * own activity is always listed, which is why every expected list ends with an L section. The
 * named shared preferences steer first start, reloads after package changes, the background colour
 * and the language.
 */
package com.ixnelor.nextlauncherpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {
    /**
     * Started-activity checks read this application's shadow, not the launcher's.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // LoadAppsTask's background half runs at once; its onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Registers a package with one MAIN/LAUNCHER activity named pkg.Main. The label is set as
     * nonLocalizedLabel, so an empty string gives an empty label. The sourceDir is copied from the
     * test app.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Switches to the drawer page and idles so the load task's onPostExecute runs. The loop body
     * is empty on purpose: each call to getNextStartedActivity removes one started activity, so
     * the loop drains them all.
     */
    private ActivityController<Launcher> start() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the help screen that a first start opens
        }
        return controller;
    }

    /** The drawer's rows: "[letter]" for a section header, else the app's label. */
    private static String rows() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < AllAppsFragment.appsListView.getCount(); i++) {
            View row = row(i);
            // App rows carry their label in the ALL_APP_APP_NAME tag; headers have no such tag and
            // show their letter in child 0.
            Object label = row.getTag(R.string.ALL_APP_APP_NAME);
            text.append(label != null ? label : "[" + ((TextView) ((ViewGroup) row).getChildAt(0)).getText() + "]").append('|');
        }
        return text.toString();
    }

    /**
     * A null convertView makes the adapter build a fresh view, so rows off screen can be read too.
     * Such a view is not the list's own child.
     */
    private static View row(int position) {
        return AllAppsFragment.appsListView.getAdapter().getView(position, null, AllAppsFragment.appsListView);
    }

    private static int positionOf(String label) {
        for (int i = 0; i < AllAppsFragment.appsListView.getCount(); i++) {
            if (label.equals(row(i).getTag(R.string.ALL_APP_APP_NAME))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The event is sent to the strip's parent, so x and y are in the parent's coordinates. x is
     * the middle of the strip and y is measured from the strip's top.
     */
    private static MotionEvent event(int action, float y) {
        View strip = AllAppsFragment.sideIndexLayout;
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, strip.getLeft() + strip.getWidth() / 2f, strip.getTop() + y, 0);
    }

    /** Touches the side strip in the middle of the slice of the given section, as a finger does. */
    private static void touchSection(int section, int sections) {
        View root = (View) AllAppsFragment.sideIndexLayout.getParent();
        // The strip's height is split evenly among the sections. Section 1 of 4 at height H is
        // touched at H/4 + H/8 = 3H/8.
        float slice = AllAppsFragment.sideIndexLayout.getHeight() / (float) sections;
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, slice * section + slice / 2));
    }

    @Test
    public void drawerListsLauncherAppsInLetterSectionsAndATapOpensTheApp() {
        install("com.b", "bravo");
        install("com.a", "Alpha");
        install("com.n", "9lives");
        install("com.e", "");
        start();

        assertEquals(View.GONE, AllAppsFragment.progressBarLayout.getVisibility());
        // Digits share "#", an empty label sorts last under ".", headers show the letter as found
        assertEquals("[#]|9lives|[A]|Alpha|[b]|bravo|[L]|Launcher|[.]||", rows());
        // Row 3 is Alpha: [#] is 0, 9lives is 1, [A] is 2.
        View alpha = row(3);
        assertNotNull(((ImageView) ((ViewGroup) ((ViewGroup) alpha).getChildAt(0)).getChildAt(0)).getDrawable());

        // An item click on an app row starts that app's activity.
        AllAppsFragment.appsListView.performItemClick(alpha, 3, 3);
        assertEquals(new ComponentName("com.a", "com.a.Main"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void touchingAndDraggingOverTheStripJumpsToTheSectionAndShowsItsLetter() {
        install("com.a", "Alpha");
        install("com.b", "Bravo");
        install("com.c", "Charlie");
        start();
        // Sections A, B, C, L(auncher)
        touchSection(1, 4);
        assertEquals(View.VISIBLE, AllAppsFragment.alphabetIndexLayout.getVisibility());
        assertEquals("B", AllAppsFragment.alphabetIndexText.getText().toString());
        // The selection lands on the section's header: [A] 0, Alpha 1, [B] 2.
        assertEquals(2, AllAppsFragment.appsListView.getSelectedItemPosition());

        View root = (View) AllAppsFragment.sideIndexLayout.getParent();
        float slice = AllAppsFragment.sideIndexLayout.getHeight() / 4f;
        // A move to 2.5 slices is the middle of section 2, C, whose header is at position 4. The
        // letter follows the finger without a new down event.
        root.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, slice * 2.5f));
        assertEquals("C", AllAppsFragment.alphabetIndexText.getText().toString());
        assertEquals(4, AllAppsFragment.appsListView.getSelectedItemPosition());
        root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, slice * 2.5f));
        // Lifting the finger hides the letter as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, AllAppsFragment.alphabetIndexLayout.getVisibility());
    }

    @Test
    public void searchFiltersByLabelAndTheXPutsBackTheSectionsTheStripJumpsTo() {
        install("com.a", "Alpha");
        install("com.b", "Bravo");
        install("com.c", "Charlie");
        start();
        // Filtering ignores case: "AR" matches only Charlie. Headers and the strip are hidden
        // while filtering.
        AllAppsFragment.searchEditText.setText("AR");
        assertEquals("Charlie|", rows());
        assertEquals(View.VISIBLE, AllAppsFragment.closeImageView.getVisibility());
        assertEquals(View.GONE, AllAppsFragment.sideIndexLayout.getVisibility());

        AllAppsFragment.closeImageView.performClick();
        // The X clears the search, and the idle lets the full list come back with its headers.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, AllAppsFragment.closeImageView.getVisibility());
        assertEquals(View.VISIBLE, AllAppsFragment.sideIndexLayout.getVisibility());
        assertEquals("[A]|Alpha|[B]|Bravo|[C]|Charlie|[L]|Launcher|", rows());
        touchSection(3, 4);
        // Section 3 of 4 is L, whose header is at 6: [A] 0, Alpha 1, [B] 2, Bravo 3, [C] 4,
        // Charlie 5, [L] 6.
        assertEquals(6, AllAppsFragment.appsListView.getSelectedItemPosition());
    }

    /** Touches the list row at the position as a finger does: a tap, or a press held for a second. */
    private static void touchRow(int position, boolean hold) {
        // The list's children are only its visible rows, so the position is offset by the first
        // visible one.
        View row = AllAppsFragment.appsListView.getChildAt(position - AllAppsFragment.appsListView.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        AllAppsFragment.appsListView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms passes the long-press timeout; 50 ms stays under it, so the up makes a tap.
        ShadowLooper.idleMainLooper(hold ? 1000 : 50, TimeUnit.MILLISECONDS);
        AllAppsFragment.appsListView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The list clicks once the pressed state has shown
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aSectionHeaderTakesNoTapOrLongPressWhileAnAppRowTakesBoth() {
        install("com.a", "Alpha");
        start();
        // Rows: [A], Alpha, [L], Launcher
        touchRow(0, false);
        touchRow(0, true);
        // Neither the tap nor the hold on the header row showed a panel or started anything.
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        touchRow(1, true);
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        // The panel is hidden directly, not through its buttons, before the tap on the same row.
        LauncherState.messageOverlay.setVisibility(View.GONE);
        touchRow(1, false);
        assertEquals(new ComponentName("com.a", "com.a.Main"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Long-presses the app's row and returns the actions panel shown in the overlay. */
    private static ViewGroup longPress(String label) {
        int position = positionOf(label);
        // Calls the list's long-click listener directly with a fresh row view, not through touch
        // events.
        AllAppsFragment.appsListView.getOnItemLongClickListener().onItemLongClick(AllAppsFragment.appsListView, row(position), position, position);
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        return (ViewGroup) ((ViewGroup) LauncherState.messageOverlay.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void longPressPanelPinsUninstallsHidesAndShowsAppInfo() {
        install("com.a", "Alpha");
        start();
        int tiles = PageFragment.tileGrid.getChildCount();
        // Panel child 1 pins the app. The grid gains one tile, the pager returns to the home page,
        // and a toast confirms.
        longPress("Alpha").getChildAt(1).performClick();
        assertEquals(tiles + 1, PageFragment.tileGrid.getChildCount());
        assertEquals(0, Launcher.pager.getCurrentItem());
        assertEquals(app.getString(R.string.pin), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        LauncherDatabase db = new LauncherDatabase(app).open();
        Tile pinned = db.loadCurrentTheme().get(tiles);
        // The pinned tile is stored as activity##package at 2x2, after all the earlier tiles.
        assertEquals("com.a.Main##com.a 2x2", pinned.getPackageName() + " " + pinned.getColumns() + "x" + pinned.getRows());

        // Child 2 uninstalls and child 4 opens the app's system details; both target the package:
        // URI of com.a.
        longPress("Alpha").getChildAt(2).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE + " package:com.a", uninstall.getAction() + " " + uninstall.getDataString());
        longPress("Alpha").getChildAt(4).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.a", details.getAction() + " " + details.getDataString());

        // Hiding is done last because it takes Alpha out of the list; the idle lets the list
        // reload without it.
        longPress("Alpha").getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[L]|Launcher|", rows());
        assertTrue(db.getHiddenApps().contains("com.a.Main##com.a"));
        db.close();
    }

    @Test
    public void headerGoesHomeOpensSettingsAndControlCenterWithBlackIconsOnWhite() {
        // Marks the first start as done, sets a large store version code and sets a white
        // background. The header must then use the black icon variants.
        prefs().edit().putBoolean("IS_FIRST_TIME_INITIALIZATION", false).putInt("APP_STORE_VERSION_CODE", Integer.MAX_VALUE)
                .putString("BACKGROUND_COLOR", "#FFFFFFFF").apply();
        start();
        // getCreatedFromResId tells which drawable resource the image view was given.
        assertEquals(R.drawable.arrow_left_black, shadowOf(AllAppsFragment.backImageView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.settings_black, shadowOf(AllAppsFragment.settingsImageView.getDrawable()).getCreatedFromResId());

        AllAppsFragment.backImageView.performClick();
        assertEquals(0, Launcher.pager.getCurrentItem());
        AllAppsFragment.settingsImageView.performClick();
        assertEquals(NewSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AllAppsFragment.controlCenterImageView.performClick();
        assertEquals(View.VISIBLE, Launcher.bottomControls.getVisibility());
    }

    @Test
    public void comingBackAfterAPackageChangeReloadsTheList() {
        ActivityController<Launcher> launcher = start();
        install("com.a", "Alpha");
        // The flag set before the pause makes the resume reload the list, and the reload clears
        // the flag.
        prefs().edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        launcher.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("[A]|Alpha|[L]|Launcher|", rows());
        assertFalse(prefs().getBoolean("IS_PACKAGE_ADDED_REMOVED", true));
    }

    @Test
    public void aPackageChangeSeenAtStartLoadsTheSectionsOnce() {
        install("com.a", "Alpha");
        prefs().edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        // Here the flag is already set at the first start. The sections must still be built once,
        // and the strip must then find them.
        start();
        assertEquals("[A]|Alpha|[L]|Launcher|", rows());
        // Sections A, L(auncher): the upper half of the strip is A
        touchSection(0, 2);
        assertEquals("A", AllAppsFragment.alphabetIndexText.getText().toString());
        assertFalse(prefs().getBoolean("IS_PACKAGE_ADDED_REMOVED", true));
    }

    @Test
    public void inTurkishALastSectionOfDottedIIsFoundByTheStrip() {
        // Kept so the default locale can be restored in finally, whether or not the test passes.
        Locale locale = Locale.getDefault();
        prefs().edit().putString("LANGUAGE_CODE", "tr").apply();
        install("com.i", "ice");
        // The launcher's own entry, hidden, so that "i" is the last section
        new LauncherDatabase(app).open().addHiddenApp(Launcher.class.getName() + "##" + app.getPackageName());
        try {
            start();
            touchSection(0, 1);
            // In Turkish, "i" uppercases to the dotted capital I. The one section fills the strip,
            // so touching its middle finds that letter.
            assertEquals("\u0130", AllAppsFragment.alphabetIndexText.getText().toString());
            assertEquals(0, AllAppsFragment.appsListView.getSelectedItemPosition());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The launcher's own preferences file, read and written here to set up and check its flags.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
    }
}
