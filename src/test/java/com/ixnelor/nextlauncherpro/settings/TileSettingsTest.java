/*
 * Exercises the per-tile settings screens that are reached from a tile's top arrow in edit mode:
 * colour, transparency, icon position, folder name and the app bound to a tile. Helpers find a
 * tile host on the home grid by its name tag, long-press it to enter edit mode, open
 * TileSettingActivity, and read the saved tile back from LauncherDatabase so each change is
 * checked both on screen and in storage. The bind-app tests install fake launcher apps in the
 * shadow package manager and poll the list adapter while its apps load in the background. Static
 * state in PageFragment, LauncherState and TileSettingActivity carries across tests, so setUp and
 * some tests reset it by hand.
 */
package com.ixnelor.nextlauncherpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.Tile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TileSettingsTest {
    Application app;
    Launcher launcher;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        // Edit, sort and folder modes are statics a new Launcher keeps; a fresh process has none.
        PageFragment.editing = PageFragment.sortMode = PageFragment.folderOpen = false;
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private RelativeLayout homeHost(String name) {
        // Hosts are matched by the TILE_NAME tag on their first child; a missing name fails the
        // test with that name as the message.
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            if (host instanceof RelativeLayout && name.equals(((RelativeLayout) host).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) host;
            }
        }
        throw new AssertionError(name);
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch is placed at 5,5 inside the host, with down time and event time both set to
        // the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private void longPress(View host) {
        touch(host, MotionEvent.ACTION_DOWN);
        // The looper is advanced 100 ms past the long-press timeout so the pending long-press
        // callback fires before the finger is lifted.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(host, MotionEvent.ACTION_UP);
    }

    /** The tile's top arrow, as the user opens its settings in edit mode. */
    private TileSettingActivity openTileSettings(RelativeLayout host) {
        longPress(host);
        // The long press must make this host the drop target, since the top arrow opens settings
        // for that target.
        assertEquals(host, LauncherState.dropTarget);
        PageFragment.topArrow.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent carries the tile's width as tileWid, so the screen can size its preview to
        // the tile.
        assertEquals(host.getLayoutParams().width, intent.getIntExtra("tileWid", -1));
        return Robolectric.buildActivity(TileSettingActivity.class, intent).setup().get();
    }

    private Tile stored(int number, String folderId) {
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        List<Tile> tiles = db.loadCurrentTheme();
        db.close();
        List<Tile> scope = tiles;
        for (Tile tile : tiles) {
            // With a folder id, the search moves into that folder's children; the number is then
            // looked up only in that scope, as numbers are compared per level.
            if (folderId != null && folderId.equals(tile.getFolderId())) scope = ((FolderTile) tile).getTiles();
        }
        for (Tile tile : scope) {
            if (tile.getNumber() == number) return tile;
        }
        throw new AssertionError(number);
    }

    private View tileOf(RelativeLayout host) { return host.getChildAt(0); }

    private int colourOf(View view) { return ((ColorDrawable) view.getBackground()).getColor(); }

    private void release(int progress) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to act like a finger lifted from the slider.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(TileSettingActivity.transparencySeekBar).getOnSeekBarChangeListener();
        TileSettingActivity.transparencySeekBar.setProgress(progress);
        listener.onStopTrackingTouch(TileSettingActivity.transparencySeekBar);
    }

    /** Colour, transparency and icon position, each saved for the tile being set. */
    private void changeColourTransparencyAndPosition(RelativeLayout host, String folderId) {
        View tile = tileOf(host);
        // The tile number is read before any change so the database row can be found again after
        // each step.
        int number = (int) tile.getTag(R.string.TILE_NO);
        TileSettingActivity.colorLayout.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ColorChangeActivity colours = Robolectric.buildActivity(ColorChangeActivity.class, intent).setup().get();
        // Swatch 1 is taken so the colour differs from the first entry, and its colour is read
        // from its tag.
        View swatch = colours.colorTiles.get(1);
        String colour = (String) swatch.getTag(R.string.COLOR);
        swatch.performClick();
        assertTrue(colours.isFinishing());
        assertEquals(Color.parseColor(colour), colourOf(tile));
        assertEquals(Color.parseColor(colour), colourOf(TileSettingActivity.previewLayout));
        assertEquals(colour, stored(number, folderId).getColor());

        release(40);
        // substring(3) drops the hash and the two alpha digits; for a colour #FF112233 the result
        // is # plus percentToHex(40) plus 112233.
        String faded = "#" + LauncherUtils.percentToHex(40) + colour.substring(3);
        assertEquals(Color.parseColor(faded), colourOf(tile));
        assertEquals(faded, stored(number, folderId).getColor());

        ViewGroup positions = (ViewGroup) TileSettingActivity.positionLayout.getChildAt(1);
        // The second row of positionLayout holds the choices: child 1 stretches the icon to fill
        // the tile, stored as STRETCH, and child 0 centres it, stored as CENTER.
        positions.getChildAt(1).performClick();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, ((ViewGroup) tile).getChildAt(0).getLayoutParams().width);
        assertEquals("STRETCH", stored(number, folderId).getScaleType());
        positions.getChildAt(0).performClick();
        assertEquals("CENTER", stored(number, folderId).getScaleType());
    }

    @Test
    public void homeTileColourTransparencyAndIconPositionAreSaved() {
        RelativeLayout host = homeHost("Calendar");
        // An empty folder id marks a tile on the home grid, so stored is then searched with no
        // folder.
        assertEquals("", tileOf(host).getTag(R.string.TILE_FOLDER_ID));
        openTileSettings(host);
        assertEquals(colourOf(tileOf(host)), colourOf(TileSettingActivity.previewLayout));
        changeColourTransparencyAndPosition(host, null);
    }

    @Test
    public void folderChildColourTransparencyAndIconPositionAreSavedInItsFolder() {
        RelativeLayout folder = homeHost("Folder");
        // A plain tap with no wait in between opens the folder instead of starting edit mode.
        touch(folder, MotionEvent.ACTION_DOWN);
        touch(folder, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        assertTrue(PageFragment.folderOpen);
        RelativeLayout child = (RelativeLayout) PageFragment.folderGrid.getChildAt(0);
        String folderId = (String) tileOf(folder).getTag(R.string.TILE_FOLDER_ID);
        // Children carry their folder's id, which lets stored find them inside that folder.
        assertEquals(folderId, tileOf(child).getTag(R.string.TILE_FOLDER_ID));
        openTileSettings(child);
        changeColourTransparencyAndPosition(child, folderId);
        int number = (int) tileOf(child).getTag(R.string.TILE_NO);
        // The folder tile keeps its own copy of the child list as a tag, which must show the saved
        // colour as well.
        for (Tile item : (List<Tile>) tileOf(folder).getTag(R.string.TILE_FOLDER_LIST)) {
            if (item.getNumber() == number) assertEquals(stored(number, folderId).getColor(), item.getColor());
        }
    }

    @Test
    public void sliderOnASecondTileKeepsThatTilesOwnColour() {
        openTileSettings(homeHost("Calendar"));
        release(40);
        RelativeLayout clock = homeHost("Clock");
        // A colour with full alpha is set straight on the tag, so any colour carried over from
        // Calendar's slider change would show.
        tileOf(clock).setTag(R.string.TILE_COLOR, "#FF112233");
        openTileSettings(clock);
        // Releasing at the current progress must rebuild the colour from the Clock tile's own tag,
        // not from the tile set before it.
        release(TileSettingActivity.transparencySeekBar.getProgress());
        assertEquals("#FF112233", tileOf(clock).getTag(R.string.TILE_COLOR));
    }

    @Test
    public void folderRenameSavesRefusesAnEmptyNameAndCancels() {
        RelativeLayout folder = homeHost("Folder");
        int number = (int) tileOf(folder).getTag(R.string.TILE_NO);
        TileSettingActivity settings = openTileSettings(folder);
        RelativeLayout overlay = TileSettingActivity.overlayLayout;
        TileSettingActivity.folderLayout.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay's panel holds the EditText as child 1 and the button row as child 2; button
        // 0 saves and button 2 cancels.
        ViewGroup panel = (ViewGroup) overlay.getChildAt(0);
        EditText input = (EditText) panel.getChildAt(1);
        ViewGroup buttons = (ViewGroup) panel.getChildAt(2);

        input.setText("");
        buttons.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.folderNameEmpty), ShadowToast.getTextOfLatestToast());
        // An empty name only raises the toast; the overlay stays open for another try.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        input.setText("Work");
        buttons.getChildAt(0).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("Work", tileOf(folder).getTag(R.string.TILE_NAME));
        assertEquals("Work", TileSettingActivity.folderNameText.getText().toString());
        // A save updates the tile's tag, the name shown on the settings screen and the stored row
        // together.
        assertEquals("Work", stored(number, null).getName());

        TileSettingActivity.folderLayout.performClick();
        // Reopening must replace the panel rather than stack a second one, and it starts with the
        // saved name.
        assertEquals(1, overlay.getChildCount());
        panel = (ViewGroup) overlay.getChildAt(0);
        assertEquals("Work", ((EditText) panel.getChildAt(1)).getText().toString());
        ((EditText) panel.getChildAt(1)).setText("Play");
        ((ViewGroup) panel.getChildAt(2)).getChildAt(2).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // Cancel closes the overlay without writing, so Play never reaches the database.
        assertEquals("Work", stored(number, null).getName());
    }

    private void install(String pkg, String label) throws Exception {
        // Registers a MAIN and LAUNCHER activity named pkg.Main, so the app shows up as
        // launchable.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        PackageInfo info = pm.getInternalMutablePackageInfo(pkg);
        // The shadow package gets a real temporary file as its source path and a fixed label, the
        // name the search box filters on.
        info.applicationInfo.sourceDir = File.createTempFile("app", ".apk").getPath();
        info.activities[0].nonLocalizedLabel = label;
    }

    private void await(BindAppActivity bind, int count) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about two seconds, running the main looper so
        // results posted by the background load reach the adapter.
        for (int i = 0; i < 200 && (bind.adapter == null || bind.adapter.getCount() != count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, bind.adapter.getCount());
    }

    @Test
    public void bindAppListsVisibleAppsFiltersByPrefixAndBindsTheTappedOne() throws Exception {
        install("org.example.camera", "Camera");
        install("org.example.cards", "Cards");
        install("org.example.secret", "Secret");
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        db.addHiddenApp("org.example.secret");
        db.close();
        RelativeLayout host = homeHost("Calendar");
        int number = (int) tileOf(host).getTag(R.string.TILE_NO);
        openTileSettings(host);
        TileSettingActivity.bindAppLayout.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        BindAppActivity bind = Robolectric.buildActivity(BindAppActivity.class, intent).setup().get();
        // The expected total comes from loadApps itself, so the test does not depend on which
        // other apps the shadow system lists.
        int all = bind.loadApps().size();
        await(bind, all);
        // An app added to the hidden list must not appear among the apps offered for binding.
        for (AppEntry entry : bind.apps) assertTrue(!"org.example.secret".equals(entry.getPackageName()));

        bind.searchBox.setText("ca");
        // The prefix ca matches both Camera and Cards, so two rows are expected.
        await(bind, 2);
        bind.clearButton.performClick();
        await(bind, all);
        // Clearing the search brings back the full list and hides the clear button.
        assertEquals(View.GONE, bind.clearButton.getVisibility());

        bind.searchBox.setText("Card");
        await(bind, 1);
        // The row is built straight from the adapter because the list is never laid out in this
        // test.
        View row = bind.adapter.getView(0, null, bind.appList);
        row.findViewById(R.id.llContainer).performClick();
        assertEquals("org.example.cards.Main##org.example.cards", tileOf(host).getTag(R.string.TILE_PKG_NAME));
        // The binding is stored as activity##package on the tile's tag and in its database row.
        assertEquals("org.example.cards.Main##org.example.cards", stored(number, null).getPackageName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_bind_successful)));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindAppFiltersWhatWasTypedWhileLoadingAndCloses_WithNoTileToBind() throws Exception {
        install("org.example.camera", "Camera");
        install("org.example.cards", "Cards");
        List<Runnable> loads = new ArrayList<>();
        // Loading tasks are collected instead of run, so the search text is typed before any apps
        // have arrived.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // With no drop target and no selected tile there is nothing to bind, so tapping a row may
        // only close the screen.
        LauncherState.dropTarget = TileSettingActivity.selectedTile = null;
        BindAppActivity bind = Robolectric.buildActivity(BindAppActivity.class).setup().get();
        bind.searchBox.setText("Card");
        // The load runs only now, and the result must still be filtered by the text typed while it
        // waited.
        loads.forEach(Runnable::run);
        await(bind, 1);
        bind.adapter.getView(0, null, bind.appList).findViewById(R.id.llContainer).performClick();
        assertTrue(bind.isFinishing());
        // No toast is expected, since nothing was bound.
        assertNull(ShadowToast.getLatestToast());
    }
}
