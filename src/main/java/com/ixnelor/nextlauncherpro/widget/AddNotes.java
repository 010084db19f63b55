/*
 * Edits one note and saves it to LauncherDatabase when the user leaves through the save button,
 * the back icon or label, or the system back key. The "sequenceno" extra selects the note: -1, or
 * a missing extra, starts a new note. Any other value fills the fields from the "name" and
 * "message" extras. That same number is passed to db.saveNote. saveNote writes nothing when both
 * fields are empty, so leaving a blank screen stores no note.
 */
package com.ixnelor.nextlauncherpro.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNotes extends BaseActivity {

	Context context;
	Button saveButton;
	EditText titleEdit, messageEdit;
	LinearLayout noteNameLayout;
	ImageView backButton;
	TextView backLabel;
	/**
	 * Stays -1 for a new note; it is never changed after onCreate reads it.
	 */
	int sequenceNo = -1;

	public AddNotes() {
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
		setContentView(R.layout.add_notes);
		context = this;
		titleEdit = findViewById(R.id.textView4);
		messageEdit = findViewById(R.id.editText);
		saveButton = findViewById(R.id.button);
		noteNameLayout = findViewById(R.id.noteNameLay);
		backButton = findViewById(R.id.backToSaveNoteIv);
		backLabel = findViewById(R.id.backToSaveNoteTv);

		// The header bar is a tenth of Launcher.screenHeight tall. It takes the
		// ICON_BACKGROUND_COLOR preference, or the default color string when that preference is
		// unset.
		noteNameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Launcher.screenHeight / 10));
		noteNameLayout.setBackgroundColor(Color.parseColor(Launcher.prefs
				.getString("ICON_BACKGROUND_COLOR", "#FF0050EF")));
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String message = intent.getStringExtra("message");
		sequenceNo = intent.getIntExtra("sequenceno", -1);
		// The passed name and message are shown only when an existing note is opened.
		if (sequenceNo != -1) {
			titleEdit.setText(name);
			messageEdit.setText(message);
		}

		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				saveNote();
				finish();

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveNote();
				finish();

			}
		});

		backLabel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				saveNote();
				finish();

			}
		});

	}

	/**
	 * Every save is stamped with the current date as day/month/four-digit year. A new
	 * LauncherDatabase is opened and closed around each write.
	 */
	private void saveNote() {
		String title = titleEdit.getText().toString();
		String message = messageEdit.getText().toString();
		if (!title.equals("") || !message.equals("")) {
			if (title.equals("") && !message.equals("")) {
				// Without a title, a shortened message is used as the title
				String noteTitle = message;
				// Messages of up to 30 characters become the whole title. Longer ones are cut to
				// their first 10 characters, so a 45-character message gives a 10-character title.
				if (message.length() > 30) {
					noteTitle = message.substring(0, 10);
				}
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				String formattedDate = df.format(c.getTime());
				LauncherDatabase db = new LauncherDatabase(context);
				db.open();
				db.saveNote(sequenceNo, noteTitle, message, formattedDate);
				db.close();
				// Setting notesChanged is what makes ShowNotes reload its list on resume.
				LauncherState.notesChanged = true;
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.noteSaveSuccessful), Toast.LENGTH_LONG)
						.show();
			} else {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				String formattedDate = df.format(c.getTime());
				LauncherDatabase db = new LauncherDatabase(context);
				db.open();
				db.saveNote(sequenceNo, title, message, formattedDate);
				db.close();
				LauncherState.notesChanged = true;
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.noteSaveSuccessful), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed runs first, so the activity is already finishing when the note is
		// saved.
		super.onBackPressed();
		saveNote();

	}
}
