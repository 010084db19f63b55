package com.ixnelor.nextlauncherpro.widget;

import android.widget.TextView;

/**
 * ShowNotes writes the note count here, so this must be set before that.
 */
public class StatusHolder {

	// Static reference to the status view
	public static TextView statusView;
}
