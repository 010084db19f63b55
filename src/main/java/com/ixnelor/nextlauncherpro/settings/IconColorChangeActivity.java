/*
 * Shows the same 7×7 swatch grid and stores the tapped color as the ICON_BACKGROUND_COLOR
 * preference, the value that themes the border and title of both color screens. A tap also sets
 * the IS_PACKAGE_ADDED_REMOVED flag, refreshes NewSettingActivity.adapter if it exists, shows a
 * toast and closes the screen. Unlike ColorChangeActivity, it changes no tile and needs no static
 * launcher state.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IconColorChangeActivity extends BaseActivity implements View.OnClickListener {
    public static Context instance;
    /**
     * The clickable swatches in build order; onClick matches the tapped view against them by
     * reference.
     */
    List<RelativeLayout> colorTiles;
    Activity activity;
    public static SharedPreferences prefs;
    /**
     * 49 entries, exactly filling the grid.
     */
    List<String> colorList;
    int width;
    int padding;
    int height;

    public IconColorChangeActivity() {
        super(0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        activity = this;

        // Uses the same preferences file as ColorChangeActivity, so both screens read the color
        // stored here.
        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        width = getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 px wide → 18 px, doubled above and below the title.
        padding = width / 60;
        height = getResources().getDisplayMetrics().heightPixels;

        // Runs before setContentView, the reverse of the order in ColorChangeActivity.
        LauncherUtils.makeFullscreen(activity);

        View layout = buildLayout(this);
        setContentView(layout);
    }

    private View buildLayout(Context context) {

        colorTiles = new LinkedList<>();

        //OUTER LAYOUT
        LinearLayout outerLayout = new LinearLayout(context);
        // For example, 1920×1080 → 1920 − 540 = 1380 px tall.
        outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height - (width / 2)));
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER);
        outerLayout.setPadding(5, 5, 5, 5);

        //SHAPE OF BACKGROUND
        String iconBackgroundColor = prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setStroke(8, Color.parseColor(iconBackgroundColor));

        //SET SHAPE
        outerLayout.setBackgroundDrawable(gradientDrawable);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        outerLayout.addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.BLACK);
        scrollView.addView(linearLayout);

        //TITLE
        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleTextView.setText(context.getResources().getString(R.string.changeIconColor));
        titleTextView.setTextColor(Color.WHITE);
        // For example, 1080 / 18 = 60 px text.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        titleTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setBackgroundColor(Color.parseColor(prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000")));
        titleTextView.setPadding(0, padding * 2, 0, padding * 2);
        linearLayout.addView(titleTextView);

        //COLOR LIST
        colorList = createColorList();
        int index = 0;

        // 7 × 7 = 49 cells consume the list in row-major order; entry k goes to row k / 7, column
        // k % 7.
        for (int i = 0; i < 7; i++) {
            //ROW LAYOUT
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(rowLayout);

            for (int j = 0; j < 7; j++) {
                //COLOR LAYOUT
                RelativeLayout colorLayout = new RelativeLayout(context);
                // Cells are width / 8 square, e.g. 135 px on a 1080 px screen.
                colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(width / 8, width / 8));
                colorLayout.setPadding(5, 5, 5, 5);
                rowLayout.addView(colorLayout);

                RelativeLayout colorSwatch = new RelativeLayout(context);
                colorSwatch.setLayoutParams(new RelativeLayout.LayoutParams(width / 8, width / 8));

                GradientDrawable shape = new GradientDrawable();
                shape.setStroke(1, Color.WHITE);
                shape.setColor(Color.parseColor(colorList.get(index)));

                colorSwatch.setBackgroundDrawable(shape);
                colorSwatch.setGravity(Gravity.CENTER);
                // onClick reads this tag to get the value it writes to preferences.
                colorSwatch.setTag(R.string.COLOR, colorList.get(index));
                colorTiles.add(colorSwatch);
                colorLayout.addView(colorSwatch);

                //ON CLICK LISTENER
                colorSwatch.setOnClickListener(this);

                index = index + 1;
            }
        }

        return outerLayout;
    }

    /**
     * Returns the same 49 colors in the same order as ColorChangeActivity, including the two
     * repeated values.
     */
    private List<String> createColorList() {
        List<String> colors = new ArrayList<>();

        colors.add("#ff99b433");
        colors.add("#ff00a300");
        colors.add("#ff1e7145");
        colors.add("#ffff0097");
        colors.add("#ff9f00a7");
        colors.add("#ff7e3878");
        colors.add("#ff603cba");
        colors.add("#FF000000");
        colors.add("#ff00aba9");
        colors.add("#FFFA8072");
        colors.add("#ff2d89ef");
        colors.add("#ff2b5797");
        colors.add("#ffffc40d");
        colors.add("#ffe3a21a");
        colors.add("#ffda532c");
        colors.add("#ffee1111");
        colors.add("#ffb91d47");
        colors.add("#FFFFFFFF");

        colors.add("#ffFF2A68");
        colors.add("#ffFF5E3A");
        colors.add("#ffFFCD02");
        colors.add("#ff0BD318");
        colors.add("#ff5AC8FB");
        colors.add("#ff1D62F0");
        colors.add("#ff5856D6");
        colors.add("#ffC643FC");
        colors.add("#ff898C90");
        colors.add("#ffFF3B30");
        colors.add("#ffFF3B30");
        colors.add("#ffFFCC00");
        colors.add("#ff4CD964");
        colors.add("#ff34AADC");
        colors.add("#ff007AFF");
        colors.add("#ff5856D6");
        colors.add("#ffFF2D55");
        colors.add("#ff8E8E93");
        colors.add("#ffC7C7CC");

        colors.add("#FF00897B");
        colors.add("#ffC86EDF");
        colors.add("#ffFF5B37");
        colors.add("#ff1D77EF");
        colors.add("#ffD6CEC3");
        colors.add("#ffFF4981");
        colors.add("#ffFFD3E0");
        colors.add("#ffFF1300");
        colors.add("#ffBDBEC2");
        colors.add("#ffFF3A2D");
        colors.add("#ffFF9500");
        colors.add("#ff52EDC7");

        return colors;
    }

    @Override
    public void onClick(View view) {
        //FOR EACH LISTED COLOR
        for (int i = 0; i < colorTiles.size(); i++) {
            //IF CLICKED VIEW MATCHES
            if (view == colorTiles.get(i)) {
                //GET COLOR CODE
                String color = String.valueOf(view.getTag(R.string.COLOR));
                // Each preference is written by its own edit and asynchronous apply, so the two
                // writes are separate commits.
                prefs.edit().putString("ICON_BACKGROUND_COLOR", color).apply();
                prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
                //RE RENDER ADAPTER
                if (NewSettingActivity.adapter != null) {
                    NewSettingActivity.adapter.notifyDataSetChanged();
                }
                Toast.makeText(IconColorChangeActivity.this, getResources().getString(R.string.iconColorChange), Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Nothing is stored, because onCreate rebuilds the grid from the fixed list.
        super.onSaveInstanceState(state);


    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);


    }
}
