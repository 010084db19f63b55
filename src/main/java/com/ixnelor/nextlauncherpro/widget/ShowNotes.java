/*
 * Shows the saved notes, or an empty message with an add prompt when there are none; the add text
 * and the add icon both open AddNotes. onCreate builds the list from the notes already held in
 * WidgetPickerFragment.savedNotes, without touching the database. onResume reloads from
 * LauncherDatabase only while LauncherState.notesChanged is set, and clears that flag first. It
 * then rebuilds the adapter and refreshes the notes widget's status text through showStatus.
 */
package com.ixnelor.nextlauncherpro.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.WidgetPickerFragment;

/**
 * Shows the notes held in WidgetPickerFragment.savedNotes. Its views are static so other classes
 * can reach them.
 */
public class ShowNotes extends BaseActivity {

	/**
	 * These static fields are set in onCreate, so each new ShowNotes instance overwrites the views
	 * left by an earlier one.
	 */
	public static TextView addNotesText;
	public static TextView emptyText;
	public static ListView notesList;
	ImageView addNotesIcon;

	public static LinearLayout header;
	Context context;

	public ShowNotes() {
		super(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		}
		setContentView(R.layout.shownotes_layout);
		context = this;
		addNotesText = findViewById(R.id.addNotesTv);
		emptyText = findViewById(R.id.textView8);
		notesList = findViewById(R.id.listView);
		header = findViewById(R.id.headerShowNotes);
		addNotesIcon = findViewById(R.id.addNotesIV);

		// The header is a tenth of the screen height. The header background and the add text share
		// the ICON_BACKGROUND_COLOR preference, or its default.
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Launcher.screenHeight / 10));
		header.setBackgroundColor(Color.parseColor(Launcher.prefs.getString(
				"ICON_BACKGROUND_COLOR", "#FF0050EF")));
		addNotesText.setTextColor(Color.parseColor(Launcher.prefs.getString(
				"ICON_BACKGROUND_COLOR", "#FF0050EF")));
		// Either the list is visible, or the add text and empty text are visible, never both sets.
		if (WidgetPickerFragment.savedNotes.size() > 0) {
			notesList.setVisibility(View.VISIBLE);
			addNotesText.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			NotesAdapter adapter = new NotesAdapter(context,
					WidgetPickerFragment.savedNotes);
			notesList.setAdapter(adapter);
		} else {
			addNotesText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			notesList.setVisibility(View.GONE);
		}

		addNotesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(ShowNotes.this, AddNotes.class));

			}
		});

		addNotesIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ShowNotes.this, AddNotes.class));

			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (LauncherState.notesChanged) {
			LauncherState.notesChanged = false;
			// The old list is cleared before the reference is replaced. An adapter still bound to
			// it sees no rows until the new adapter is set below.
			WidgetPickerFragment.savedNotes.clear();
			LauncherDatabase db = new LauncherDatabase(context);
			db.open();
			WidgetPickerFragment.savedNotes = db.loadSavedNotes();
			db.close();
			if (WidgetPickerFragment.savedNotes.size() > 0) {
				notesList.setVisibility(View.VISIBLE);
				addNotesText.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				NotesAdapter adapter = new NotesAdapter(context,
						WidgetPickerFragment.savedNotes);
				notesList.setAdapter(adapter);
			} else {
				addNotesText.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.VISIBLE);
				notesList.setVisibility(View.GONE);
			}
			// The widget status text is refreshed only after a reload, so it must be updated
			// elsewhere for changes made without setting notesChanged.
			showStatus(context);
		}
	}

	/**
	 * Writes the note count to the notes widget. StatusHolder.statusView must already be set. For
	 * example, three notes show "3 " followed by the saved-notes text, a line break and the
	 * tap-to-view text.
	 */
	public static void showStatus(Context context) {
		if (WidgetPickerFragment.savedNotes.size() > 0) {
			StatusHolder.statusView
					.setText(WidgetPickerFragment.savedNotes.size()
							+ " "
							+ context
									.getResources()
									.getString(
											R.string.savedNotes)
							+ "\n"
							+ context
									.getResources()
									.getString(
											R.string.tapToView));
		} else {
			// With no notes, two lines are shown: the no-notes text, then the tap-to-add text.
			StatusHolder.statusView.setText(context.getResources()
					.getString(R.string.noSavedNote)
					+ "\n"
					+ context.getResources().getString(R.string.tapToAdd));
		}
	}
}
