/*
 * Drives a Robolectric Launcher through its control center, a sheet of nine tiles that slides up
 * over a blurred backdrop. Each test opens the sheet, clicks one tile, and then checks one of two
 * results: the activity the tile started, or the panel it put in LauncherState.messageOverlay. The
 * launcher's views are reached through statics such as Launcher.sheetLayout,
 * Launcher.bottomControls and PageFragment.tileGrid. startLauncher therefore clears PageFragment's
 * static modes before it builds a new Launcher for each test. assertClosed tells a closed sheet
 * from an open one by reading the sheet's current animation, not its position.
 */
package com.ixnelor.nextlauncherpro.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.lockscreen.HiddenAppsActivity;
import com.ixnelor.nextlauncherpro.otheractivity.LanguageActivity;
import com.ixnelor.nextlauncherpro.otheractivity.ThemeActivity;
import com.ixnelor.nextlauncherpro.settings.BackgroundColorChangeActivity;
import com.ixnelor.nextlauncherpro.settings.IconColorChangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlCenterTest {
    /**
     * Rebuilt before every test; activities the tiles start are read back from its shadow.
     */
    private Launcher launcher;

    @Before
    public void startLauncher() {
        // The modes are statics that a new Launcher keeps; other test classes may leave them on.
        PageFragment.editing = PageFragment.folderOpen = PageFragment.sortMode = false;
        // setup() runs create, start and resume, and idling the main looper then runs the work
        // those posted, so the grid and its tiles exist.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(launcher).clearNextStartedActivities(); // the first run's help screen
    }

    /**
     * Calls onKeyDown directly with only a down event, so the key never passes through the
     * activity's dispatch path.
     */
    private void menuKey() {
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    /**
     * The sheet's panel holds a header row at child 0 and then rows of three tiles. Index 5, for
     * example, is row 1 + 5 / 3 = 2, column 5 % 3 = 2. The indices follow the label order checked
     * in the first test.
     */
    private static View tile(int index) {
        ViewGroup panel = (ViewGroup) Launcher.sheetLayout.getChildAt(0);
        return ((ViewGroup) panel.getChildAt(1 + index / 3)).getChildAt(index % 3);
    }

    /**
     * Sends a down and an up 10 ms apart at (1, 1) in the view's own coordinates. On a SeekBar
     * that point is near its left end. The idle then runs the handlers the click posted.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the control center, clicks the tile and returns what it started, if anything. */
    private Intent clickTile(int index) {
        // Returns null when the tile started nothing, which the background, transparency and
        // alignment tiles rely on.
        menuKey();
        tile(index).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** How far the sheet's animation moves it down from its first to its last frame. */
    private static float slideDown() {
        Animation slide = Launcher.sheetLayout.getAnimation();
        slide.initialize(1, 100, 1, 100);
        // With a start time of 0, sampling at 0 and at the duration gives the first and last
        // frames.
        slide.setStartTime(0);
        float[] at = new float[9];
        Transformation frame = new Transformation();
        slide.getTransformation(0, frame);
        frame.getMatrix().getValues(at);
        // MTRANS_Y is the vertical translation entry of the 3x3 matrix.
        float first = at[Matrix.MTRANS_Y];
        slide.getTransformation(slide.getDuration(), frame);
        frame.getMatrix().getValues(at);
        return at[Matrix.MTRANS_Y] - first;
    }

    /**
     * Closed means the backdrop is gone and the sheet's last animation was the downward slide;
     * opening runs the same check with -100.
     */
    private static void assertClosed() {
        assertEquals(View.GONE, Launcher.bottomControls.getVisibility());
        assertEquals(100f, slideDown(), 0.01f);
    }

    /**
     * The overlay must be showing; its first child wraps the panel the tile built.
     */
    private static ViewGroup overlayPanel() {
        assertEquals(View.VISIBLE, LauncherState.messageOverlay.getVisibility());
        return (ViewGroup) ((ViewGroup) LauncherState.messageOverlay.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void menuKeyEndsEditModeAndSlidesUpTheBlurredPanelWithNineTiles() {
        // A down with no up, followed by a second of idle, passes the long-press timeout and puts
        // the page in edit mode. The menu key must end that mode.
        View firstTile = PageFragment.tileGrid.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        firstTile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PageFragment.editing);

        menuKey();

        assertFalse(PageFragment.editing);
        assertEquals(View.VISIBLE, Launcher.bottomControls.getVisibility());
        assertEquals(-100f, slideDown(), 0.01f);
        Bitmap blur = ((BitmapDrawable) Launcher.sheetLayout.getBackground()).getBitmap();
        View root = PageFragment.pageContainer.getRootView();
        // The blur is drawn at a quarter of the root view's width, and of its height less 80 px.
        assertEquals(Math.round(root.getWidth() * 0.25f), blur.getWidth());
        assertEquals(Math.round((root.getHeight() - 80) * 0.25f), blur.getHeight());
        ViewGroup panel = (ViewGroup) Launcher.sheetLayout.getChildAt(0);
        assertEquals(launcher.getString(R.string.controlCenter),
                ((TextView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getText().toString());
        // Tile index i in the helpers and tests below is the tile whose label is labels[i], read
        // row by row.
        int[] labels = {R.string.themes, R.string.background, R.string.transpAllTile, R.string.changeIconColor,
                R.string.language, R.string.textAlignment, R.string.hiddenApp, R.string.removeAdv, R.string.feedback};
        for (int i = 0; i < 9; i++) {
            // Each tile wraps a content view whose second child is the label.
            TextView label = (TextView) ((ViewGroup) ((ViewGroup) tile(i)).getChildAt(0)).getChildAt(1);
            assertEquals(launcher.getString(labels[i]), label.getText().toString());
        }
    }

    @Test
    public void upArrowUnderTheGridClosesAnOpenFolderAndOpens() {
        tap(PageFragment.tileGrid.getChildAt(10)); // the seed's folder tile
        assertTrue(PageFragment.folderOpen);

        // One click on the arrow both closes the open folder and opens the sheet.
        PageFragment.controlCenterArrow.performClick();

        assertFalse(PageFragment.folderOpen);
        assertEquals(View.VISIBLE, Launcher.bottomControls.getVisibility());
    }

    @Test
    public void drawerButtonOpens() {
        launcher.findViewById(R.id.openControlCenter).performClick();
        assertEquals(View.VISIBLE, Launcher.bottomControls.getVisibility());
    }

    @Test
    public void backAndATapOnTheBackdropClose() {
        menuKey();
        // Back closes the sheet. A second opening then checks that a click on the backdrop closes
        // it too.
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed();
        menuKey();
        Launcher.bottomControls.performClick();
        assertClosed();
    }

    @Test
    public void themesTileOpensThemesOverTheHomePage() {
        // Starting on page 1 shows that the themes tile also brings the pager back to the home
        // page.
        Launcher.pager.setCurrentItem(1);
        Intent started = clickTile(0);
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, Launcher.pager.getCurrentItem());
        assertClosed();
    }

    @Test
    public void backgroundTileShowsThePickerWhoseRowsOpenTheirTargets() {
        // Nothing started: the tile shows a picker in the overlay, and the sheet still closes.
        assertNull(clickTile(1));
        assertClosed();
        ViewGroup picker = overlayPanel();
        // The picker's second row starts the colour screen and hides the overlay.
        picker.getChildAt(1).performClick();
        assertEquals(BackgroundColorChangeActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());

        // Granted before the third row is clicked. The test expects that row to start a chooser
        // wrapping a GET_CONTENT request for any image type.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.getChildAt(2).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void transparencySliderRecoloursEveryTileStoresTheAlphaAndSavesOnRelease() {
        assertNull(clickTile(2));
        assertClosed();
        // The slider sits at panel child 0, then its child 2, then that view's child 0.
        SeekBar slider = (SeekBar) ((ViewGroup) ((ViewGroup) overlayPanel().getChildAt(0)).getChildAt(2)).getChildAt(0);
        assertEquals(100, slider.getProgress());

        // A tap near the left end moves the progress off 100. The next line checks that the alpha
        // derived from it is no longer FF.
        tap(slider);

        String alpha = LauncherUtils.percentToHex(slider.getProgress());
        assertFalse("FF".equals(alpha));
        // The alpha is stored as its hex text. Every grid tile and every saved tile must then
        // carry that alpha in front of the six hex digits 0050EF.
        assertEquals(alpha, Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", null));
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View tile = ((ViewGroup) PageFragment.tileGrid.getChildAt(i)).getChildAt(0);
            assertEquals(Color.parseColor("#" + alpha + "0050EF"), ((ColorDrawable) tile.getBackground()).getColor());
        }
        // The tap's release hides the overlay and saves the tiles. A new database handle reads
        // them back from storage, not from the views.
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        LauncherDatabase database = new LauncherDatabase(launcher);
        database.open();
        List<Tile> saved = database.loadCurrentTheme();
        database.close();
        for (Tile tile : saved) {
            assertEquals("#" + alpha + "0050EF", tile.getColor());
        }
    }

    @Test
    public void transparencySliderKeepsTheColourOfATileWithoutAlpha() {
        // The tag holds six hex digits with no alpha. At progress 0 the tile becomes #00 followed
        // by d3d3d3: the alpha is put in front of the tag's digits and none of them are replaced.
        View pinned = ((ViewGroup) PageFragment.tileGrid.getChildAt(0)).getChildAt(0);
        pinned.setTag(R.string.TILE_COLOR, "#d3d3d3"); // a pinned tile's default colour
        clickTile(2);
        SeekBar slider = (SeekBar) ((ViewGroup) ((ViewGroup) overlayPanel().getChildAt(0)).getChildAt(2)).getChildAt(0);

        // setProgress fires only the change callback, which is enough to recolour the tile; no
        // release is needed.
        slider.setProgress(0);

        assertEquals(Color.parseColor("#00d3d3d3"), ((ColorDrawable) pinned.getBackground()).getColor());
    }

    @Test
    public void iconColourTileOpensTheIconColourScreen() {
        assertEquals(IconColorChangeActivity.class.getName(), clickTile(3).getComponent().getClassName());
        assertClosed();
    }

    @Test
    public void languageTileOpensTheLanguageScreen() {
        assertEquals(LanguageActivity.class.getName(), clickTile(4).getComponent().getClassName());
    }

    @Test
    public void textAlignmentTileShowsThePanelInTheIconColourAndRealignsEveryLabel() {
        assertNull(clickTile(5));
        assertClosed();
        ViewGroup panel = overlayPanel();
        // The panel's header is painted in the icon colour #FF0050EF.
        assertEquals(Color.parseColor("#FF0050EF"), ((ColorDrawable) panel.getChildAt(0).getBackground()).getColor());

        ((ViewGroup) panel.getChildAt(1)).getChildAt(2).performClick(); // Center

        // The choice is stored as the constant's name, as text.
        assertEquals("TEXT_ALIGNMENT_CENTER", Launcher.prefs.getString("TEXT_ALIGNMENT", null));
        assertEquals(launcher.getString(R.string.textAlignedMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, LauncherState.messageOverlay.getVisibility());
        int labels = 0;
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) ((ViewGroup) PageFragment.tileGrid.getChildAt(i)).getChildAt(0);
            // Only SIMPLE tiles that have a label child are checked. The count guards against a
            // grid where nothing was checked.
            if ("SIMPLE".equals(tile.getTag(R.string.TILE_TYPE)) && tile.getChildCount() > 1) {
                assertEquals(Gravity.CENTER, ((TextView) tile.getChildAt(1)).getGravity());
                labels++;
            }
        }
        assertTrue(labels > 0);
    }

    @Test
    public void hiddenAppsTileOpensTheHiddenAppsScreen() {
        assertEquals(HiddenAppsActivity.class.getName(), clickTile(6).getComponent().getClassName());
        assertClosed();
    }

    @Test
    public void removeAdsTileOpensThePaidAppsStorePage() {
        Intent store = clickTile(7);
        // The store page is opened with a VIEW intent on a market URI.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.nextlauncherpropro", store.getDataString());
        assertClosed();
    }

    @Test
    public void feedbackTileOffersAMailChooser() {
        Intent chooser = clickTile(8);
        // The mail intent is wrapped in a chooser instead of being started directly.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertClosed();
    }
}
