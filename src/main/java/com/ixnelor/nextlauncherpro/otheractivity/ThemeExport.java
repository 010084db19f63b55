/*
 * Lets the user type a theme number and, when the button is pressed, hands it to
 * LauncherDatabase.exportTheme. The text is parsed before any database work, so only a value that
 * parses as an int reaches the database.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

public class ThemeExport extends BaseActivity {

	EditText editText;
	Button exportButton;
	
	public ThemeExport() {
		super(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_export);
		editText = findViewById(R.id.editText);
		exportButton = findViewById(R.id.button1);
		LauncherUtils.makeFullscreen(this);
		exportButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The field must hold a decimal integer within int range. Anything else, including
				// an empty field, is refused on the field before the database is opened.
				int num;
				try {
					num = Integer.parseInt(editText.getText().toString());
				} catch (NumberFormatException e) {
					editText.setError(getString(R.string.themeNumber));
					return;
				}
				// A fresh LauncherDatabase is opened for this one export and closed straight
				// after, so each button press works through its own instance.
				LauncherDatabase database = new LauncherDatabase(ThemeExport.this);
				database.open();
				database.exportTheme(num);
				database.close();
			}
		});
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
}
