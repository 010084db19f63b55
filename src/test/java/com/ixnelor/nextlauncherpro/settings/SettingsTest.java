/*
 * Walks the launcher settings screens the way a user would and checks what each one starts, stores
 * in Launcher.prefs and changes on the running launcher. NewSettingActivity is opened from the
 * drawer's settings icon, and every later screen is built by start from the intent that the
 * previous screen left in the shadow application's queue. Cells of the settings grid are tapped by
 * position, and panels opened inside the screen are read back from the dialogBack view. Because
 * the default Locale is global to the JVM, the language tests set it back to Locale.US after they
 * change it.
 */
package com.ixnelor.nextlauncherpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.AllAppsFragment;
import com.ixnelor.nextlauncherpro.helpscreen.HelpActivity;
import com.ixnelor.nextlauncherpro.lockscreen.HiddenAppsActivity;
import com.ixnelor.nextlauncherpro.otheractivity.CropImageMessage;
import com.ixnelor.nextlauncherpro.otheractivity.LanguageActivity;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;
import com.ixnelor.nextlauncherpro.otheractivity.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so the shadow of the application can be read for started intents and granted
     * permissions.
     */
    Application app;
    Launcher launcher;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops the oldest intent started since the last call, so every call consumes one start; a test
     * that skips one reads stale intents after it.
     */
    private Intent nextStarted() { return shadowOf(app).getNextStartedActivity(); }

    private <T extends Activity> T start(Class<T> type) {
        Intent intent = nextStarted();
        // Fails fast if the next started intent targets a different activity than the one about to
        // be built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is created by hand from the popped intent, since Robolectric only records
        // the start.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The drawer's settings icon, as the user opens the settings grid. */
    private NewSettingActivity openSettings() {
        // settingsImageView is static in AllAppsFragment and belongs to the launcher built in
        // startLauncher.
        AllAppsFragment.settingsImageView.performClick();
        return start(NewSettingActivity.class);
    }

    private void tap(NewSettingActivity settings, int position) {
        GridView grid = settings.findViewById(R.id.gridView);
        // The position is passed as the row id too, so a listener that reads either value sees the
        // same cell.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private int cellColor(NewSettingActivity settings, int position) {
        View cell = ((GridView) settings.findViewById(R.id.gridView)).getChildAt(position);
        // The cell's colour is the solid background of its subBackLAy view, which the asserts
        // compare with the accent from preferences.
        return ((ColorDrawable) cell.findViewById(R.id.subBackLAy).getBackground()).getColor();
    }

    private ViewGroup dialogPanel(NewSettingActivity settings) {
        // The first child of dialogBack is the panel that a tapped cell fills in; tests count its
        // children to catch panels stacked on one another.
        return (ViewGroup) ((ViewGroup) settings.findViewById(R.id.dialogBack)).getChildAt(0);
    }

    /** The background picker's rows: 0 header, 1 colour, 2 gallery. */
    private View pickerRow(NewSettingActivity settings, int row) {
        // Taps cell 1 on every call, so each call opens the background picker before one of its
        // rows is read.
        tap(settings, 1);
        return ((ViewGroup) dialogPanel(settings).getChildAt(0)).getChildAt(row);
    }

    @Test
    public void gridShowsThirteenAccentCellsAndEachCaseStartsItsScreen() {
        NewSettingActivity settings = openSettings();
        GridView grid = settings.findViewById(R.id.gridView);
        assertEquals(13, grid.getAdapter().getCount());
        // Cells 0 and 12 are the first and last of the 13, so both ends of the grid are checked
        // against the stored accent.
        int accent = Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", ""));
        assertEquals(accent, cellColor(settings, 0));
        assertEquals(accent, cellColor(settings, 12));

        for (Object[] c : new Object[][]{{0, ThemeActivity.class}, {3, IconColorChangeActivity.class},
                {4, LanguageActivity.class}, {6, HiddenAppsActivity.class}, {12, HelpActivity.class}}) {
            // Each tap must start exactly one activity, since the next assert pops one intent per
            // case.
            tap(settings, (Integer) c[0]);
            assertEquals(((Class<?>) c[1]).getName(), nextStarted().getComponent().getClassName());
        }
        tap(settings, 8);
        assertEquals("market://details?id=com.example.nextlauncherpro", nextStarted().getDataString());
        // Rating the app both opens the store page and marks the rating as done.
        assertTrue(Launcher.prefs.getBoolean("IS_RATING_DONE", false));
        tap(settings, 9);
        // Cell 9 starts a chooser whose wrapped EXTRA_INTENT is the SENDTO mail intent.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        tap(settings, 10);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        tap(settings, 11);
        assertEquals("market://details?id=com.example.nextlauncherpropro", nextStarted().getDataString());
        // None of cells 0 to 12 tapped so far finishes the screen; cell 7 comes last because
        // sharing does.
        assertFalse(settings.isFinishing());

        tap(settings, 7);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void makeDefaultStripShowsWhileAnotherAppAnswersHomeAndOpensHomeSettings() {
        // With only the launcher answering HOME, the make default strip stays hidden.
        assertEquals(View.GONE, openSettings().findViewById(R.id.mkDeflau).getVisibility());

        PackageManager pm = app.getPackageManager();
        ComponentName other = new ComponentName("org.example.home", "org.example.home.Home");
        // Registers another activity for MAIN, HOME and DEFAULT and drops the launcher's own
        // entry, so that other app now answers HOME.
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(other, filter);
        shadowOf(pm).removeActivity(new ComponentName(app, Launcher.class));

        // Settings are opened again because the strip's visibility is expected to be decided when
        // the screen is created.
        View strip = openSettings().findViewById(R.id.mkDeflau);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void backOrTapOutsideClosesAnOpenPanelBeforeTheScreen() {
        NewSettingActivity settings = openSettings();
        View dialog = settings.findViewById(R.id.dialogBack);
        tap(settings, 1);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(1, dialogPanel(settings).getChildCount());
        // Back with a panel open only hides dialogBack and leaves the screen running.
        settings.onBackPressed();
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(settings.isFinishing());

        tap(settings, 5);
        // A second panel replaces the first instead of being added beside it.
        assertEquals(1, dialogPanel(settings).getChildCount());
        // A tap on dialogBack outside the panel closes the panel the same way back does.
        dialog.performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        // With no panel left open, back finishes the screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backgroundColourIsStoredAppliedAndTurnsTheDrawerIconsBlackOnWhite() {
        NewSettingActivity settings = openSettings();
        pickerRow(settings, 1).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.dialogBack).getVisibility());
        BackgroundColorChangeActivity picker = start(BackgroundColorChangeActivity.class);
        // The colour picker is expected to show 49 cells, each tagged with its colour string under
        // R.string.COLOR.
        assertEquals(49, picker.colorCells.size());

        View white = null;
        for (View cell : picker.colorCells) {
            // White is found by its tag and not by position, so a change in the order of the cells
            // does not break this test.
            if ("#FFFFFFFF".equals(cell.getTag(R.string.COLOR))) white = cell;
        }
        white.performClick();
        assertEquals("#FFFFFFFF", Launcher.prefs.getString("BACKGROUND_COLOR", ""));
        View root = launcher.findViewById(android.R.id.content);
        // The colour is applied to the live launcher's content root, not only written to
        // preferences.
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(R.drawable.settings_black,
                shadowOf(AllAppsFragment.settingsImageView.getDrawable()).getCreatedFromResId());
        assertTrue(picker.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void galleryImageIsAskedForCroppedTwoByThreeAndBecomesTheBackgroundOnYes() throws Exception {
        NewSettingActivity settings = openSettings();
        pickerRow(settings, 2).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.dialogBack).getVisibility());
        // Choosing the gallery row hides the panel and finishes settings; the rest of the flow
        // runs on the launcher.
        assertTrue(settings.isFinishing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 2 is answered with a grant by hand, since Robolectric never shows the
        // permission dialog.
        launcher.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 300 image is written so the crop's 2 by 3 ratio can be seen in the saved
            // size.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(launcher).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // The crop activity is run for real and its result code and intent are fed back to the
        // launcher as its activity result.
        shadowOf(launcher).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent message = nextStarted();
        assertEquals(CropImageMessage.class.getName(), message.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                + "/com.ixnelor.nextlauncherpro/" + LauncherState.tempImageName);
        assertEquals(200, saved.getWidth());
        // From the 300 by 300 source, a 2 by 3 crop is expected to be saved at 200 wide and 300
        // high under tempImageName.
        assertEquals(300, saved.getHeight());

        String before = Launcher.prefs.getString("BACKGROUND_COLOR", "");
        CropImageMessage no = Robolectric.buildActivity(CropImageMessage.class, message).setup().get();
        no.findViewById(R.id.buttonNoLay).performClick();
        assertTrue(no.isFinishing());
        // No closes the message and leaves the stored background unchanged.
        assertEquals(before, Launcher.prefs.getString("BACKGROUND_COLOR", ""));

        // A second CropImageMessage is built from the same intent, so Yes is tested on a fresh
        // screen.
        CropImageMessage yes = Robolectric.buildActivity(CropImageMessage.class, message).setup().get();
        assertNotNull(((ImageView) yes.findViewById(R.id.cropedImage)).getDrawable());
        yes.findViewById(R.id.buttonYesLay).performClick();
        assertEquals("galleryWallpaper", Launcher.prefs.getString("BACKGROUND_COLOR", ""));
        assertTrue(Launcher.prefs.getString("GALLERY_IMAGE_FILE_PATH", "").endsWith(LauncherState.tempImageName));
        // Yes stores the galleryWallpaper mode with the image path and puts a bitmap behind the
        // launcher's content.
        assertTrue(launcher.findViewById(android.R.id.content).getBackground() instanceof BitmapDrawable);

        // With the permission held, the row opens the picker at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickerRow(openSettings(), 2).performClick();
        // Once the permission is held, the row starts a chooser over GET_CONTENT at once, without
        // asking for the permission first.
        Intent chooser = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void iconColourIsStoredAndTakenByTheSettingsCells() {
        NewSettingActivity settings = openSettings();
        tap(settings, 3);
        IconColorChangeActivity picker = start(IconColorChangeActivity.class);
        // Tile 10 is an arbitrary swatch; its colour is read from its tag rather than assumed.
        assertEquals(49, picker.colorTiles.size());
        View swatch = picker.colorTiles.get(10);
        String colour = (String) swatch.getTag(R.string.COLOR);
        swatch.performClick();

        assertEquals(colour, Launcher.prefs.getString("ICON_BACKGROUND_COLOR", ""));
        // The icon colour change also sets IS_PACKAGE_ADDED_REMOVED in the preferences.
        assertTrue(Launcher.prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED", false));
        assertTrue(picker.isFinishing());
        assertEquals(app.getString(R.string.iconColorChange), ShadowToast.getTextOfLatestToast());
        View grid = settings.findViewById(R.id.gridView);
        // The grid is measured and laid out again so its cells are rebound and pick up the new
        // accent before cell 0 is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        assertEquals(Color.parseColor(colour), cellColor(settings, 0));
    }

    @Test
    public void languageIsStoredAppliedAndReappliedByTheLauncher() {
        NewSettingActivity settings = openSettings();
        tap(settings, 4);
        LanguageActivity languages = start(LanguageActivity.class);
        ListView list = languages.findViewById(R.id.listViewLanguage);
        assertEquals(48, list.getAdapter().getCount());
        // Row 6 is expected to be the code zh-rTW, which must map to Locale.TRADITIONAL_CHINESE as
        // the default.
        list.performItemClick(null, 6, 6);

        assertEquals("zh-rTW", Launcher.prefs.getString("LANGUAGE_CODE", ""));
        assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
        assertTrue(languages.isFinishing());

        Launcher.prefs.edit().putString("LANGUAGE_CODE", "zh-rCN").apply();
        // A new Launcher is expected to read LANGUAGE_CODE on start and set the default locale
        // again, here from zh-rCN.
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        // Locale.setDefault is global to the JVM, so it is reset before later tests run.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void aChosenLanguageTranslatesTheRecreatedSettingsGrid() {
        // Indonesian ("in") reads left to right, Hebrew ("iw") right to left
        Object[][] languages = {{20, "Tema"}, {17, "\u05e2\u05d9\u05e6\u05d5\u05d1\u05d9\u05dd"}};
        for (Object[] language : languages) {
            NewSettingActivity settings = openSettings();
            tap(settings, 4);
            ListView list = start(LanguageActivity.class).findViewById(R.id.listViewLanguage);
            list.performItemClick(null, (int) language[0], (int) language[0]);
            // Choosing a language recreates the settings screen through posted work, so the looper
            // must run before NewSettingActivity.instance is read.
            ShadowLooper.idleMainLooper();

            assertTrue(NewSettingActivity.instance != settings);
            View themes = ((GridView) NewSettingActivity.instance.findViewById(R.id.gridView)).getChildAt(0);
            // Cell 0, the themes cell, must show its label in the chosen language, for a
            // left-to-right and a right-to-left language alike.
            assertEquals(language[1], ((TextView) themes.findViewById(R.id.textView)).getText().toString());
        }
        Locale.setDefault(Locale.US);
    }

    @Test
    public void textAlignmentOpensInDialogBackAndTransparencyOnTheLauncher() {
        NewSettingActivity settings = openSettings();
        tap(settings, 5);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.dialogBack).getVisibility());
        assertEquals(1, dialogPanel(settings).getChildCount());

        // Cell 2 works on the launcher instead: it shows a one-panel message overlay there, moves
        // the pager to page 0 and finishes settings.
        tap(settings, 2);
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        assertEquals(1, ((ViewGroup) LauncherState.messageOverlay.getChildAt(0)).getChildCount());
        assertEquals(0, Launcher.pager.getCurrentItem());
        assertTrue(settings.isFinishing());
    }
}
