/*
 * Tests the hidden-apps screen and its PIN lock end to end under Robolectric. This covers hiding
 * apps through LauncherDatabase, listing, launching and unhiding them, the lock screen shown once
 * a PIN is configured, the wizard that stores PIN, question and answer, and the forgot-password
 * path. Tests share state through the launcher's SharedPreferences, which the helpers write
 * directly. They move between activities by taking the next started intent and building that
 * activity from it. The keypad is driven by finding key labels in the view tree and clicking their
 * parents.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.AllAppsFragment;
import com.ixnelor.nextlauncherpro.settings.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsLockTest {

    private static final String PKG = "com.test.notes";
    /**
     * Hidden-app key as the database stores it: the activity class name, then "##", then the
     * package name.
     */
    private static final String KEY = PKG + ".Main##" + PKG;
    private Application app;
    private SharedPreferences prefs;

    /** A fresh Launcher resets the static state (Launcher.prefs among it) that tests share. */
    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();
        // This is the same preferences file the code under test uses; the keys written and read
        // below must match the ones the lock screens use.
        prefs = app.getSharedPreferences("com.ixnelor.nextlauncherpro", 0);
        // Drops whatever the Launcher started, so next() only sees activities the test itself
        // opens.
        shadowOf(app).clearNextStartedActivities();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * Fails if no activity was started or a different one was. Building from the started intent
     * passes its component and extras along.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null if
     * none does. contentEquals compares against any CharSequence, so styled text also matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the keypad keys; each key's listener sits on the holder around its label. */
    private static void key(View root, String keys) {
        for (char c : keys.toCharArray()) {
            // The letter c stands for the clear key, which is found by its localized label; any
            // other character is a key label itself. A missing label makes the next line throw.
            View label = find(root, c == 'c' ? root.getResources().getString(R.string.clr) : String.valueOf(c));
            ((View) label.getParent()).performClick();
        }
    }

    /**
     * The decor view contains the whole window, so searches from it reach the keypad wherever it
     * sits.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * commit() writes synchronously, so the lock is configured before the next activity reads it.
     * The keys are the same ones the wizard test shows being written.
     */
    private void lockWith(String pin) {
        prefs.edit().putString("SAVED_PASSWORD", pin).putBoolean("IS_CONFIGURATION_DONE", true)
                .putString("SAVED_SECURITY_QUE", "Pet?").putString("SAVED_SECURITY_ANS", "Blue").commit();
    }

    private boolean inDrawer() {
        // Asks the drawer's loader for its app list; a hidden package must not appear in it.
        for (AppEntry e : AllAppsFragment.loadInstalledApps()) {
            if (e.getPackageName().equals(PKG)) return true;
        }
        return false;
    }

    @Test
    public void hiddenAppIsListedOpenedAndUnhidden() {
        ComponentName cn = new ComponentName(PKG, PKG + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registers an activity with a label, so the package manager resolves it like an installed
        // app.
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = "Notes";
        pm.getInternalMutablePackageInfo(PKG).applicationInfo.sourceDir = "/data/app/notes.apk";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes the activity show up in launcher queries such as the
        // drawer's.
        pm.addIntentFilterForActivity(cn, filter);
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        db.addHiddenApp(KEY);
        db.close();
        // The database entry alone removes the app from the drawer list, before any screen opens.
        assertFalse(inDrawer());

        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class,
                new Intent(app, HiddenAppsActivity.class)).setup().get();
        // No PIN is stored in this test, so opening the hidden-apps screen starts no lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The list rows appear only after posted work has run.
        ShadowLooper.idleMainLooper();
        ListView list = hidden.findViewById(R.id.listLockedApp);
        // This is the only hidden app, so it is the first row.
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.appfolder_name_tv)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.allappfolder_icon_iv)).getDrawable());

        // Tapping the name launches the hidden app's own component.
        row.findViewById(R.id.appfolder_name_tv).performClick();
        assertEquals(cn, shadowOf(app).getNextStartedActivity().getComponent());

        // Unhiding is checked from every side: the toast naming the app, the emptied list, the
        // empty-state text, the package-change flag and the drawer.
        row.findViewById(R.id.lock_unlock_img).performClick();
        assertEquals("Notes " + str(R.string.appVisible), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.textView3).getVisibility());
        assertTrue(prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED", false));
        assertTrue(inDrawer());
    }

    @Test
    public void anUninstalledHiddenAppIsListedByItsPackageAndCanBeUnhidden() {
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        // No package is installed under this key, so the row's label falls back to the text after
        // "##".
        db.addHiddenApp("org.example.gone.Main##org.example.gone");
        db.close();
        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class,
                new Intent(app, HiddenAppsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = hidden.findViewById(R.id.listLockedApp);
        View row = list.getChildAt(0);
        assertEquals("org.example.gone", ((TextView) row.findViewById(R.id.appfolder_name_tv)).getText().toString());
        row.findViewById(R.id.lock_unlock_img).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void lockScreenOpensOnlyWithThePin() {
        // With a stored PIN, the hidden-apps screen must start the lock screen first.
        lockWith("1234");
        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class,
                new Intent(app, HiddenAppsActivity.class)).setup().get();
        LockScreenActivity lock = next(LockScreenActivity.class);

        key(root(lock), "1235");
        assertEquals(str(R.string.wrongPass), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // Four empty "_" slots after the wrong PIN mean the entry was cleared back to nothing.
        assertEquals(4, countSlots(root(lock)));

        // Clear removes only the last digit. 1, 2, 9 and clear leave 12, and then 3 and 4 make
        // 1234. If clear wiped the whole entry, only 34 would remain and the lock would stay open.
        key(root(lock), "129c34");
        assertTrue(lock.isFinishing());
        // A correct PIN closes only the lock, leaving the hidden-apps screen open behind it.
        assertFalse(hidden.isFinishing());

        // A lock screen built without any intent still controls the open hidden-apps screen:
        // backing out of it closes both.
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertTrue(hidden.isFinishing());
    }

    /**
     * Counts TextViews whose text is exactly "_", which are the empty PIN slots. Views that are
     * neither a TextView nor a ViewGroup count as zero.
     */
    private static int countSlots(View v) {
        if (v instanceof TextView) return "_".contentEquals(((TextView) v).getText()) ? 1 : 0;
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += countSlots(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /**
     * Returns the view of the first attached fragment of the given class, or null when that page
     * has not been created.
     */
    private static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void wizardStoresThePinQuestionAndAnswerAndRemoveClearsTheLock() {
        HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class,
                new Intent(app, HiddenAppsActivity.class)).setup().get();
        // The icon opens a choice between setting and removing the PIN; the option is found by its
        // text inside dialogBackHiddenApp.
        hidden.findViewById(R.id.setPassIv).performClick();
        find(hidden.findViewById(R.id.dialogBackHiddenApp), str(R.string.setPass)).performClick();
        ConfigureActivity wizard = next(ConfigureActivity.class);

        View pin = page(wizard, PasswordSetupFragment.class);
        key(pin, "1234");
        // The second four digits confirm the first. 1243 against 1234 must fail and keep the pager
        // on page 0.
        key(pin, "1243");
        assertEquals(str(R.string.passDoesNotMatch), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ConfigureActivity.pager.getCurrentItem());
        // Four digits now suffice, so the first entry 1234 survived the mismatch and only the
        // confirmation was asked again.
        key(pin, "1234");
        assertEquals(1, ConfigureActivity.pager.getCurrentItem());

        View question = page(wizard, SecurityQuestionFragment.class);
        // Done with no radio button chosen must be refused with a toast, and the pager stays on
        // page 1.
        question.findViewById(R.id.doneBtn).performClick();
        assertEquals(str(R.string.pleaseSelectQue), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ConfigureActivity.pager.getCurrentItem());
        question.findViewById(R.id.radio2).performClick();
        question.findViewById(R.id.doneBtn).performClick();
        // radio2 is picked here, and the answer page shows que2, so that radio choice maps to that
        // question string.
        assertEquals(2, ConfigureActivity.pager.getCurrentItem());

        // The pager scrolls to the answer page over the next frames, which Robolectric doesn't draw.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View d = root(wizard);
        // Drawing the decor view into an off-screen bitmap of its own size runs that draw pass.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        View answer = page(wizard, SecurityAnswerFragment.class);
        assertEquals(str(R.string.que2), ((TextView) answer.findViewById(R.id.selectQueShowTv)).getText().toString());
        answer.findViewById(R.id.doneBtn).performClick();
        // An empty answer is refused and the wizard stays open.
        assertEquals(str(R.string.plsProvideAnswer), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        ((EditText) answer.findViewById(R.id.editTextAnswer)).setText("Blue");
        answer.findViewById(R.id.doneBtn).performClick();
        assertTrue(wizard.isFinishing());

        assertEquals("1234", prefs.getString("SAVED_PASSWORD", null));
        // The question is stored as its display text.
        assertEquals(str(R.string.que2), prefs.getString("SAVED_SECURITY_QUE", null));
        assertEquals("Blue", prefs.getString("SAVED_SECURITY_ANS", null));
        assertTrue(prefs.getBoolean("IS_CONFIGURATION_DONE", false));

        hidden.findViewById(R.id.setPassIv).performClick();
        find(hidden.findViewById(R.id.dialogBackHiddenApp), str(R.string.removePass)).performClick();
        assertEquals(str(R.string.passRemoved), ShadowToast.getTextOfLatestToast());
        // With true as the default, this passes only if the flag is stored as false, not if it was
        // merely removed.
        assertFalse(prefs.getBoolean("IS_CONFIGURATION_DONE", true));
        hidden = Robolectric.buildActivity(HiddenAppsActivity.class, new Intent(app, HiddenAppsActivity.class)).setup().get();
        // After removal, the hidden-apps screen opens without a lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second wizard asks for a question again.
        hidden.findViewById(R.id.setPassIv).performClick();
        find(hidden.findViewById(R.id.dialogBackHiddenApp), str(R.string.setPass)).performClick();
        wizard = next(ConfigureActivity.class);
        // Eight digits at once give the PIN and a matching confirmation, which moves straight to
        // the question page.
        key(page(wizard, PasswordSetupFragment.class), "12341234");
        // The question chosen in the earlier wizard is not carried over.
        page(wizard, SecurityQuestionFragment.class).findViewById(R.id.doneBtn).performClick();
        assertEquals(str(R.string.pleaseSelectQue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordResetsThePinThroughTheStoredAnswer() {
        lockWith("1234");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        find(root(lock), str(R.string.forgotPass)).performClick();
        ResetPassword reset = next(ResetPassword.class);
        // The reset screen shows the question stored by lockWith.
        assertEquals("Pet?", ((TextView) reset.findViewById(R.id.textView4)).getText().toString());

        EditText answer = reset.findViewById(R.id.editText);
        answer.setText("none");
        reset.findViewById(R.id.doneBtn).performClick();
        assertEquals(str(R.string.answerDoesnotMAtch), ShadowToast.getTextOfLatestToast());
        // A wrong answer starts nothing and reveals the hint.
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView hint = reset.findViewById(R.id.hintTv);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        // Tapping the hint appends the first letter of the stored answer "Blue".
        assertEquals(str(R.string.answerHint) + " B", hint.getText().toString());

        // "bLUE" is accepted, so the answer is compared without regard to case.
        answer.setText("bLUE");
        reset.findViewById(R.id.doneBtn).performClick();
        ResetPasswordLockScreen newPin = next(ResetPasswordLockScreen.class);
        // 5678 followed by 5679 fails confirmation and leaves the stored PIN at 1234.
        key(root(newPin), "56785679");
        assertEquals(str(R.string.passDoesNotMatch), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("SAVED_PASSWORD", null));
        // The first entry 5678 was kept after the mismatch, so four more digits confirm it and
        // save it.
        key(root(newPin), "5678");
        assertEquals("5678", prefs.getString("SAVED_PASSWORD", null));
        assertTrue(newPin.isFinishing());
        // Saving the new PIN closes both reset screens.
        assertTrue(reset.isFinishing());

        // The lock screen opened before the reset accepts the new PIN without being rebuilt.
        key(root(lock), "5678");
        assertTrue(lock.isFinishing());
    }
}
