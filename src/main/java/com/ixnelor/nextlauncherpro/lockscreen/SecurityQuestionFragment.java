/*
 * Builds the question-choice step of the setup screen. It inflates a layout and splits the screen
 * height into header, scrolling list and bottom bands. It outlines the views in the saved icon
 * color and records the checked radio button's text in the static selectedQuestion. Tapping Next
 * with nothing chosen shows a toast. Otherwise the question is stored under SAVED_SECURITY_QUE,
 * and ConfigureActivity's static pager moves to item 2.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.R;

public class SecurityQuestionFragment extends Fragment {

    /**
     * Returns the text of the group's child at position. It returns "" when there is no child
     * at that position or the text is null. A child that isn't a RadioButton throws
     * ClassCastException.
     */
    private String getQuestionText(int position, RadioGroup group){

        RadioButton radioButton = (RadioButton)group.getChildAt(position);
        if (radioButton != null && radioButton.getText() != null){
            return String.valueOf(radioButton.getText());
        }else {
            return "";
        }

    }
    /**
     * Layout fields filled in onCreateView; the height values are pixel bands derived from the
     * display metrics.
     */
    ScrollView scrollView;
    int screenWidth;
    Context context;
    /**
     * contentHeight is the screen height less a small inset. The header and bottom bands are
     * fifths and eighths of it, and the scroll area takes what remains after the header, the
     * bottom band and half a bottom band more.
     */
    int bottomHeight, headerHeight, contentHeight, scrollHeight, horizontalMargin;
    TextView doneButton;
    /**
     * Static, but cleared in onCreate so each wizard starts with no choice. "" means no question
     * picked, and the Next handler checks for that.
     */
    public static String selectedQuestion = "";
    /**
     * The theme color string, parsed with Color.parseColor wherever an outline or text color is
     * needed.
     */
    String selectedColor;
    SharedPreferences preferences;

    /**
     * Same pattern as the answer step: val is kept in the arguments bundle under "val".
     */
    static SecurityQuestionFragment newInstance(int val){

        SecurityQuestionFragment instance = new SecurityQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        instance.setArguments(args);

        return instance;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedQuestion = "";
        if (getArguments() != null){
            int position = getArguments().getInt("val");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getContext();
        View view = inflater.inflate(R.layout.security_que_layout, container, false);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Worked example for 1080 x 1920: contentHeight = 1920 - 36 = 1884, headerHeight = 376,
        // bottomHeight = 235, and scrollHeight = 1884 - 376 - (235 + 117) = 1156.
        contentHeight = screenHeight - screenWidth/30;
        headerHeight = contentHeight/5;
        bottomHeight = contentHeight/8;
        horizontalMargin = screenWidth/30;
        scrollHeight = contentHeight - headerHeight - (bottomHeight + bottomHeight/2);
        selectedColor = "#0050EF";
        // Unlike the answer step, this reads only the private preferences file and never
        // Launcher.prefs, so the chosen question is saved there.
        preferences = context.getSharedPreferences("com.ixnelor.nextlauncherpro",Context.MODE_PRIVATE);
        selectedColor = preferences.getString("ICON_BACKGROUND_COLOR", "#0050EF");


        LinearLayout headerLay;
        TextView textView, textView2;
        textView = view.findViewById(R.id.textView3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/15);
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        // headerLay is used twice: first to draw the 10 px oval ring on the image background, then
        // reassigned to the header container for sizing.
        headerLay = view.findViewById(R.id.imageBackLay);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(10, Color.parseColor(selectedColor));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(5);
        headerLay.setBackgroundDrawable(gradientDrawable);

        headerLay = view.findViewById(R.id.headerLayQue);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth,
                headerHeight);
        // The top margin is one and a half side margins, for example 3*36/2 = 54 px.
        params1.setMargins(0, 3*horizontalMargin/2, 0, 0);
        headerLay.setLayoutParams(params1);
        headerLay.setGravity(Gravity.CENTER);
        headerLay.setOrientation(LinearLayout.VERTICAL);

        scrollView = view.findViewById(R.id.scrollView);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth,
                scrollHeight);
        params2.setMargins(0, horizontalMargin, 0, 0);
        // Giving the scroll view a fixed height keeps the bottom band with the Next button on
        // screen however many questions the group holds.
        scrollView.setLayoutParams(params2);

        LinearLayout bottomLay;
        bottomLay = view.findViewById(R.id.bottomLayout);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(screenWidth,
                bottomHeight);
        params3.setMargins(0, 0, horizontalMargin, 0);
        bottomLay.setLayoutParams(params3);
        bottomLay.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bottomLay.setOrientation(LinearLayout.VERTICAL);

        textView2 =  view.findViewById(R.id.selectQueTv);
        textView2.setTextColor(Color.parseColor(selectedColor));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/18);
        textView2.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setStroke(2, Color.parseColor(selectedColor));
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setCornerRadius(10);
        textView2.setBackgroundDrawable(gradientDrawable1);


        doneButton = view.findViewById(R.id.doneBtn);
        // Fixed 150 px width; the height is half the bottom band, for example 235/2 = 117 px.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(150, bottomHeight/2);
        params5.setMargins(0, 0, horizontalMargin, 0);
        doneButton.setLayoutParams(params5);
        doneButton.setText(context.getResources().getString(R.string.next));
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/25);
        doneButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        doneButton.setTextColor(Color.parseColor(selectedColor));
        doneButton.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setCornerRadius(10);
        gradientDrawable2.setStroke(2, Color.parseColor(selectedColor));
        doneButton.setBackgroundDrawable(gradientDrawable2);


        RadioGroup group = view.findViewById(R.id.radioGroup);
        int count = group.getChildCount();
        // Only RadioButton children are restyled; any other child view in the group keeps its
        // layout style.
        for (int i = 0; i < count; i++){
            View child = group.getChildAt(i);
            if (child instanceof RadioButton){
                RadioButton button = (RadioButton) child;
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/22);
                button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.getCheckedRadioButtonId();

                // Each id maps to a child position, so radio1 to radio11 must sit at children 0 to
                // 10 in that order. An unlisted id, or -1 when the check is cleared, leaves
                // selectedQuestion as it was.
                switch (checkedId){

                    case R.id.radio1:
                        // The stored value is the button's visible text, so the saved question
                        // follows the layout strings and the current locale.
                        selectedQuestion = getQuestionText(0, group);
                        break;
                    case R.id.radio2:
                        selectedQuestion = getQuestionText(1, group);
                        break;
                    case R.id.radio3:
                        selectedQuestion = getQuestionText(2, group);
                        break;
                    case R.id.radio4:
                        selectedQuestion = getQuestionText(3, group);
                        break;
                    case R.id.radio5:
                        selectedQuestion = getQuestionText(4, group);
                        break;
                    case R.id.radio6:
                        selectedQuestion = getQuestionText(5, group);
                        break;
                    case R.id.radio7:
                        selectedQuestion = getQuestionText(6, group);
                        break;
                    case R.id.radio8:
                        selectedQuestion = getQuestionText(7, group);
                        break;
                    case R.id.radio9:
                        selectedQuestion = getQuestionText(8, group);
                        break;
                    case R.id.radio10:
                        selectedQuestion = getQuestionText(9, group);
                        break;
                    case R.id.radio11:
                        selectedQuestion = getQuestionText(10, group);
                        break;
                }

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty string set in onCreate means no question has been picked since this
                // fragment was created.
                if (selectedQuestion.equals("")){

                    Toast.makeText(context, context.getResources().getString(R.string.pleaseSelectQue), Toast.LENGTH_LONG).show();

                }else {
                    // The question is saved before the page change, and apply() makes it visible
                    // in memory immediately. setCurrentItem(2) selects the third page of the
                    // pager.
                    preferences.edit().putString("SAVED_SECURITY_QUE", selectedQuestion).apply();
                    ConfigureActivity.pager.setCurrentItem(2);
                }

            }
        });


        // The radio and button listeners reach the static fields and the context cached above, so
        // they act on whichever fragment last set them.
        return view;







    }
}
