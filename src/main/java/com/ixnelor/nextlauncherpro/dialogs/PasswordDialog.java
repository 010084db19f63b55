/*
 * Builds a one-line dialog that either removes the lock password or starts setting one, depending
 * on the IS_CONFIGURATION_DONE preference. The preferences come from Launcher.prefs, or from the
 * named preferences file when that is null, and are kept in a static field that the click listener
 * reads later. Both outcomes end by hiding HiddenAppsActivity.dialogBackdrop.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.lockscreen.ConfigureActivity;
import com.ixnelor.nextlauncherpro.lockscreen.HiddenAppsActivity;

public class PasswordDialog {

    /**
     * This field is reassigned on every build and shared by every dialog built here. A listener
     * always uses whichever preferences the latest build stored.
     */
    static SharedPreferences prefs;

    public static LinearLayout buildPasswordLayout(final Context context, final int screenWidth) {
        LinearLayout layout = new LinearLayout(context);
        // The dialog is half the screen wide. For example, a 1080 px screen gives 540 px, with 43
        // px text and 43 px padding on every side.
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(0);
        gd.setColor(Color.parseColor("#FFFFFF"));
        gd.setStroke(4, Color.parseColor("#000000"));
        layout.setBackgroundDrawable(gd);

        // When Launcher.prefs is not set, the preferences are opened directly by name in private
        // mode.
        if(Launcher.prefs == null) {
            prefs = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        } else {
            prefs = Launcher.prefs;
        }

        final TextView togglePasswordText = new TextView(context);
        togglePasswordText.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The label is chosen once, at build time. The listener checks the flag again when it is
        // clicked, so the action follows the stored state even if the label is out of date.
        if (prefs.getBoolean("IS_CONFIGURATION_DONE", false)) {
            togglePasswordText.setText(context.getResources().getString(R.string.removePass));
        } else {
            togglePasswordText.setText(context.getResources().getString(R.string.setPass));
        }

        togglePasswordText.setGravity(Gravity.CENTER);
        togglePasswordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        togglePasswordText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        togglePasswordText.setTextColor(Color.BLACK);
        togglePasswordText.setPadding(screenWidth / 25, screenWidth / 25, screenWidth / 25, screenWidth / 25);
        layout.addView(togglePasswordText);

        togglePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // config for password lock - remove password
                if (prefs.getBoolean("IS_CONFIGURATION_DONE", false)) {
                    // The flag is cleared and the saved password is overwritten in two separate
                    // edits, each applied asynchronously.
                    prefs.edit().putBoolean("IS_CONFIGURATION_DONE", false).apply();
                    // Reset to default and 'clear'
                    prefs.edit().putString("SAVED_PASSWORD", "aaaaa").apply();
                    Toast.makeText(context, context.getResources().getString(R.string.passRemoved), Toast.LENGTH_LONG).show();
                } else {
                    // config for password lock - set up screen
                    Intent passIntent = new Intent(context, ConfigureActivity.class);
                    context.startActivity(passIntent);
                }

                // The backdrop is hidden in both branches, including when ConfigureActivity is
                // started.
                HiddenAppsActivity.dialogBackdrop.setVisibility(View.GONE);
            }
        });

        return layout;
    }
}
