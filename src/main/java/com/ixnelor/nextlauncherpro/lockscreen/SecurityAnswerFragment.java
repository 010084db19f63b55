/*
 * Builds the security-answer step of the setup screen: it inflates a layout, sizes text, widths
 * and margins as fractions of the screen width, and outlines the views in the saved icon
 * background color. Preferences come from Launcher.prefs when that is set, otherwise from the
 * app's private preferences file. When Next is tapped with an empty answer, a toast is shown.
 * Otherwise the answer and a configuration-done flag are written to those preferences and the
 * ConfigureActivity held in its static field is finished. The question display view is published
 * through a public static field.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;

public class SecurityAnswerFragment extends Fragment {

    /**
     * Set to screenWidth/30 in onCreateView and reused as both text padding and side margin, so
     * every inset on this screen scales with the screen width.
     */
    int padding;
    int screenWidth, screenHeight;
    /**
     * Holds whichever preferences object was picked in onCreateView; the Next handler writes to
     * this same object, so the answer lands wherever the color was read from.
     */
    SharedPreferences preferences;

    /**
     * Reassigned on every onCreateView, so it always refers to the view from the most recent
     * inflation of this fragment.
     */
    public static TextView selectedQuestionView;

    Context context;

    static {
        new SecurityAnswerFragment();
    }

    /**
     * Stores val in the arguments bundle under the key "val", which the fragment manager keeps
     * across recreation.
     */
    static SecurityAnswerFragment newInstance(int val){

        SecurityAnswerFragment instance = new SecurityAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        instance.setArguments(args);

        return instance;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            int position = getArguments().getInt("val");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached in a field because the click listener below needs it for toasts and string
        // resources.
        context = this.getContext();
        View view = inflater.inflate(R.layout.security_que_answer, container, false);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int headerHeight, bottomHeight;
        headerHeight = screenHeight/5;
        bottomHeight = screenHeight/8;
        // For example, a 1080 px wide screen gives padding 1080/30 = 36 px.
        padding = screenWidth/30;
        String color;
        // Either way the color falls back to "#0050EF" when the key is missing; Color.parseColor
        // throws IllegalArgumentException if a stored value is not a valid color string.
        if (Launcher.prefs == null){
            preferences = context.getSharedPreferences("com.ixnelor.nextlauncherpro",
                    Context.MODE_PRIVATE);
            color = preferences.getString("ICON_BACKGROUND_COLOR", "#0050EF");

        }else {
            color = Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");
            preferences = Launcher.prefs;
        }


        LinearLayout  imageBackLay;
        TextView mainTextView, finalQueTv;
        imageBackLay = view.findViewById(R.id.backgroundImgAns);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A 10 px ring in the theme color around the header image area.
        gradientDrawable.setStroke(10, Color.parseColor(color));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(5);
        imageBackLay.setBackgroundDrawable(gradientDrawable);

        mainTextView = view.findViewById(R.id.textView3);
        // Sizes are raw pixels, not sp, so they track screen width: 1080/15 = 72 px here, and
        // 1080/25 = 43 px for the labels below.
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/15);
        mainTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        finalQueTv = view.findViewById(R.id.selectQueTv);
        finalQueTv.setPadding(padding, padding, padding, padding);
        finalQueTv.setTextColor(Color.parseColor(color));
        finalQueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/25);
        finalQueTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        selectedQuestionView = view.findViewById(R.id.selectQueShowTv);
        // Width screenWidth - 2*padding plus a padding margin on each side exactly fills the
        // screen: 1080 - 72 + 36 + 36 = 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth-2*padding,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, 0);
        selectedQuestionView.setLayoutParams(params);
        selectedQuestionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/18);
        selectedQuestionView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setStroke(2, Color.parseColor(color));
        selectedBackground.setShape(GradientDrawable.RECTANGLE);
        selectedBackground.setCornerRadius(5);
        selectedQuestionView.setBackgroundDrawable(selectedBackground);


        TextView giveAnsTv;
        giveAnsTv = view.findViewById(R.id.giveAnsTv);
        giveAnsTv.setPadding(padding, padding, padding, padding);
        giveAnsTv.setTextColor(Color.parseColor(color));
        giveAnsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/25);
        giveAnsTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        final EditText answerField;
        answerField = view.findViewById(R.id.editTextAnswer);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth - 2*padding,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(padding, 0, padding, 0);
        answerField.setLayoutParams(params1);
        answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/18);
        answerField.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        GradientDrawable selectedBackground1 = new GradientDrawable();
        selectedBackground1.setStroke(2, Color.parseColor(color));
        selectedBackground1.setShape(GradientDrawable.RECTANGLE);
        selectedBackground1.setCornerRadius(5);
        answerField.setBackgroundDrawable(selectedBackground1);


        LinearLayout bottomLay;
        TextView nextButton;
        bottomLay = view.findViewById(R.id.bottomLayoutAns);
        // Only one padding is taken off the width, and the right gravity pushes the Next button
        // toward the right edge.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(screenWidth-padding,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, padding, 0, 0);
        bottomLay.setLayoutParams(params3);
        bottomLay.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        nextButton = view.findViewById(R.id.doneBtn);
        GradientDrawable nextButtonBackground = new GradientDrawable();
        nextButtonBackground.setStroke(2, Color.parseColor(color));
        nextButtonBackground.setShape(GradientDrawable.RECTANGLE);
        nextButtonBackground.setCornerRadius(5);
        nextButton.setBackgroundDrawable(nextButtonBackground);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/25);
        nextButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length answer is rejected; an answer of spaces passes and is saved
                // as typed.
                if (answerField.getText().toString().equals("")){
                    Toast.makeText(context, context.getResources().getString(R.string.plsProvideAnswer), Toast.LENGTH_LONG).show();

                }else {
                    // The answer is written before the done flag. Both use apply(), which updates
                    // the in-memory preferences at once and writes to disk in the background.
                    preferences.edit().putString("SAVED_SECURITY_ANS", answerField.getText().toString()).apply();
                    Toast.makeText(context, context.getResources().getString(R.string.savedSuccessfully),
                            Toast.LENGTH_LONG).show();
                    preferences.edit().putBoolean("IS_CONFIGURATION_DONE", true).apply();
                    // Finishing the activity closes the whole configuration flow, not only this
                    // fragment.
                    ConfigureActivity.activity.finish();


                }
            }
        });








        return view;

    }
}
