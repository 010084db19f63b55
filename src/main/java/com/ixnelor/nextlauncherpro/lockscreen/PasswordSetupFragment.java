/*
 * Builds a four-digit PIN setup screen in code: a row of four placeholder views and a keypad of
 * digits 0 to 9 plus a clear key, all tinted with the accent colour from shared preferences. Each
 * digit key calls onDigitPressed, which fills the leftmost "_" placeholder with "*" and keeps the
 * real digit in a static string. After the fourth digit the code is either kept as pendingPassword
 * for a confirmation round or compared with it. A match saves it under SAVED_PASSWORD and moves
 * ConfigureActivity.pager to page 1. The static state is filled in onCreate and onCreateView, so
 * key handling relies on onCreateView having run first.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.R;

public class PasswordSetupFragment extends Fragment{
	/**
	 * Static so the static onDigitPressed can reach it; each onCreateView call overwrites it and
	 * the views below for every instance.
	 */
	static Context appContext;
	static int screenWidth, screenHeight;
	static TextView headerText;
	static TextView firstDigitView, secondDigitView, thirdDigitView, fourthDigitView;	
	/**
	 * The placeholder views only ever show "*" or "_", so the typed digits live only here and are
	 * joined in slot order to form the code.
	 */
	static String firstDigit = "", secondDigit = "", thirdDigit = "", fourthDigit = "";
	/**
	 * Holds the first four-digit entry until the confirmation round compares against it.
	 */
	static String pendingPassword; //temp password
	/**
	 * Set true in onCreate and turned false after the first complete entry; a failed confirmation
	 * leaves it false.
	 */
	static boolean awaitingFirstEntry; //waiting for the first entry, not the confirmation
	/**
	 * Passed to Color.parseColor at each use, so a stored value that is not a valid colour string
	 * throws IllegalArgumentException there.
	 */
	static String accentColor; //accent color setting
	static SharedPreferences prefs; //preference file
	/**
	 * Derived from the screen size in onCreateView; these are instance fields, unlike the shared
	 * state above.
	 */
	int sideInset, digitMargin, verticalGap, keyWidth, keyHeight; //layout dimensions
	
	/**
	 * Governed by the IS_APP_VIB preference, which defaults to on, and vibrates for 100 ms. Any
	 * exception, such as prefs still being null, is caught and printed, so the digit already
	 * recorded by the caller stands.
	 */
	private void vibrateKey(){ //vibrate a button click
		try{
			if (prefs.getBoolean("IS_APP_VIB", true)){
				Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			}
		}catch(Exception e1){e1.printStackTrace();}
	}
	/**
	 * Wraps a text view in a holder that gets 5 px of padding and the same width and height. The
	 * holder is attached to parent before it is returned, so callers only add a click listener,
	 * and that listener goes on the holder rather than the text.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private LinearLayout addKeyView(LinearLayout parent, String value, int width, int height){
		LinearLayout keyHolder = new LinearLayout(appContext);
		keyHolder.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		keyHolder.setGravity(Gravity.CENTER);
		keyHolder.setOrientation(LinearLayout.VERTICAL);
		keyHolder.setPadding(5,5,5,5);
		parent.addView(keyHolder);
		TextView keyView = new TextView(appContext);
		keyView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		keyView.setText(value);
		keyView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		keyView.setGravity(Gravity.CENTER);
		keyView.setTextSize(30);
		keyView.setTextColor(Color.WHITE);
		keyView.setBackgroundColor(Color.parseColor(accentColor));
		keyHolder.addView(keyView);
		return keyHolder;	
	}
	/**
	 * Packs val into the argument bundle, which the fragment framework keeps when it re-creates
	 * the fragment.
	 */
	public static PasswordSetupFragment newInstance(int val){
        PasswordSetupFragment f = new PasswordSetupFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        f.setArguments(args);
        return f;
    }
	/**
	 * Example: pressing 1, 2, 3 and 4 stores "1", "2", "3" and "4" and shows "****". The first
	 * full entry becomes pendingPassword and the bar resets. Entering "1234" again matches and
	 * saves; "1235" fails and waits for another try against "1234".
	 */
	private static void onDigitPressed(String text){ //handle a digit input
		// The first "_" found from the left decides the slot. When all four show "*", no digit is
		// stored, but the completeness check below still runs.
		if (firstDigitView.getText().toString().equalsIgnoreCase("_")){
			firstDigit = text;
			firstDigitView.setText("*");
		}else if (secondDigitView.getText().toString().equalsIgnoreCase("_")){
			secondDigit = text;
			secondDigitView.setText("*");
		}else if (thirdDigitView.getText().toString().equalsIgnoreCase("_")){
			thirdDigit = text;
			thirdDigitView.setText("*");
		}else if (fourthDigitView.getText().toString().equalsIgnoreCase("_")){
			fourthDigit = text;
			fourthDigitView.setText("*");
		}
		// Runs whenever the fourth slot is filled. After a successful match the placeholders stay
		// filled, so any further digit press repeats the comparison with the same digits.
		if (!fourthDigitView.getText().toString().equalsIgnoreCase("_")){
			// Digits are concatenated as strings, so leading zeros survive; for example, 0, 0, 7
			// and 1 give "0071".
			String fullCode = firstDigit + secondDigit + thirdDigit + fourthDigit;
			if (awaitingFirstEntry){ //first entry, ask to enter it again
				pendingPassword = fullCode;
				// Clears both the digit strings and the placeholders so the confirmation round
				// starts from an empty bar.
				firstDigit = ""; secondDigit = ""; thirdDigit = ""; fourthDigit = "";
				firstDigitView.setText("_"); secondDigitView.setText("_"); 
				thirdDigitView.setText("_"); fourthDigitView.setText("_");
				headerText.setText(appContext.getResources().getString(R.string.enterAgain));
				awaitingFirstEntry = false;
				return;
			}
			// pendingPassword is set only by the branch above; awaitingFirstEntry starts true in
			// onCreate, so it is never null here.
			if (pendingPassword.equals(fullCode)){ //password confirmed and set
				Toast.makeText(appContext, appContext.getResources().getString(R.string.passSet), Toast.LENGTH_SHORT).show();
				prefs.edit().putString("SAVED_PASSWORD", fullCode).apply();
				// ConfigureActivity.pager is a static reference, so this only works while that
				// activity has set it.
				ConfigureActivity.pager.setCurrentItem(1);
				return;
			}else{ //confirm failed, stay on this step
				// awaitingFirstEntry stays false, so the next four digits are checked against the
				// same first entry.
				firstDigit = ""; secondDigit = ""; thirdDigit = ""; fourthDigit = "";
				firstDigitView.setText("_"); secondDigitView.setText("_"); 
				thirdDigitView.setText("_"); fourthDigitView.setText("_");
				// Nothing in this class restores the accent colour, so the placeholders stay grey
				// until onCreateView builds new ones.
				firstDigitView.setTextColor(Color.GRAY); secondDigitView.setTextColor(Color.GRAY); 
				thirdDigitView.setTextColor(Color.GRAY); fourthDigitView.setTextColor(Color.GRAY);
				Toast.makeText(appContext, appContext.getResources().getString(R.string.passDoesNotMatch), Toast.LENGTH_SHORT).show();
				return;
			}	
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set here rather than in onCreateView, so it resets only when a fragment instance is
		// created. The static digit strings and pendingPassword are not reset here.
		awaitingFirstEntry = true; //default when first opened
		if (getArguments() != null) {
    		getArguments().getInt("val");
    	}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// The hosting activity serves as the context for toasts, resources, views and services in
		// the static methods.
		appContext = getActivity();
		View root = inflater.inflate(R.layout.set_password_layout, container, false);
		// ---- LAYOUT INITIALIZATION, SCREEN DIMENSIONS ---- //
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Example for a 1080 x 1920 px screen: digitMargin 36, verticalGap 108, sideInset 180,
		// keyWidth 360, keyHeight 240.
		digitMargin = screenWidth / 30;
		verticalGap = screenWidth / 10;
		sideInset = screenWidth / 6;
		keyWidth = screenWidth / 3;
		keyHeight = screenHeight / 8;
		// ---- COLOR STUFF ---- //
		accentColor = "#0050EF";
		prefs = appContext.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
		// The same default as the line above, so accentColor ends up as either the stored value or
		// "#0050EF".
		accentColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");
		// ---- HEADER TOP UI ---- //
		//text design initialization
		TextView mainTitle = root.findViewById(R.id.textView3);
		// The size is in pixels and scales with width; for example, 1080 / 15 gives 72 px.
		mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
		mainTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));	
		//lock symbol border
		LinearLayout lockIconBounding = root.findViewById(R.id.backgroundImgApp);
		GradientDrawable shape=new GradientDrawable();
		// The oval outline around the lock icon uses a 10 px accent-coloured stroke.
		shape.setStroke(10, Color.parseColor(accentColor));
		shape.setShape(GradientDrawable.OVAL);
		shape.setCornerRadius(5);
		lockIconBounding.setBackgroundDrawable(shape);
		// ---- MAIN BODY UI ---- //
		LinearLayout mainAppForm = root.findViewById (R.id.nextLayoutUI);	
		//dialog box parent
		LinearLayout headerSpecs = new LinearLayout(appContext);
		LinearLayout.LayoutParams specsForm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		specsForm.setMargins(0, 0, 0, verticalGap);
		headerSpecs.setLayoutParams (specsForm); 
		headerSpecs.setGravity(Gravity.CENTER);
		headerSpecs.setOrientation(LinearLayout.VERTICAL);
		mainAppForm.addView(headerSpecs);
		//dialog box label
		headerText = new TextView(appContext);
		LinearLayout.LayoutParams nameForm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerText.setLayoutParams(nameForm);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.parseColor(accentColor));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);
		headerText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		headerText.setText(appContext.getResources().getString(R.string.setPassword));
		// This call replaces the typeface set two lines up, so the header renders thin bold.
		headerText.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
		headerSpecs.addView(headerText);
		//digit bar parent
		LinearLayout passwordHolder = new LinearLayout (getContext());
		// Example for a 1080 px wide screen: 1080 - 180 = 900 px wide and 180/2 + 180/3 = 90 + 60
		// = 150 px tall; the integer divisions truncate.
		LinearLayout.LayoutParams passwordForm = new LinearLayout.LayoutParams (screenWidth - sideInset, sideInset/2 + sideInset/3);
		passwordForm.setMargins(0, (verticalGap/2), 0, (verticalGap/2));
		passwordHolder.setLayoutParams(passwordForm);
		passwordHolder.setGravity(Gravity.CENTER);
		passwordHolder.setOrientation(LinearLayout.HORIZONTAL);
		//password bar border customization
		GradientDrawable shapeb=new GradientDrawable();
		shapeb.setStroke(2, Color.parseColor(accentColor));
		shapeb.setShape(GradientDrawable.RECTANGLE);
		shapeb.setCornerRadius (7);
		passwordHolder.setBackgroundDrawable(shapeb);
		headerSpecs.addView(passwordHolder);
		//digit placeholder views (indicating # of digits entered)
		firstDigitView = new TextView(appContext);
		LinearLayout.LayoutParams digitViewForm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		firstDigitView.setLayoutParams(digitViewForm);
		firstDigitView.setGravity(Gravity.CENTER);
		firstDigitView.setTextColor(Color.parseColor(accentColor));
		firstDigitView.setTextSize(30);
		// "_" is the empty marker that onDigitPressed and the clear key compare against, so every
		// one of those checks must change with it.
		firstDigitView.setText("_");
		passwordHolder.addView(firstDigitView);
		//second digit
		secondDigitView = new TextView(appContext);
		LinearLayout.LayoutParams digitViewFormd = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins on both sides of the second digit and on the right of the third give an equal
		// digitMargin gap between each neighbouring pair of placeholders.
		digitViewFormd.setMargins(digitMargin, 0, digitMargin, 0);
		secondDigitView.setLayoutParams(digitViewFormd);
		secondDigitView.setGravity(Gravity.CENTER);
		secondDigitView.setTextColor(Color.parseColor(accentColor));
		secondDigitView.setTextSize(30);
		secondDigitView.setText("_");
		passwordHolder.addView(secondDigitView);
		//third digit
		thirdDigitView = new TextView(appContext);
		LinearLayout.LayoutParams digitViewFormte = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		digitViewFormte.setMargins(0, 0, digitMargin, 0);
		thirdDigitView.setLayoutParams(digitViewFormte);
		thirdDigitView.setGravity(Gravity.CENTER);
		thirdDigitView.setTextColor(Color.parseColor(accentColor));
		thirdDigitView.setTextSize(30);
		thirdDigitView.setText("_");
		passwordHolder.addView(thirdDigitView);
		//fourthdigit
		fourthDigitView = new TextView(appContext);
		LinearLayout.LayoutParams digitViewFormth = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		digitViewFormth.setMargins(0, 0, 0, 0);
		fourthDigitView.setLayoutParams(digitViewFormth);
		fourthDigitView.setGravity(Gravity.CENTER);
		fourthDigitView.setTextColor(Color.parseColor(accentColor));
		fourthDigitView.setTextSize(30);
		fourthDigitView.setText("_");
		passwordHolder.addView(fourthDigitView);
		//key layout
		LinearLayout upperKeyLayout = new LinearLayout(getContext());
		// Each keypad row spans the full screen width, and three keys of screenWidth / 3 fill it,
		// minus any remainder from the integer division.
		LinearLayout.LayoutParams keyForm = new LinearLayout.LayoutParams (screenWidth, keyHeight);
		upperKeyLayout.setLayoutParams(keyForm);
		upperKeyLayout.setGravity(Gravity.CENTER);
		upperKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainAppForm.addView(upperKeyLayout);
		LinearLayout firstKeyView = addKeyView(upperKeyLayout, "1", keyWidth, keyHeight);
		// Each key records the digit first, then vibrates and plays the press animation. A failure
		// in vibrateKey is caught, so it cannot lose the digit.
		firstKeyView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("1");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		LinearLayout secondKeyView = addKeyView(upperKeyLayout, "2", keyWidth, keyHeight);
		secondKeyView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("2");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		LinearLayout thirdKeyView = addKeyView(upperKeyLayout, "3", keyWidth, keyHeight);
		thirdKeyView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("3");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		})	;
		//key layout
		LinearLayout lowerKeyLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams keyFormc = new LinearLayout.LayoutParams (screenWidth, keyHeight);
		lowerKeyLayout.setLayoutParams(keyFormc);
		lowerKeyLayout.setGravity(Gravity.CENTER);
		lowerKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainAppForm.addView(lowerKeyLayout);
		LinearLayout fourVal = addKeyView(lowerKeyLayout, "4", keyWidth, keyHeight);
		fourVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("4");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		LinearLayout fiveVal = addKeyView(lowerKeyLayout, "5", keyWidth, keyHeight);
		fiveVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("5");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});;
		LinearLayout sixVal = addKeyView(lowerKeyLayout, "6", keyWidth, keyHeight);
		sixVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("6");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		//key layout 3
		LinearLayout bottomKeyLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams bottomKeyForm = new LinearLayout.LayoutParams (screenWidth, keyHeight);
		bottomKeyLayout.setLayoutParams(bottomKeyForm);
		bottomKeyLayout.setGravity(Gravity.CENTER);
		bottomKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainAppForm.addView(bottomKeyLayout);
		LinearLayout sevenVal = addKeyView(bottomKeyLayout, "7", keyWidth, keyHeight);
		sevenVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("7");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		LinearLayout eightVal = addKeyView(bottomKeyLayout, "8", keyWidth, keyHeight);
		eightVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("8");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});;
		LinearLayout nineVal = addKeyView(bottomKeyLayout, "9", keyWidth, keyHeight);
		nineVal.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("9");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		LinearLayout lastKeyLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lastKeyForm= new LinearLayout.LayoutParams (screenWidth, keyHeight);
		lastKeyLayout.setLayoutParams(lastKeyForm);
		lastKeyLayout.setGravity(Gravity.CENTER);
		lastKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainAppForm.addView(lastKeyLayout);
		// The double width lets zero plus the clear key fill the last row the way three keys fill
		// the others.
		LinearLayout zeroKey = addKeyView(lastKeyLayout, "0", keyWidth * 2, keyHeight);
		zeroKey.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onDigitPressed("0");
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
			}
		});
		// The clear key's label comes from a string resource; the key calls vibrateKey but never
		// onDigitPressed.
		LinearLayout clearKey = addKeyView(lastKeyLayout, appContext.getResources().getString(R.string.clr), keyWidth, keyHeight);
		clearKey.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				vibrateKey();
				v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.image_click));
				// Blanks the rightmost filled placeholder, working back from the fourth, and does
				// nothing when all four are "_". The stored digit string for that slot keeps its
				// old value, but onDigitPressed overwrites it when the slot is refilled, so the
				// joined code stays correct. When the fourth slot is filled, the bar has just been
				// reset unless a match was saved, so this branch acts only after a saved match.
				if (!fourthDigitView.getText().toString().equalsIgnoreCase("_")){
					fourthDigitView.setText("_");
				}else if (!thirdDigitView.getText().toString().equalsIgnoreCase("_")){
					thirdDigitView.setText("_");
				}else if (!secondDigitView.getText().toString().equalsIgnoreCase("_")){
					secondDigitView.setText("_");
				}else if (!firstDigitView.getText().toString().equalsIgnoreCase("_")){
					firstDigitView.setText("_");
				}
			}		
		});
		// ---- RETURN VIEW ---- //
		return root;
    }
}
