/*
 * Asks the saved security question before the lock-screen passcode may be changed. onCreate reads
 * the question and accent color from the app's shared preferences and styles every view with sizes
 * derived from the screen width. onClick compares the typed answer with SAVED_SECURITY_ANS,
 * ignoring case, and opens ResetPasswordLockScreen on a match. The static instance field lets
 * ResetPasswordLockScreen close this screen once the new passcode is saved, so the user leaves
 * both screens together.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;

public class ResetPassword extends BaseActivity implements OnClickListener {
	/**
	 * Assigned in onCreate and read by ResetPasswordLockScreen when it finishes.
	 */
	public static Activity instance;
	EditText answerField;
	int screenWidth;
	TextView questionTv, doneBtn, hintTv;
	ImageView backImage;
	SharedPreferences prefs;

	public ResetPassword() {
		super(0);
	}

	@Override
	public void onClick(View view) {
		// One handler serves the done button, the hint link and the back image, told apart by view
		// id.
		switch (view.getId()) {


			case R.id.doneBtn:
				String storedAns = prefs.getString("SAVED_SECURITY_ANS", "none");
				String answer = answerField.getText().toString();
				// The comparison ignores case, so "Paris" matches "paris". A mismatch reveals the
				// hint link next to the error toast.
				if (storedAns.equalsIgnoreCase(answer)) {
					startActivity(new Intent(ResetPassword.this, ResetPasswordLockScreen.class));
				} else {
					hintTv.setVisibility(View.VISIBLE);
					Toast.makeText(ResetPassword.this, this.getResources().getString(R.string.answerDoesnotMAtch), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.hintTv:
				String ans = prefs.getString("SAVED_SECURITY_ANS", "none");
				// The hint gives only the first character of the stored answer; for "Paris" it
				// shows the answerHint text followed by " P".
				hintTv.setText(getResources().getString(R.string.answerHint) + " " + ans.charAt(0));
				break;

			case R.id.imageView:
				// Back closes the screen without changing anything.
				finish();
				break;


		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);

		instance = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
		// "#0050EF" is used when no accent color has been saved.
		String accentColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");
		LauncherUtils.makeFullscreen(instance);


		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(accentColor));
		}

		TextView label = findViewById(R.id.textView);
		// For a width of 1080 the title is 108px and the other texts are 54px.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 10);
		label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

		answerField = findViewById(R.id.editText);
		answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		answerField.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


		questionTv = findViewById(R.id.textView4);
		doneBtn = findViewById(R.id.doneBtn);
		backImage = findViewById(R.id.imageView);
		hintTv = findViewById(R.id.hintTv);
		hintTv.setTextColor(Color.parseColor(accentColor));
		hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		hintTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


		doneBtn.setOnClickListener(this);
		doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		doneBtn.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


		backImage.setOnClickListener(this);
		hintTv.setOnClickListener(this);
		hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		hintTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

		TextView que = findViewById(R.id.textView2);
		que.setTextColor(Color.parseColor(accentColor));
		que.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		que.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

		TextView answer = findViewById(R.id.textView5);
		answer.setTextColor(Color.parseColor(accentColor));
		answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		answer.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


		// Each bordered view gets its own GradientDrawable, because a Drawable instance reports to
		// only one owning view.
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(10);
		gd.setStroke(2, Color.parseColor(accentColor));
		questionTv.setBackgroundDrawable(gd);

		gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(10);
		gd.setStroke(2, Color.parseColor(accentColor));
		answerField.setBackgroundDrawable(gd);


		gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(10);
		gd.setStroke(2, Color.parseColor(accentColor));
		doneBtn.setBackgroundDrawable(gd);


		// "no question" is shown when none has been saved.
		String question = prefs.getString("SAVED_SECURITY_QUE", "no question");
		questionTv.setText(question);


		questionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		questionTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only defers to the framework; the screen keeps no extra state across recreation.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
