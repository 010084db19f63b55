/*
 * Keypad screen that sets a new four-digit passcode by asking for it twice. onCreate builds the
 * title, a box of four indicator views and a grid of key cells in code, all sized from the screen
 * dimensions. Each digit key calls inputDigit, which fills the first indicator still showing "_"
 * and records the digit in the matching field. When the fourth slot fills, the first attempt is
 * kept in savedPassword and the keypad resets for confirmation. A matching second attempt is
 * written to SAVED_PASSWORD and closes both this screen and ResetPassword.instance. A mismatch
 * clears only the current attempt. The indicator texts, not the digit fields, record which slots
 * are filled.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;

public class ResetPasswordLockScreen extends BaseActivity {
	/**
	 * Set in onCreate and used by createKeyButton and every listener, so views can only be built
	 * after that assignment.
	 */
	public static Context context;
	static int screenWidth, screenHeight;

	TextView titleTv, digit1Tv, digit2Tv, digit3Tv, digit4Tv;
	ImageView backBtn;
	/**
	 * Each digit field holds one slot's digit and stays empty until that slot fills; savedPassword
	 * holds the first complete attempt until it is confirmed.
	 */
	String accentColor, firstDigit = "", secondDigit = "", thirdDigit = "", fourthDigit = "", savedPassword = "";
	SharedPreferences prefs;
	/**
	 * True while the first attempt is being collected and false during confirmation.
	 */
	boolean isFirstEntry = true;
	int smallMargin, mediumMargin, indicatorSize, keyWidth, keyHeight;
	Activity activity;

	public ResetPasswordLockScreen() {
		super(0);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Vibration is on unless IS_APP_VIB is saved as false. Any exception is printed and swallowed,
	 * so a key press never fails because of vibration.
	 */
	private void vibrateOnKey() {
		try {
			boolean isVibrate = prefs.getBoolean("IS_APP_VIB", true);
			if (isVibrate) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private LinearLayout createKeyButton(LinearLayout layout, String name, int width, int height) {
		LinearLayout nl = new LinearLayout(context);
		nl.setLayoutParams(new LayoutParams(width, height));
		nl.setGravity(Gravity.CENTER);
		nl.setOrientation(LinearLayout.VERTICAL);
		nl.setPadding(5, 5, 5, 5);
		layout.addView(nl);


		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(width, height));
		tv.setText(name);
		tv.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(30);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.parseColor(accentColor));
		nl.addView(tv);
		return nl;
	}

	private void inputDigit(String digit) {
		// Slots fill strictly left to right, so the first "_" found is the next one to fill.
		if (digit1Tv.getText().toString().equalsIgnoreCase("_")) {
			firstDigit = digit;
			digit1Tv.setText("*");
		} else if (digit2Tv.getText().toString().equalsIgnoreCase("_")) {
			secondDigit = digit;
			digit2Tv.setText("*");
		} else if (digit3Tv.getText().toString().equalsIgnoreCase("_")) {
			thirdDigit = digit;
			digit3Tv.setText("*");
		} else if (digit4Tv.getText().toString().equalsIgnoreCase("_")) {
			fourthDigit = digit;
			digit4Tv.setText("*");
		}
		// The fourth indicator is only ever left filled by this call; both branches below clear
		// the slots again.
		if (!digit4Tv.getText().toString().equalsIgnoreCase("_")) {
			// Pressing 1, 2, 3 and 4 gives "1234".
			String allEntered = firstDigit + secondDigit + thirdDigit + fourthDigit;
			if (isFirstEntry) {
				// The first attempt is stored and all slots reset, so the same keypad collects the
				// confirmation.
				savedPassword = allEntered;
				firstDigit = "";
				secondDigit = "";
				thirdDigit = "";
				fourthDigit = "";
				digit1Tv.setText("_");
				digit2Tv.setText("_");
				digit3Tv.setText("_");
				digit4Tv.setText("_");
				titleTv.setText(getResources().getString(R.string.enterAgain));
				isFirstEntry = false;
			} else {
				if (savedPassword.equals(allEntered)) {
					// A confirmed passcode is saved under SAVED_PASSWORD, and the local state is
					// reset before the screen closes.
					prefs.edit().putString("SAVED_PASSWORD", allEntered).apply();
					isFirstEntry = true;
					savedPassword = "";
					firstDigit = "";
					secondDigit = "";
					thirdDigit = "";
					fourthDigit = "";
					digit1Tv.setText("_");
					digit2Tv.setText("_");
					digit3Tv.setText("_");
					digit4Tv.setText("_");

					Toast.makeText(context, getResources().getString(R.string.passChanged), Toast.LENGTH_SHORT).show();
					finish();
					// Also finishes the question screen that launched this one, so the user
					// returns to whatever lay below both.
					ResetPassword.instance.finish();
				} else {
					// savedPassword and isFirstEntry are kept, so the retry is checked against the
					// same first attempt. For example, 1234 followed by 1243 shows the toast, and
					// the next four digits are again compared with 1234.
					firstDigit = "";
					secondDigit = "";
					thirdDigit = "";
					fourthDigit = "";

					digit1Tv.setText("_");
					digit2Tv.setText("_");
					digit3Tv.setText("_");
					digit4Tv.setText("_");
					Toast.makeText(context, getResources().getString(R.string.passDoesNotMatch), Toast.LENGTH_SHORT).show();

				}

			}

		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_psw_lockscreen);

		context = this;
		activity = this;


		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// For a 1080x1920 screen: smallMargin 36, mediumMargin 108, indicatorSize 180, keyWidth
		// 360, keyHeight 240.
		smallMargin = screenWidth / 30;
		mediumMargin = screenWidth / 10;
		indicatorSize = screenWidth / 6;
		keyWidth = screenWidth / 3;
		keyHeight = screenHeight / 8;

		prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
		accentColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");

		LauncherUtils.makeFullscreen(activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(accentColor));
		}

		LinearLayout nextLayResetUI = findViewById(R.id.nextLayResetUI);

		TextView setPassTv = findViewById(R.id.setPassTv);
		setPassTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 12);
		setPassTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

		backBtn = findViewById(R.id.settingBackIv);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleTv = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, mediumMargin / 2, 0, 0);
		titleTv.setLayoutParams(params);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(Color.parseColor(accentColor));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
		titleTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		titleTv.setText(getResources().getString(R.string.enterNewPasstoset));
		titleTv.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		nextLayResetUI.addView(titleTv);

		LinearLayout nl = new LinearLayout(context);
		// The indicator box is screen width minus indicatorSize wide and five sixths of
		// indicatorSize tall; 1080 gives 900x150.
		params = new LayoutParams(screenWidth - indicatorSize, indicatorSize / 2 + indicatorSize / 3);
		params.setMargins(0, mediumMargin / 2, 0, mediumMargin * 2);
		nl.setLayoutParams(params);
		nl.setGravity(Gravity.CENTER);
		nl.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable g = new GradientDrawable();
		g.setStroke(2, Color.parseColor(accentColor));
		g.setShape(GradientDrawable.RECTANGLE);
		g.setCornerRadius(10);
		nl.setBackgroundDrawable(g);
		nextLayResetUI.addView(nl);


		digit1Tv = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		digit1Tv.setLayoutParams(params);
		digit1Tv.setGravity(Gravity.CENTER);
		digit1Tv.setTextColor(Color.parseColor(accentColor));
		digit1Tv.setTextSize(30);
		digit1Tv.setText("_");
		nl.addView(digit1Tv);


		digit2Tv = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The second indicator has margins on both sides and the third only on its right, which
		// gives three equal gaps between the four indicators.
		params.setMargins(smallMargin, 0, smallMargin, 0);
		digit2Tv.setLayoutParams(params);
		digit2Tv.setGravity(Gravity.CENTER);
		digit2Tv.setTextColor(Color.parseColor(accentColor));
		digit2Tv.setTextSize(30);
		digit2Tv.setText("_");
		nl.addView(digit2Tv);


		digit3Tv = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, smallMargin, 0);
		digit3Tv.setLayoutParams(params);
		digit3Tv.setGravity(Gravity.CENTER);
		digit3Tv.setTextColor(Color.parseColor(accentColor));
		digit3Tv.setTextSize(30);
		digit3Tv.setText("_");
		nl.addView(digit3Tv);


		digit4Tv = new TextView(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		digit4Tv.setLayoutParams(params);
		digit4Tv.setGravity(Gravity.CENTER);
		digit4Tv.setTextColor(Color.parseColor(accentColor));
		digit4Tv.setTextSize(30);
		digit4Tv.setText("_");
		nl.addView(digit4Tv);


		LinearLayout nl1 = new LinearLayout(context);
		// Each row spans the full screen width and holds three keys of keyWidth, filling it
		// exactly.
		nl1.setLayoutParams(new LayoutParams(screenWidth, keyHeight));
		nl1.setGravity(Gravity.CENTER);
		nl1.setOrientation(LinearLayout.HORIZONTAL);
		nextLayResetUI.addView(nl1);
		LinearLayout LLayout = createKeyButton(nl1, "1", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("1");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl1, "2", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("2");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl1, "3", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("3");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});


		LinearLayout nl2 = new LinearLayout(context);
		nl2.setLayoutParams(new LayoutParams(screenWidth, keyHeight));
		nl2.setGravity(Gravity.CENTER);
		nl2.setOrientation(LinearLayout.HORIZONTAL);
		nextLayResetUI.addView(nl2);
		LLayout = createKeyButton(nl2, "4", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("4");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl2, "5", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("5");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl2, "6", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("6");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});


		LinearLayout nl3 = new LinearLayout(context);
		nl3.setLayoutParams(new LayoutParams(screenWidth, keyHeight));
		nl3.setOrientation(LinearLayout.HORIZONTAL);
		nl3.setGravity(Gravity.CENTER);
		nextLayResetUI.addView(nl3);
		LLayout = createKeyButton(nl3, "7", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("7");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl3, "8", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("8");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl3, "9", keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("9");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});


		LinearLayout nl4 = new LinearLayout(context);
		nl4.setLayoutParams(new LayoutParams(screenWidth, keyHeight));
		nl4.setGravity(Gravity.CENTER);
		nl4.setOrientation(LinearLayout.HORIZONTAL);
		nextLayResetUI.addView(nl4);
		// Zero is double width so that, with the clear key, the last row still adds up to the full
		// width: 720 + 360 = 1080.
		LLayout = createKeyButton(nl4, "0", (keyWidth * 2), keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputDigit("0");
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

			}
		});
		LLayout = createKeyButton(nl4, this.getResources().getString(R.string.clr), keyWidth, keyHeight);
		LLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
				vibrateOnKey();

				// Clear resets the last filled indicator only. Its digit field keeps the old
				// value, but inputDigit overwrites that field when the slot fills again, so a
				// cleared digit never reaches the concatenation. With every slot empty, clear does
				// nothing.
				if (!digit4Tv.getText().toString().equalsIgnoreCase("_")) {
					digit4Tv.setText("_");
				} else if (!digit3Tv.getText().toString().equalsIgnoreCase("_")) {
					digit3Tv.setText("_");
				} else if (!digit2Tv.getText().toString().equalsIgnoreCase("_")) {
					digit2Tv.setText("_");
				} else if (!digit1Tv.getText().toString().equalsIgnoreCase("_")) {
					digit1Tv.setText("_");
				}
			}
		});


	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only defers to the framework; the digits and the first attempt are not saved here.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
