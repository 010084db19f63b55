/*
 * Builds, in code, the panel shown when an app for a launcher entry is missing: a title bar in the
 * theme color, a message, and a row of two buttons. One button opens BindAppActivity. The other
 * opens a store details page whose package is worked out from appNotFnd and
 * Launcher.packageCategories. Both buttons hide LauncherState.messageOverlay after acting, so the
 * returned layout is meant to be shown inside that overlay.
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
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.settings.BindAppActivity;

public class AppNotFoundView {
    public static LinearLayout buildAppNotFoundView(final Context context,
                                                    int screenWidth, int screenHeight,
                                                    String appNotFnd,
                                                    final SharedPreferences prefs) {

        // The width is six sevenths of the screen with integer division, so 1080 gives 1080 - 154
        // = 926, and padding is 1080 / 30 = 36.
        final int dialogInnerWidth = screenWidth - screenWidth / 7;
        final int padding = screenWidth / 30;
        // The theme color falls back to "#0050EF" when nothing is stored, and Color.parseColor
        // throws IllegalArgumentException if the stored string is not a valid color.
        String colorCode = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");


        // Root container
        LinearLayout rootLayout = new LinearLayout(context);
        // The children use this same fixed width instead of MATCH_PARENT, so every row lines up at
        // dialogInnerWidth.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        final GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(0);
        gd.setColor(Color.parseColor("#151515"));  //dark background
        gd.setStroke(4, Color.parseColor(colorCode)); // Set border thickness and color
        rootLayout.setBackgroundDrawable(gd);

        // Header
        LinearLayout headerLayout = new LinearLayout(context);
        // The header has vertical padding only, and its full-width title centers the text within
        // the colored band.
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setPadding(0, padding, 0, padding);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(headerLayout);
        headerLayout.setBackgroundColor(Color.parseColor(colorCode));

        // Header Text
        TextView tvappnotfnd = new TextView(context);
        LinearLayout.LayoutParams tvappnotfndParam = new LinearLayout.LayoutParams(dialogInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvappnotfnd.setLayoutParams(tvappnotfndParam);
        tvappnotfnd.setText(context.getResources().getString(R.string.appnotfound));
        // Text sizes are raw pixels scaled to the screen width, for example 1080 / 19 = 56 px for
        // the title.
        tvappnotfnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 19);
        tvappnotfnd.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvappnotfnd.setTypeface(null, Typeface.BOLD);
        tvappnotfnd.setTextColor(android.graphics.Color.WHITE);
        tvappnotfnd.setGravity(Gravity.CENTER);
        headerLayout.addView(tvappnotfnd);

        // Message
        TextView tvMsgAppnotfnd = new TextView(context);
        tvMsgAppnotfnd.setLayoutParams(new LinearLayout.LayoutParams(dialogInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvMsgAppnotfnd.setText(context.getResources().getString(R.string.messageappnotfnd));
        tvMsgAppnotfnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        tvMsgAppnotfnd.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvMsgAppnotfnd.setTextColor(Color.GRAY);
        tvMsgAppnotfnd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The side padding is 1.5 times the base padding, which is 54 px at a width of 1080.
        tvMsgAppnotfnd.setPadding((padding * 3) / 2, padding, (padding * 3) / 2, padding);
        rootLayout.addView(tvMsgAppnotfnd);

        // Buttons layout
        LinearLayout buttonsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                dialogInnerWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonsLayout.setLayoutParams(buttonsLayoutParams);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Center gravity places the two buttons in the middle of the full-width row.
        buttonsLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(buttonsLayout);

        // Bind OK Button
        LinearLayout okLayout = new LinearLayout(context);
        LinearLayout.LayoutParams okButtonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A bottom margin of 1.5 paddings leaves space between the buttons and the lower border.
        okButtonLayoutParams.setMargins(0, padding, 0, (padding * 3) / 2);
        okLayout.setLayoutParams(okButtonLayoutParams);
        okLayout.setOrientation(LinearLayout.HORIZONTAL);
        okLayout.setBackgroundResource(R.drawable.all_corner_white);
        okLayout.setGravity(Gravity.CENTER);
        buttonsLayout.addView(okLayout);
        // The binding screen is started before the overlay is hidden, and the Intent carries no
        // extras, so nothing about the missing app is passed along.
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BindAppActivity.class));
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        // Ok Button Text
        TextView tvok = new TextView(context);
        // Each button label takes half the inner width minus 2.5 paddings, which is 926 / 2 - 90 =
        // 373 px at a width of 1080, so both labels plus the 54 px gap fit in one row.
        LinearLayout.LayoutParams tvokParam = new LinearLayout.LayoutParams((dialogInnerWidth / 2) - ((padding * 5) / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        tvok.setLayoutParams(tvokParam);
        tvok.setText(context.getResources().getString(R.string.bindApp));
        tvok.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        tvok.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvok.setTextColor(Color.WHITE);
        tvok.setGravity(Gravity.CENTER);
        // This 10 px text padding is fixed and does not scale with the screen.
        tvok.setPadding(10, 10, 10, 10);
        okLayout.addView(tvok);

        // Install Google Play Button
        final LinearLayout installLayout = new LinearLayout(context);
        LinearLayout.LayoutParams installButtonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Only the install button gets a left margin, and that margin is what spaces it from the
        // bind button.
        installButtonLayoutParams.setMargins((padding * 3) / 2, padding, 0, (padding * 3) / 2);
        installLayout.setLayoutParams(installButtonLayoutParams);
        installLayout.setOrientation(LinearLayout.HORIZONTAL);
        installLayout.setBackgroundResource(R.drawable.all_corner_white);
        installLayout.setGravity(Gravity.CENTER);
        buttonsLayout.addView(installLayout);

        // get package name
        String packname;
        // The category stays empty when no key matches, and an empty category sends the switch
        // below to its default branch.
        String appCatName = "";
        // When there are several keys separated by "|", the first one found in packageCategories,
        // scanning left to right, decides the category and later matches are ignored.
        if (appNotFnd.contains("|")) {
            String[] keys = appNotFnd.split("\\|");
            for (int i = 0; i < keys.length; i++) {
                // containsKey is checked before get, so a key missing from the map never becomes
                // the category.
                if (Launcher.packageCategories.containsKey(keys[i])) {
                    appCatName = Launcher.packageCategories.get(keys[i]);
                    break;
                }
            }
        } else if (!appNotFnd.contains("|") && appNotFnd.contains("##")) {
            if (Launcher.packageCategories.containsKey(appNotFnd)) {
                appCatName = Launcher.packageCategories.get(appNotFnd);
            }
        }

        // Known categories map to a fixed store package; an empty or unknown category uses the
        // package of appNotFnd's first key.
        switch (appCatName) {
            case "browser":
                packname = "com.android.chrome";
                break;
            case "messaging":
                packname = "com.google.android.apps.messaging";
                break;
            case "contacts":
                packname = "com.lw.idialer";
                break;
            case "camera":
                packname = "com.google.android.apps.photos.scanner";
                break;
            case "clock":
                packname = "com.google.android.deskclock";
                break;
            case "calculator":
                packname = "com.google.android.calculator";
                break;
            case "calendar":
                packname = "com.google.android.calendar";
                break;
            case "phone":
                packname = "com.lw.win10dialer";
                break;
            case "mail":
                packname = "com.google.android.gm";
                break;
            case "music":
                packname = "com.lw.metro.player";
                break;
            case "downloads":
            case "file_manager":
            case "gallery":
                packname = "com.lw.filemanager";
                break;
            case "settings":
                packname = "com.google.android.apps.enterprise.cpanel";
                break;
            default:
                // The store takes the package of the first key: "activity##package" gives "package".
                String[] firstKey = appNotFnd.split("\\|")[0].split("##");
                // A key without "##" is used whole, so "p.q" stays "p.q". Because split drops
                // trailing empty parts, a key ending in "##" yields the part before it, and an
                // empty appNotFnd yields an empty package.
                packname = firstKey[firstKey.length - 1];
                break;
        }

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // install from Google play
                try {
                    // A failed launch, such as when no app handles the market scheme, is
                    // swallowed, and the overlay is hidden anyway on the line below.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packname)));
                } catch (Exception anfe) {
                }
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        // Install Google Play Button Text
        TextView tvInstall = new TextView(context);
        LinearLayout.LayoutParams tvInstallParam = new LinearLayout.LayoutParams((dialogInnerWidth / 2) - ((padding * 5) / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        tvInstall.setLayoutParams(tvInstallParam);
        tvInstall.setText(context.getResources().getString(R.string.installapp));
        tvInstall.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        tvInstall.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvInstall.setTextColor(Color.WHITE);
        tvInstall.setGravity(Gravity.CENTER);
        tvInstall.setPadding(10, 10, 10, 10);
        installLayout.addView(tvInstall);

        return rootLayout;
    }
}
