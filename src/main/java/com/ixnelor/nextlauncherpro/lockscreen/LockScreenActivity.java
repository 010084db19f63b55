/*
 * Shows a four-digit keypad lock screen built in code and finishes itself when the entered digits
 * match the password saved in preferences. onCreate computes every size from the screen
 * dimensions. It builds the prompt, a row of four digit boxes, a link for a forgotten password and
 * a keypad of four rows, all tinted with the saved icon color. Each digit key calls
 * onDigitEntered, which fills the first box still showing "_" and stores the digit in the matching
 * field. Once the fourth box fills, it compares the four digits with the saved password. A wrong
 * code resets every box and field, and the back key finishes both this screen and
 * HiddenAppsActivity.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;

public class LockScreenActivity extends BaseActivity {


    public static Context context;
    static int screenWidth, screenHeight;
    /**
     * A digit box shows "_" when empty and "*" when filled. That text is the state that
     * onDigitEntered and the clear key read.
     */
    TextView promptText, digitBox1, digitBox2, digitBox3, digitBox4;
    /**
     * The real digits, one per box, joined in box order for the password check.
     */
    String enteredDigit1 = "", enteredDigit2 = "", enteredDigit3 = "", enteredDigit4 = "";
    int margin, verticalPadding, dotRowInset;
    int keyWidth, keyHeight;
    /**
     * Every tinted view passes this string to Color.parseColor, so it must hold a color that
     * method can parse or onCreate throws.
     */
    String iconColor;
    SharedPreferences preferences;
    Activity activity;

    public LockScreenActivity() {
        super(0);
    }

    /**
     * Gives a 100 ms buzz per key press. Any exception is printed and swallowed, so a failed
     * vibration never stops the key press from counting.
     */
    private void vibrateKey() {
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a colored TextView in a centered LinearLayout, adds the wrapper to addLayout and
     * returns it. The caller attaches the click listener and the press animation to the wrapper.
     * The width parameter lets the 0 key span two columns.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private LinearLayout createKeyButton(LinearLayout addLayout, String keyNumber, int keyWidth, int keyHeight) {
        LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(new LinearLayout.LayoutParams(keyWidth, keyHeight));
        lay.setGravity(Gravity.CENTER);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setPadding(5, 5, 5, 5);
        addLayout.addView(lay);


        TextView button = new TextView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(keyWidth, keyHeight));
        button.setText(keyNumber);
        button.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        button.setGravity(Gravity.CENTER);
        // The plain float overload takes scaled pixels, unlike the px-sized texts elsewhere in
        // this class.
        button.setTextSize(30);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor(iconColor));
        lay.addView(button);
        return lay;
    }

    /**
     * The else-if chain fills exactly one box per call, the first one still showing "_". Example:
     * from "_ _ _ _", pressing 7 sets enteredDigit1 to "7" and box 1 to "*". Four presses fill all
     * four boxes and trigger the check below.
     */
    private void onDigitEntered(String digit) {


        if (digitBox1.getText().toString().equalsIgnoreCase("_")) {
            enteredDigit1 = digit;
            digitBox1.setText("*");
        } else if (digitBox2.getText().toString().equalsIgnoreCase("_")) {
            enteredDigit2 = digit;
            digitBox2.setText("*");
        } else if (digitBox3.getText().toString().equalsIgnoreCase("_")) {
            enteredDigit3 = digit;
            digitBox3.setText("*");
        } else if (digitBox4.getText().toString().equalsIgnoreCase("_")) {
            enteredDigit4 = digit;
            digitBox4.setText("*");
        }

        // All four digits entered: compare with the saved password
        if (!digitBox4.getText().toString().equalsIgnoreCase("_")) {
            // Falls back to a built-in default code when no password has been saved yet.
            String savedPassword = preferences.getString("SAVED_PASSWORD", "0000");

            String enteredPassword = enteredDigit1 + enteredDigit2 + enteredDigit3 + enteredDigit4;
            // Exact string comparison, so a saved "1234" matches only the presses 1, 2, 3, 4 in
            // that order.
            if (savedPassword.equals(enteredPassword)) {
                closeScreen();
            } else {
                // Resets both the hidden digits and the visible boxes, so the next attempt starts
                // again at box 1.
                enteredDigit1 = "";
                enteredDigit2 = "";
                enteredDigit3 = "";
                enteredDigit4 = "";
                digitBox1.setText("_");
                digitBox2.setText("_");
                digitBox3.setText("_");
                digitBox4.setText("_");

                Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.wrongPass), Toast.LENGTH_SHORT).show();

            }
        }


    }


    /**
     * Finishes only this activity and leaves the one that started it running, unlike
     * onBackPressed.
     */
    private void closeScreen() {
        finish();
    }

    /**
     * Backing out also finishes HiddenAppsActivity, so leaving the lock screen without the code
     * never uncovers the hidden list. It relies on HiddenAppsActivity.instance being set, as it is
     * when that activity starts this screen.
     */
    @Override
    public void onBackPressed() {
        HiddenAppsActivity.instance.finish();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.lock_activity);


        context = this;
        activity = this;
        // These sizes are static, so all instances share them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        // On a 1080 x 1920 screen: margin 36, verticalPadding 108 and dotRowInset 180 px.
        margin = (screenWidth / 30);
        verticalPadding = screenWidth / 10;
        dotRowInset = screenWidth / 6;


        // Three keys fill a row's width and four rows fill half the height: 360 x 240 px per key
        // on a 1080 x 1920 screen.
        keyWidth = screenWidth / 3;
        keyHeight = (screenHeight / 2) / 4;

        iconColor = "#0050EF";
        preferences = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        // The saved color, or the same blue default. It tints the status bar, the keys, the ring,
        // the prompt and the digit boxes.
        iconColor = preferences.getString("ICON_BACKGROUND_COLOR", "#0050EF");


        LauncherUtils.makeFullscreen(activity);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(iconColor));
        }

        TextView tv = findViewById(R.id.textViewApp);

        tv.setText(getResources().getString(R.string.openLock));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
        tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        ((ImageView) findViewById(R.id.iVloclApp)).setImageResource(R.drawable.open_key);


        LinearLayout outerLayout = findViewById(R.id.nextLayResetUI);
        // The keypad area is half the height plus verticalPadding: 960 + 108 = 1068 px. The four
        // 240 px rows take 960 px of that.
        LinearLayout.LayoutParams outerLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 2 + verticalPadding);
        outerLayoutParam.setMargins(0, 0, 0, 0);
        outerLayout.setLayoutParams(outerLayoutParam);


        LinearLayout layParent = findViewById(R.id.subLayout1);
        LinearLayout.LayoutParams parentLayParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 2 - verticalPadding);
        parentLayParam.setMargins(0, 0, 0, 0);
        layParent.setLayoutParams(parentLayParam);


        LinearLayout keyHolderLayout = findViewById(R.id.imgBackLay);
        GradientDrawable gd = new GradientDrawable();
        // A 10 px oval ring in the icon color, drawn as the background of imgBackLay.
        gd.setStroke(10, Color.parseColor(iconColor));
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadius(10);
        keyHolderLayout.setBackgroundDrawable(gd);


        promptText = new TextView(context);
        LinearLayout.LayoutParams promptParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        promptParam.setMargins(0, 0, 0, 0);
        promptText.setLayoutParams(promptParam);
        promptText.setGravity(Gravity.CENTER);
        promptText.setTextColor(Color.parseColor(iconColor));
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        promptText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        promptText.setText(context.getResources().getString(R.string.pleaseEnterPass));
        promptText.setPadding(0, margin, 0, margin);
        // This second call replaces the "sans-serif" typeface set above, so the prompt is drawn
        // thin.
        promptText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        layParent.addView(promptText);


        LinearLayout dotLayout = new LinearLayout(context);
        // The row is screenWidth - dotRowInset wide and dotRowInset / 2 + dotRowInset / 3 tall:
        // 900 x (90 + 60) = 150 px at a width of 1080.
        LinearLayout.LayoutParams dotLayoutParam = new LinearLayout.LayoutParams(screenWidth - dotRowInset,
                (dotRowInset / 2) + (dotRowInset / 3));
        dotLayoutParam.setMargins(0, 0, 0, 0);
        dotLayout.setLayoutParams(dotLayoutParam);
        dotLayout.setGravity(Gravity.CENTER);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setStroke(2, Color.parseColor(iconColor));
        gd2.setShape(GradientDrawable.RECTANGLE);
        gd2.setCornerRadius(10);
        dotLayout.setBackgroundDrawable(gd2);
        layParent.addView(dotLayout);


        digitBox1 = new TextView(context);
        LinearLayout.LayoutParams digitBoxParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        digitBox1.setLayoutParams(digitBoxParam1);
        digitBox1.setGravity(Gravity.CENTER);
        digitBox1.setTextColor(Color.parseColor(iconColor));
        digitBox1.setTextSize(30);
        // Every box starts as "_", the marker that onDigitEntered and the clear key look for.
        digitBox1.setText("_");
        dotLayout.addView(digitBox1);


        digitBox2 = new TextView(context);
        LinearLayout.LayoutParams digitBoxParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Box 2 has margins on both sides and box 3 only on its right. That gives three equal
        // gaps: box1, gap, box2, gap, box3, gap, box4.
        digitBoxParam2.setMargins(margin, 0, margin, 0);
        digitBox2.setLayoutParams(digitBoxParam2);
        digitBox2.setGravity(Gravity.CENTER);
        digitBox2.setTextColor(Color.parseColor(iconColor));
        digitBox2.setTextSize(30);
        digitBox2.setText("_");
        dotLayout.addView(digitBox2);

        digitBox3 = new TextView(context);
        LinearLayout.LayoutParams digitBoxParam3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        digitBoxParam3.setMargins(0, 0, margin, 0);
        digitBox3.setLayoutParams(digitBoxParam3);
        digitBox3.setGravity(Gravity.CENTER);
        digitBox3.setTextColor(Color.parseColor(iconColor));
        digitBox3.setTextSize(30);
        digitBox3.setText("_");
        dotLayout.addView(digitBox3);


        digitBox4 = new TextView(context);
        LinearLayout.LayoutParams digitBoxParam4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        digitBoxParam4.setMargins(0, 0, 0, 0);
        digitBox4.setLayoutParams(digitBoxParam4);
        digitBox4.setGravity(Gravity.CENTER);
        digitBox4.setTextColor(Color.parseColor(iconColor));
        digitBox4.setTextSize(30);
        digitBox4.setText("_");
        dotLayout.addView(digitBox4);


        TextView forgotPassword = new TextView(context);
        LinearLayout.LayoutParams forgotPassParam = new LinearLayout.LayoutParams(
                screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A full-width view with right gravity puts the link at the right edge, two margins (72
        // px) below the digit row.
        forgotPassParam.setMargins(0, margin * 2, 0, 0);
        forgotPassword.setLayoutParams(forgotPassParam);
        forgotPassword.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        forgotPassword.setText(context.getResources().getString(R.string.forgotPass));
        forgotPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        forgotPassword.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        forgotPassword.setTextColor(Color.parseColor("#FFFFFF"));
        layParent.addView(forgotPassword);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ResetPassword over this screen, which stays open underneath.
                context.startActivity(new Intent(LockScreenActivity.this, ResetPassword.class));
            }
        });


        LinearLayout layKey1 = new LinearLayout(context);
        // Each row is full width and keyHeight tall, and holds three keys of keyWidth.
        layKey1.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, keyHeight));
        layKey1.setGravity(Gravity.CENTER);
        layKey1.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.addView(layKey1);


        LinearLayout lay1 = createKeyButton(layKey1, "1", keyWidth, keyHeight);
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The digit is recorded before the vibration and animation. The check, and a
                // possible finish, happens within the same tap.
                onDigitEntered("1");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
            }
        });
        LinearLayout lay2 = createKeyButton(layKey1, "2", keyWidth, keyHeight);
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("2");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });
        LinearLayout lay3 = createKeyButton(layKey1, "3", keyWidth, keyHeight);
        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("3");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });


        LinearLayout layKey2 = new LinearLayout(context);
        layKey2.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, keyHeight));
        layKey2.setGravity(Gravity.CENTER);
        layKey2.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.addView(layKey2);

        LinearLayout lay4 = createKeyButton(layKey2, "4", keyWidth, keyHeight);
        lay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("4");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });
        LinearLayout lay5 = createKeyButton(layKey2, "5", keyWidth, keyHeight);
        lay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("5");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });
        LinearLayout lay6 = createKeyButton(layKey2, "6", keyWidth, keyHeight);
        lay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("6");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });


        LinearLayout layKey3 = new LinearLayout(context);
        layKey3.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, keyHeight));
        layKey3.setOrientation(LinearLayout.HORIZONTAL);
        layKey3.setGravity(Gravity.CENTER);
        outerLayout.addView(layKey3);

        LinearLayout lay7 = createKeyButton(layKey3, "7", keyWidth, keyHeight);
        lay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("7");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });
        LinearLayout lay8 = createKeyButton(layKey3, "8", keyWidth, keyHeight);
        lay8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("8");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });
        LinearLayout lay9 = createKeyButton(layKey3, "9", keyWidth, keyHeight);
        lay9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("9");
                vibrateKey();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

            }
        });


        LinearLayout layKey4 = new LinearLayout(context);
        layKey4.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, keyHeight));
        layKey4.setGravity(Gravity.CENTER);
        layKey4.setOrientation(LinearLayout.HORIZONTAL);
        outerLayout.addView(layKey4);

        // The 0 key spans two columns so that, with the clear key, it fills the row: 720 + 360 =
        // 1080 px.
        LinearLayout lay0 = createKeyButton(layKey4, "0", keyWidth * 2, keyHeight);
        lay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDigitEntered("0");

                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
                vibrateKey();

            }
        });
        // The label comes from a string resource. This key edits the boxes instead of adding a
        // digit.
        LinearLayout clr = createKeyButton(layKey4, context.getResources().getString(R.string.clr), keyWidth, keyHeight);
        // Clears the last entered digit
        clr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
                vibrateKey();
                // Scans from box 4 back to box 1 and resets the last "*" box to "_". The
                // enteredDigit fields are left alone, but the next digit lands in that same box
                // and overwrites the matching field. The check therefore never sees the removed
                // digit.
                if (!digitBox4.getText().toString().equalsIgnoreCase("_")) {
                    digitBox4.setText("_");
                } else if (!digitBox3.getText().toString().equalsIgnoreCase("_")) {
                    digitBox3.setText("_");
                } else if (!digitBox2.getText().toString().equalsIgnoreCase("_")) {
                    digitBox2.setText("_");
                } else if (!digitBox1.getText().toString().equalsIgnoreCase("_")) {
                    digitBox1.setText("_");
                }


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
