/*
 * Exercises the notes widget end to end under Robolectric. Each test starts the launcher on its
 * widgets page with the notes row added, then follows the app's own flow: it clicks a view, takes
 * the intent that click queued on the shadow application and builds that activity from it.
 * StatusHolder.statusView, ShowNotes and AddNotes expose their views as static fields, which the
 * tests read straight after each activity is set up. Results are checked in the notes table
 * through a fresh LauncherDatabase, where each note comes back as an AppInfo holding its title as
 * label, its message as package name and its save date as class name.
 */
package com.ixnelor.nextlauncherpro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private Application app;
    private Launcher launcher;

    /** Starts the launcher on the widgets page and adds the notes widget there. */
    @Before
    public void addNotesWidget() {
        // The Robolectric application, whose shadow queues every intent that an activity or view
        // starts; clickAndGetStarted reads that queue.
        app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> controller = WidgetsPageTest.start();
        launcher = controller.get();
        // R.id.widget5 is the notes row of AllWidgetList, so each test opens with the notes status
        // text in StatusHolder.statusView.
        WidgetsPageTest.addWidget(controller, R.id.widget5);
    }

    /**
     * The click listener runs synchronously and start() cleared the queue, so the intent popped
     * here is the one this click started, or null if it started none.
     */
    private Intent clickAndGetStarted(View view) {
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens and closes its own connection on each call, so it reads what the activities have
     * already written.
     */
    private ArrayList<AppInfo> savedNotes() {
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        ArrayList<AppInfo> notes = db.loadSavedNotes();
        db.close();
        return notes;
    }

    /**
     * setup() runs create, start and resume so the views exist; only the title (textView4) and the
     * message (editText) are filled, and the caller picks which control saves.
     */
    private AddNotes addNotes(Intent intent, String title, String message) {
        AddNotes add = Robolectric.buildActivity(AddNotes.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.textView4)).setText(title);
        ((EditText) add.findViewById(R.id.editText)).setText(message);
        return add;
    }

    @Test
    public void theNotesWidgetOpensShowNotesWhereASavedNoteAppearsAndTheCountFollows() {
        // With no saved note the status shows the empty text, a newline, then the tap-to-add hint.
        assertEquals(app.getString(R.string.noSavedNote) + "\n" + app.getString(R.string.tapToAdd),
                StatusHolder.statusView.getText().toString());
        // ShowNotes must be set up before its static views such as emptyText and addNotesText are
        // read.
        ActivityController<ShowNotes> show = Robolectric.buildActivity(ShowNotes.class,
                clickAndGetStarted(StatusHolder.statusView)).setup();
        assertEquals(View.VISIBLE, ShowNotes.emptyText.getVisibility());

        AddNotes add = addNotes(clickAndGetStarted(ShowNotes.addNotesText), "Shopping", "milk");
        // R.id.button saves the note and finishes AddNotes.
        add.findViewById(R.id.button).performClick();
        assertTrue(add.isFinishing());
        // Pausing and resuming ShowNotes lets it pick up the new note; the list checks below
        // depend on that reload.
        show.pause().resume();

        assertEquals(View.VISIBLE, ShowNotes.notesList.getVisibility());
        // Inflates the first row straight from the adapter; its first child holds the note title.
        ViewGroup row = (ViewGroup) ShowNotes.notesList.getAdapter().getView(0, null, ShowNotes.notesList);
        assertEquals("Shopping", ((TextView) row.getChildAt(0)).getText().toString());
        // The count now leads the status text, so one note gives "1 " followed by the saved-notes
        // and tap-to-view strings.
        assertEquals("1 " + app.getString(R.string.savedNotes) + "\n" + app.getString(R.string.tapToView),
                StatusHolder.statusView.getText().toString());
        AppInfo note = savedNotes().get(0);
        assertEquals("milk", note.getPackageName());
        // The date is stored as today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), note.getClassName());
    }

    @Test
    public void aTappedRowOpensTheNotePrefilledAndSavingUpdatesIt() {
        LauncherDatabase db = new LauncherDatabase(app);
        db.open();
        // Seeds one note directly, bypassing AddNotes, with id -1 and a fixed date string.
        db.saveNote(-1, "Plan", "old text", "01/01/2024");
        db.close();
        Robolectric.buildActivity(ShowNotes.class, clickAndGetStarted(StatusHolder.statusView)).setup();

        // Clicking a row starts AddNotes with an intent that carries the note, so the editor opens
        // prefilled.
        Intent edit = clickAndGetStarted(ShowNotes.notesList.getAdapter().getView(0, null, ShowNotes.notesList));
        AddNotes add = Robolectric.buildActivity(AddNotes.class, edit).setup().get();
        assertEquals("Plan", ((EditText) add.findViewById(R.id.textView4)).getText().toString());
        ((EditText) add.findViewById(R.id.editText)).setText("new text");
        // backToSaveNoteTv also saves, and for an opened note it changes the existing row.
        add.findViewById(R.id.backToSaveNoteTv).performClick();

        // Still one note, so editing replaced the text instead of adding a second note.
        assertEquals(1, savedNotes().size());
        assertEquals("new text", savedNotes().get(0).getPackageName());
    }

    @Test
    public void withoutATitleTheMessageNamesTheNoteAndEmptyFieldsSaveNothing() {
        // With both fields empty, saving writes nothing.
        addNotes(new Intent(app, AddNotes.class), "", "").findViewById(R.id.button).performClick();
        assertEquals(0, savedNotes().size());

        String longMessage = "Remember to call the plumber about the sink";
        addNotes(new Intent(app, AddNotes.class), "", longMessage).findViewById(R.id.backToSaveNoteIv).performClick();
        // With an empty title the label is the message's first ten characters, "Remember t", here
        // saved through backToSaveNoteIv.
        assertEquals("Remember t", savedNotes().get(0).getLabel());

        // Leaving with back also saves; "Short one" has nine characters, under ten, so it becomes
        // the label whole.
        addNotes(new Intent(app, AddNotes.class), "", "Short one").onBackPressed();
        ArrayList<String> titles = new ArrayList<>();
        for (AppInfo note : savedNotes()) titles.add(note.getLabel());
        assertTrue(titles.contains("Short one"));
        // Two notes, the long and the short message, and none from the empty attempt.
        assertEquals(2, titles.size());
    }

    @Test
    public void anAddedWidgetIsMarkedAndRefused() {
        // Child 1 of the status view's parent opens AllWidgetList from the widget itself.
        View addWidget = ((ViewGroup) StatusHolder.statusView.getParent()).getChildAt(1);
        Intent intent = clickAndGetStarted(addWidget);
        Activity list = Robolectric.buildActivity(AllWidgetList.class, intent).setup().get();
        // imgView5Right marks the notes row as already added; imgView1Right stays gone for a
        // widget that is not on the page.
        assertEquals(View.VISIBLE, list.findViewById(R.id.imgView5Right).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.imgView1Right).getVisibility());
        list.findViewById(R.id.widget5).performClick();
        // Picking an already added widget keeps the list open and shows the cannot-add alert
        // instead.
        assertFalse(list.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.canNotAddWidget), shadowOf(dialog).getMessage().toString());

        // Back on the widgets page returns home.
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, Launcher.pager.getCurrentItem());
    }
}
