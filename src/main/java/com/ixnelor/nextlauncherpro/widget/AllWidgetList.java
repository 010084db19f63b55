/*
 * Shows a menu of six built-in launcher widgets. Tapping one stores it in LauncherDatabase under a
 * fixed name and sequence number from 1 to 6. If that succeeds, the sequence is handed back
 * through LauncherState and the screen closes. On creation, each widget's right-hand image is
 * hidden when db.isNewWidget is true for its name and shown otherwise. The same name strings are
 * the keys for both calls, so each row's listener and its check must use the identical string.
 */
package com.ixnelor.nextlauncherpro.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

public class AllWidgetList extends BaseActivity {

	public AllWidgetList() {
		super(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_widget_layout);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		}
		// Each text row maps to one fixed pair: widget1 adds "Favourite Contact" as 1, and so on
		// up to widget6, which adds "Calender" as 6.
		TextView widget1 = findViewById(R.id.widget1);
		TextView widget2 = findViewById(R.id.widget2);
		TextView widget3 = findViewById(R.id.widget3);
		TextView widget4 = findViewById(R.id.widget4);
		TextView widget5 = findViewById(R.id.widget5);
		TextView widget6 = findViewById(R.id.widget6);

		widget1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Favourite Contact", 1);

			}
		});

		widget2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Recently Used App", 2);

			}
		});

		widget3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Digital Clock", 3);

			}
		});

		widget4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Analog Clock", 4);

			}
		});

		widget5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Notes", 5);

			}
		});

		widget6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				addWidget("Calender", 6);

			}
		});

		// Each image sits beside the row with the same number and reflects the isNewWidget result
		// for that row's name.
		ImageView img1 = findViewById(R.id.imgView1Right);
		ImageView img2 = findViewById(R.id.imgView2Right);
		ImageView img3 = findViewById(R.id.imgView3Right);
		ImageView img4 = findViewById(R.id.imgView4Right);
		ImageView img5 = findViewById(R.id.imgView5Right);
		ImageView img6 = findViewById(R.id.imgView6Right);

		// The same LauncherDatabase object is opened and closed around each of the six checks in
		// turn.
		LauncherDatabase db = new LauncherDatabase(this);
		db.open();
		if (db.isNewWidget("Favourite Contact")) {
			img1.setVisibility(View.GONE);
		}

		else {
			img1.setVisibility(View.VISIBLE);

		}

		db.close();

		db.open();
		if (db.isNewWidget("Recently Used App")) {
			img2.setVisibility(View.GONE);
		}

		else {
			img2.setVisibility(View.VISIBLE);

		}

		db.close();

		db.open();
		if (db.isNewWidget("Digital Clock")) {
			img3.setVisibility(View.GONE);
		}

		else {
			img3.setVisibility(View.VISIBLE);

		}

		db.close();

		db.open();
		if (db.isNewWidget("Analog Clock")) {
			img4.setVisibility(View.GONE);
		}

		else {
			img4.setVisibility(View.VISIBLE);

		}

		db.close();

		db.open();
		if (db.isNewWidget("Notes")) {
			img5.setVisibility(View.GONE);
		}

		else {
			img5.setVisibility(View.VISIBLE);

		}

		db.close();

		db.open();
		if (db.isNewWidget("Calender")) {
			img6.setVisibility(View.GONE);
		}

		else {
			img6.setVisibility(View.VISIBLE);

		}

		db.close();

	}

	/**
	 * The sequence is stored as text, so 3 becomes "3". On success the activity sets widgetAdded,
	 * with addedWidgetSequence set to the sequence, and closes. On failure it shows a dialog and stays
	 * open.
	 */
	private void addWidget(String name, int sequence) {

		LauncherDatabase db = new LauncherDatabase(this);
		db.open();
		boolean added = db.addWidget(name, sequence + "");
		db.close();
		if (added) {
			LauncherState.widgetAdded = true;
			LauncherState.addedWidgetSequence = sequence;
			this.finish();
		}

		else {

			// OK does nothing beyond closing the dialog, so the user stays on the list and can
			// pick another widget.
			new AlertDialog.Builder(this)
					.setTitle(
							this.getResources().getString(
									R.string.informationWidget))
					.setMessage(
							this.getResources().getString(
									R.string.canNotAddWidget))
					.setPositiveButton(
							this.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setIcon(android.R.drawable.ic_dialog_alert).show();

		}

	}
}
