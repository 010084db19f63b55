/*
 * Builds the background panel with two rows: one starts BackgroundColorChangeActivity, and the
 * other either asks for storage permission or opens an image chooser through Launcher.activity.
 * Either click then hides the view two levels above the returned panel, so the caller must have
 * attached the panel at least that deep before a click happens. The wallpaper row also finishes
 * the settings activity if one is open. Sizes come from screenWidth, and the border, header and
 * icon tiles use the stored theme color.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;
import com.ixnelor.nextlauncherpro.settings.BackgroundColorChangeActivity;

public class BackgroundPickerView {
    public static LinearLayout buildBackgroundView(final Context context,
                                                   int screenWidth,
                                                   final SharedPreferences prefs) {

        // At a width of 1080, the tiles are 154 px square, the icons inside them are 77 px, and
        // the panel is 1080 - 216 = 864 px wide.
        int sizeOfItemForChooser = screenWidth / 7;
        int margin = screenWidth / 5;
        // The fallback color is "#0050EF", and Color.parseColor below throws
        // IllegalArgumentException if the stored value is not a valid color.
        String colorCode = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");

        // Size of the dialog container
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                screenWidth - margin,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Create the dialog container
        final LinearLayout llColorAndGallery = new LinearLayout(context);
        // Both rows reuse this container width, so each row is as wide as the panel.
        llColorAndGallery.setLayoutParams(containerParams);
        llColorAndGallery.setOrientation(LinearLayout.VERTICAL);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#000000")); // Change the background color (hex value)
        gradientDrawable.setStroke(4, Color.parseColor(colorCode)); // Set border thickness and color (hex value)
        llColorAndGallery.setBackgroundDrawable(gradientDrawable);

        // create header layout box
        LinearLayout headerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayoutParams.setMargins(0, 0, 0, 0);
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setBackgroundColor(Color.parseColor(colorCode));
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        llColorAndGallery.addView(headerLayout);

        // header textView
        TextView tvBackgroundTxt = new TextView(context);
        // LinearLayout converts these RelativeLayout params when the view is added, keeping the
        // width and height.
        RelativeLayout.LayoutParams paramsBackgroundTxt = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvBackgroundTxt.setLayoutParams(paramsBackgroundTxt);
        tvBackgroundTxt.setPadding(0, 15, 0, 15);
        tvBackgroundTxt.setText(context.getResources().getString(R.string.background));
        tvBackgroundTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 18);
        tvBackgroundTxt.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvBackgroundTxt.setTypeface(null, Typeface.BOLD);
        tvBackgroundTxt.setTextColor(android.graphics.Color.WHITE);
        tvBackgroundTxt.setGravity(Gravity.CENTER);
        headerLayout.addView(tvBackgroundTxt);

        // This fixed 20 px value does not scale. It is the left and top margin of both rows and
        // the bottom margin of the last row.
        int leftRightPadding = 20;

        // create select color layout box
        LinearLayout llSetColor = new LinearLayout(context);
        LinearLayout.LayoutParams llSetColorParams = new LinearLayout.LayoutParams(
                screenWidth - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        // There is no bottom margin here because the gallery row's top margin spaces the two rows.
        llSetColorParams.setMargins(leftRightPadding, leftRightPadding, 0, 0);
        llSetColor.setLayoutParams(llSetColorParams);
        // Left gravity keeps the tile and its label at the start of the row.
        llSetColor.setGravity(Gravity.LEFT);
        llSetColor.setOrientation(LinearLayout.HORIZONTAL);
        llColorAndGallery.addView(llSetColor);

        //color View box
        LinearLayout colorView = new LinearLayout(context);
        colorView.setLayoutParams(new LinearLayout.LayoutParams(
                sizeOfItemForChooser,
                sizeOfItemForChooser));
        colorView.setBackgroundColor(Color.parseColor(colorCode));
        colorView.setGravity(Gravity.CENTER);
        llSetColor.addView(colorView);

        //color View ImageView
        ImageView colorImg = new ImageView(context);
        // Each icon is half the tile size and is centered by the tile's gravity.
        int sizeOfImgForColor = (sizeOfItemForChooser / 2);
        colorImg.setLayoutParams(new LinearLayout.LayoutParams(
                sizeOfImgForColor,
                sizeOfImgForColor));
        colorImg.setImageResource(R.drawable.theme_white);
        colorView.addView(colorImg);

        // set color textView
        TextView tvSetColor = new TextView(context);
        // A MATCH_PARENT height combined with center-vertical gravity aligns the label with the
        // middle of the tile.
        RelativeLayout.LayoutParams paramsSetColor = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvSetColor.setLayoutParams(paramsSetColor);
        tvSetColor.setPadding(15, 0, 0, 0);
        tvSetColor.setText(context.getResources().getString(R.string.setColor));
        tvSetColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);
        tvSetColor.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvSetColor.setTypeface(null, Typeface.BOLD);
        tvSetColor.setTextColor(android.graphics.Color.WHITE);
        tvSetColor.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llSetColor.addView(tvSetColor);
        // The whole row, both tile and label, is the click target.
        llSetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open color picker
                context.startActivity(new Intent(context, BackgroundColorChangeActivity.class));
                // The overlay that hosts the panel (messageOverlay or the settings' dialogBack) is
                // hidden after the color picker starts.
                ((View) llColorAndGallery.getParent().getParent()).setVisibility(View.GONE);
            }
        });

        //for selection of gallery view
        LinearLayout llSetWallPaper = new LinearLayout(context);
        LinearLayout.LayoutParams llSetWallPaperParams = new LinearLayout.LayoutParams(
                screenWidth - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        llSetWallPaperParams.setMargins(leftRightPadding, leftRightPadding, 0, leftRightPadding);
        llSetWallPaper.setLayoutParams(llSetWallPaperParams);
        llSetWallPaper.setGravity(Gravity.LEFT);
        llSetWallPaper.setOrientation(LinearLayout.HORIZONTAL);
        llColorAndGallery.addView(llSetWallPaper);

        // gallery icon box
        LinearLayout galleryView = new LinearLayout(context);
        galleryView.setLayoutParams(new LinearLayout.LayoutParams(
                sizeOfItemForChooser,
                sizeOfItemForChooser));
        // The gallery tile repeats the color tile's size and theme fill, so the two rows match.
        galleryView.setBackgroundColor(Color.parseColor(colorCode));
        galleryView.setGravity(Gravity.CENTER);
        llSetWallPaper.addView(galleryView);

        // gallery icon ImageView
        ImageView galleryImg = new ImageView(context);
        galleryImg.setLayoutParams(new LinearLayout.LayoutParams(
                sizeOfImgForColor,
                sizeOfImgForColor));
        galleryImg.setImageResource(R.drawable.gallery);
        galleryView.addView(galleryImg);

        // select wallpaper textView
        TextView tvSelectImgFromGallery = new TextView(context);
        RelativeLayout.LayoutParams paramsSelectImgFromGallery = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvSelectImgFromGallery.setLayoutParams(paramsSelectImgFromGallery);
        tvSelectImgFromGallery.setPadding(15, 0, 0, 0);
        tvSelectImgFromGallery.setText(context.getResources().getString(R.string.selectMsgWall));
        tvSelectImgFromGallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);
        tvSelectImgFromGallery.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvSelectImgFromGallery.setTypeface(null, Typeface.BOLD);
        tvSelectImgFromGallery.setTextColor(android.graphics.Color.WHITE);
        tvSelectImgFromGallery.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llSetWallPaper.addView(tvSelectImgFromGallery);
        llSetWallPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select image from file manager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Launcher.activity
                        .checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // This branch runs only on API 23 (M) and later when the permission is
                    // missing; older versions skip the check and open the chooser. Request code 2
                    // identifies the request in the activity's permission callback, and this click
                    // does not open the chooser.
                    ActivityCompat.requestPermissions(Launcher.activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                } else {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    // setAction replaces ACTION_PICK, so the chooser is built around
                    // ACTION_GET_CONTENT for any image type.
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chosen image comes back to Launcher.activity's onActivityResult under
                    // request code 1, not to the context passed in.
                    Launcher.activity.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);
                }
                // The hosting overlay is hidden and the settings screen is closed in both
                // branches, even when only a permission was requested.
                ((View) llColorAndGallery.getParent().getParent()).setVisibility(View.GONE);

                // This static reference is null when no settings screen is open, and the null
                // check keeps the click from failing in that case.
                Activity instance = NewSettingActivity.instance;
                if (instance != null) {
                    instance.finish();
                }
            }
        });

        return llColorAndGallery;
    }
}
