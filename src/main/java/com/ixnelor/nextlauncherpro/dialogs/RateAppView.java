/*
 * Builds the rate-the-app panel: a colored title, a message, and two full-width stacked buttons
 * separated by 2 px dividers in the theme color. The rate button goes through openRatePage, and
 * Remind Me Later records rating state (0, 1). Both buttons hide LauncherState.messageOverlay, so
 * the panel is meant to sit inside that overlay. Widths come from the display metrics, while
 * padding and text sizes come from Launcher.screenWidth.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;

public class RateAppView {

    /**
     * Opens the store details page for a fixed package id. setRatingState(0, 3) follows
     * startActivity inside the try, so the state is recorded only if the launch did not throw, and
     * a failure is only printed.
     */
    private static void openRatePage(final Context context, SharedPreferences prefs) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.nextlauncherpro")));
            LauncherUtils.setRatingState(0, 3, prefs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static LinearLayout buildRateView(final Context context,
                                             final SharedPreferences prefs) {
        // The width is read from the context's display metrics, whereas the paddings below use
        // Launcher.screenWidth; each row is screenWidth - padding wide.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The color falls back to "#FF0000" when none is stored, and parseColor throws
        // IllegalArgumentException on an invalid stored string.
        String colorCode = prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");

        // At 1080, padding is 216 so rows are 864 px wide, rightLeftpadding is 30 and sharePadding
        // is 60.
        int padding = Launcher.screenWidth / 5;
        int rightLeftpadding = Launcher.screenWidth / 35;
        int sharePadding = rightLeftpadding * 2;

        // Root container
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        final GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(0);
        gd.setColor(Color.parseColor("#151515"));  //dark background
        gd.setStroke(4, Color.parseColor(colorCode)); // Set border thickness and color
        rootLayout.setBackgroundDrawable(gd);

        // Header
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header has no padding because the title TextView carries both the padding and the
        // theme background, so the colored band is exactly the size of the title.
        headerLayout.setPadding(0, 0, 0, 0);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(headerLayout);

        // Header Text
        TextView tvRateOurApp = new TextView(context);
        LinearLayout.LayoutParams tvRateParam = new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvRateOurApp.setLayoutParams(tvRateParam);
        tvRateOurApp.setText(context.getResources().getString(R.string.rateourapp));
        // At a width of 1080 the title text is 1080 / 18 = 60 px, the button labels are 1080 / 22
        // = 49 px, and the message is 43 px.
        tvRateOurApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 18);
        tvRateOurApp.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvRateOurApp.setTextColor(android.graphics.Color.WHITE);
        tvRateOurApp.setBackgroundColor(Color.parseColor(colorCode));
        tvRateOurApp.setGravity(Gravity.CENTER);
        tvRateOurApp.setPadding(rightLeftpadding, rightLeftpadding, rightLeftpadding, rightLeftpadding);
        headerLayout.addView(tvRateOurApp);

        // Message
        TextView tvMessage = new TextView(context);
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMessage.setText(context.getResources().getString(R.string.ratemessage));
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        tvMessage.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        // The vertical padding is twice the horizontal, 60 px against 30 px at a width of 1080.
        tvMessage.setPadding(rightLeftpadding, sharePadding, rightLeftpadding, sharePadding);
        rootLayout.addView(tvMessage);

        // Divider
        LinearLayout dividerFirst = new LinearLayout(context);
        // A 2 px tall strip in the theme color draws a line, and the same pattern repeats between
        // and below the buttons.
        LinearLayout.LayoutParams dividerFirstParams = new LinearLayout.LayoutParams(screenWidth - padding, 2);
        dividerFirst.setLayoutParams(dividerFirstParams);
        dividerFirst.setBackgroundColor(Color.parseColor(colorCode));
        rootLayout.addView(dividerFirst);

        // Buttons layout
        LinearLayout buttonsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                screenWidth - padding,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonsLayout.setLayoutParams(buttonsLayoutParams);
        // Vertical orientation stacks the rate row, a divider, the remind row and the bottom
        // divider in the order of the addView calls.
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        buttonsLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(buttonsLayout);

        // Rate 5 star
        LinearLayout ratefivestar = new LinearLayout(context);
        LinearLayout.LayoutParams ratefivestarParam = new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratefivestar.setLayoutParams(ratefivestarParam);
        ratefivestar.setOrientation(LinearLayout.HORIZONTAL);
        ratefivestar.setGravity(Gravity.CENTER);
        buttonsLayout.addView(ratefivestar);
        // openRatePage runs first, and the overlay is hidden whether or not the store launch
        // succeeded.
        ratefivestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRatePage(context, prefs);
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        // Rate 5 star TextView
        TextView tvratefivestar = new TextView(context);
        // WRAP_CONTENT text inside a full-width row with center gravity keeps the label centered
        // while the whole row stays clickable.
        LinearLayout.LayoutParams tvratefivestarParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvratefivestar.setLayoutParams(tvratefivestarParam);
        tvratefivestar.setText(context.getResources().getString(R.string.ratefivestar));
        tvratefivestar.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 22);
        tvratefivestar.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvratefivestar.setTextColor(Color.WHITE);
        tvratefivestar.setGravity(Gravity.CENTER);
        tvratefivestar.setTypeface(null, Typeface.NORMAL);
        tvratefivestar.setPadding(rightLeftpadding, rightLeftpadding, rightLeftpadding, rightLeftpadding);
        ratefivestar.addView(tvratefivestar);

        // Divider before Remind Me Later button
        LinearLayout dividerRatefivestar = new LinearLayout(context);
        LinearLayout.LayoutParams dividerRateFivestarParam = new LinearLayout.LayoutParams(screenWidth - padding, 2);
        dividerRatefivestar.setLayoutParams(dividerRateFivestarParam);
        dividerRatefivestar.setBackgroundColor(Color.parseColor(colorCode));
        buttonsLayout.addView(dividerRatefivestar);

        // Remind Me Later
        LinearLayout remindmelater = new LinearLayout(context);
        LinearLayout.LayoutParams remindmelaterParam = new LinearLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        remindmelater.setLayoutParams(remindmelaterParam);
        remindmelater.setGravity(Gravity.CENTER);
        remindmelater.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.addView(remindmelater);
        remindmelater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records (0, 1) without opening anything, then hides the overlay.
                LauncherUtils.setRatingState(0, 1, prefs);
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        // Remind Me Later TextView
        TextView tvremindmelater = new TextView(context);
        LinearLayout.LayoutParams tvremindmelaterParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvremindmelater.setLayoutParams(tvremindmelaterParam);
        tvremindmelater.setPadding(rightLeftpadding, rightLeftpadding, rightLeftpadding, rightLeftpadding);
        tvremindmelater.setText(context.getResources().getString(R.string.remindLater));
        tvremindmelater.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 22);
        tvremindmelater.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvremindmelater.setTypeface(null, Typeface.NORMAL);
        tvremindmelater.setTextColor(Color.WHITE);
        tvremindmelater.setGravity(Gravity.CENTER);
        remindmelater.addView(tvremindmelater);

        // Bottom divider
        LinearLayout dividerSecond = new LinearLayout(context);
        LinearLayout.LayoutParams dividerSecondParams = new LinearLayout.LayoutParams(screenWidth - padding, 2);
        dividerSecond.setLayoutParams(dividerSecondParams);
        dividerSecond.setBackgroundColor(Color.parseColor(colorCode));
        buttonsLayout.addView(dividerSecond);

        return rootLayout;
    }
}
