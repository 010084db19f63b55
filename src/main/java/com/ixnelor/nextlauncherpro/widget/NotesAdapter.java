/*
 * Adapts a caller-owned list of AppInfo notes into rows for an AdapterView, building each row in
 * code as a vertical title above a date. Tapping a row starts AddNotes with the note's title,
 * message and sequence number as extras. The list is held by reference, so later changes to it
 * show once the adapter is told the data changed.
 */
package com.ixnelor.nextlauncherpro.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;

import java.util.ArrayList;

/**
 * Rows of saved notes (AppInfo: label is the title, packageName the message, className the date,
 * position the sequence number). A tap opens the note in AddNotes for editing.
 */
public class NotesAdapter extends BaseAdapter {
	Context context;
	ArrayList<AppInfo> notes;

	public NotesAdapter(Context context, ArrayList<AppInfo> notes) {
		this.context = context;
		this.notes = notes;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when notes are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo note = notes.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// Padding is in multiples of Launcher.iconUnit, twice as wide at the sides as at the top
		// and bottom.
		row.setPadding(Launcher.iconUnit * 2, Launcher.iconUnit, Launcher.iconUnit * 2, Launcher.iconUnit);
		TextView title = new TextView(context);
		title.setTextSize(18);
		title.setText(note.getLabel());
		row.addView(title);
		TextView date = new TextView(context);
		date.setTextSize(12);
		date.setText(note.getClassName());
		row.addView(date);
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddNotes.class);
				intent.putExtra("name", note.getLabel());
				intent.putExtra("message", note.getPackageName());
				intent.putExtra("sequenceno", note.getPosition());
				context.startActivity(intent);
			}
		});
		return row;
	}
}
