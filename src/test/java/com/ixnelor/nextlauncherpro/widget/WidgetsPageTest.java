/*
 * Drives the launcher's widgets page, pager item 2, under Robolectric; its static start and
 * addWidget also set up NotesTest. Widgets land in WidgetPickerFragment.page, a static ViewGroup
 * whose last child is the add button. Each add goes through AllWidgetList, taken from the intents
 * the shadow application queues, followed by a pause and resume of the launcher that rebuilds the
 * page. Tests read widget rows as text, tap home tiles with raw touch events to build launch
 * counts, and answer contact queries with the Contacts provider registered under the contacts
 * authority.
 */
package com.ixnelor.nextlauncherpro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.fragments.WidgetPickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Launcher> launcher;

    @Before
    public void openWidgetsPage() {
        launcher = start();
    }

    /** Starts the launcher, drops the first run's help tour and turns to the widgets page. */
    static ActivityController<Launcher> start() {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        // Drops the activities the first launch started, such as the help tour, so the next intent
        // a test takes is one that it caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Launcher.pager.setCurrentItem(2);
        // Runs posted work so the widgets page has built its views before anything reads
        // WidgetPickerFragment.page.
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    /** Taps the page's add button and the widget's row in AllWidgetList, then returns to the launcher. */
    static void addWidget(ActivityController<Launcher> launcher, int widgetRow) {
        // The last child is the add button, which starts AllWidgetList.
        WidgetPickerFragment.page.getChildAt(WidgetPickerFragment.page.getChildCount() - 1).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking a row picks that widget; the launcher's pause and resume below then rebuild the
        // page with it.
        Robolectric.buildActivity(AllWidgetList.class, list).setup().get().findViewById(widgetRow).performClick();
        launcher.pause().resume();
    }

    private static String text(int child) {
        // Child 0 of a widget is its heading, so index 1 is its first line of content.
        return ((TextView) ((ViewGroup) WidgetPickerFragment.page.getChildAt(child)).getChildAt(1)).getText().toString();
    }

    @Test
    public void addedWidgetsShowInTheirListOrderAndAfterARestart() {
        // A fresh page holds only the add button.
        assertEquals(1, WidgetPickerFragment.page.getChildCount());
        addWidget(launcher, R.id.widget3);
        assertFalse(LauncherState.widgetAdded);
        // Recently used (2) comes before the digital clock (3) added first
        addWidget(launcher, R.id.widget2);

        // Runs the same checks twice, the second time on a newly started launcher, so the widgets
        // and their order must come back from stored state.
        for (int start = 0; start < 2; start++) {
            assertEquals(2, Launcher.pager.getCurrentItem());
            // Two widgets plus the add button; with no launches yet, the recent-apps widget shows
            // only its empty text.
            assertEquals(3, WidgetPickerFragment.page.getChildCount());
            assertEquals(app.getString(R.string.noRecentApps), text(0));
            assertTrue(WidgetPickerFragment.page.getChildAt(1) instanceof TextClock);
            // The add button stays last, after the clock.
            assertTrue(WidgetPickerFragment.page.getChildAt(2) instanceof ImageView);
            launcher = start();
        }
    }

    private void install(String pkg, String activity, String label) {
        ComponentName component = new ComponentName(pkg, activity);
        // Registers the activity with the given label in Robolectric's package manager; the MAIN
        // and LAUNCHER filter below lets queries for launchable apps find it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static void tapHomeTile(String name) {
        // Taps every tile whose first child carries the name under the TILE_NAME tag; a name with
        // no tile taps nothing.
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            View host = PageFragment.tileGrid.getChildAt(i);
            if (host instanceof RelativeLayout && name.equals(((RelativeLayout) host).getChildAt(0).getTag(R.string.TILE_NAME))) {
                long down = SystemClock.uptimeMillis();
                // A down and an up at the same time and place, (20, 20) inside the tile, make a
                // tap; idling then runs the click work the view posts.
                host.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
                host.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 20, 20, 0));
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void recentlyUsedAppsListTheMostOpenedFirstAndATapLaunchesIt() {
        install("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "People");
        install("com.android.mms", "com.android.mms.ui.MmsTabActivity", "Texts");
        // One launch of Messaging and two of Contacts; these tiles resolve to the apps installed
        // above, labelled Texts and People.
        tapHomeTile("Messaging");
        tapHomeTile("Contacts");
        tapHomeTile("Contacts");
        // Drops the app launches the taps queued, so that addWidget takes the AllWidgetList intent
        // and not one of them.
        shadowOf(app).clearNextStartedActivities();
        addWidget(launcher, R.id.widget2);

        // Below the heading, People, opened twice, is listed before Texts, opened once.
        assertEquals(app.getString(R.string.widgetRecentApp) + "|People|Texts|", lines(WidgetPickerFragment.page.getChildAt(0)));
        ((ViewGroup) WidgetPickerFragment.page.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("com.android.contacts", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    private static String lines(View widget) {
        // Appends a "|" after each child's text; every child must be a TextView or the cast fails.
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) widget).getChildCount(); i++) {
            lines.append(((TextView) ((ViewGroup) widget).getChildAt(i)).getText()).append('|');
        }
        return lines.toString();
    }

    /** The host's contacts: Ada is starred, Bob is not. Answers the "starred=?" selection. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns come from the caller's projection, so it must name exactly two columns, id
            // then name, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] contacts = {{1L, "Ada", "1"}, {2L, "Bob", "0"}};
            for (Object[] contact : contacts) {
                // Any other selection returns both rows; "starred=?" with "1" keeps only Ada, and
                // with "0" only Bob.
                if (!(ContactsContract.Contacts.STARRED + "=?").equals(selection) || contact[2].equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{contact[0], contact[1]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void favouriteContactsAskForThePermissionThenListTheStarredOnes() {
        // Routes the launcher's queries on the contacts authority to the Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // R.id.widget1 is the favourite-contacts row.
        addWidget(launcher, R.id.widget1);
        View ask = ((ViewGroup) WidgetPickerFragment.page.getChildAt(0)).getChildAt(1);
        // Without the permission, the widget's first line asks for it, and tapping it requests the
        // permission with CONTACTS_REQUEST_CODE.
        assertEquals(app.getString(R.string.allowContacts), ((TextView) ask).getText().toString());
        ask.performClick();
        assertEquals(Launcher.CONTACTS_REQUEST_CODE, shadowOf(launcher.get()).getLastRequestedPermission().requestCode);

        // Robolectric records the request but does not answer it, so the test grants the
        // permission and delivers the result itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        launcher.get().onRequestPermissionsResult(Launcher.CONTACTS_REQUEST_CODE,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the starred contact, Ada, is listed.
        assertEquals(app.getString(R.string.widgetFavouriteContact) + "|Ada|", lines(WidgetPickerFragment.page.getChildAt(0)));
        ((ViewGroup) WidgetPickerFragment.page.getChildAt(0)).getChildAt(1).performClick();
        // Tapping Ada opens the contacts content URI with her id, 1.
        assertEquals("content://com.android.contacts/contacts/1", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
