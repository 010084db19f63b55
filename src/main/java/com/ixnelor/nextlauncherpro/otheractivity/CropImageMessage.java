/*
 * Shows a cropped picture from external storage and asks whether to make it the launcher
 * background. onCreate sizes the labels from the screen width, tints the Yes and No buttons and
 * the picture's frame with the saved accent color, and loads the image from a path built from
 * LauncherState.tempImageName. Yes saves that path, passes it to
 * LauncherUtils.setBackgroundFromGallery, sets the background mode to gallery and closes the
 * screen. No only closes it. The Yes listener reads the static context and prefs that onCreate
 * sets.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;

public class CropImageMessage extends BaseActivity {

    /**
     * These are static so the click listener can reach them. Each onCreate sets them again, so
     * they hold the values of the most recently created instance.
     */
    public static Context context;
    public static SharedPreferences prefs;
    int screenWidth;

    public CropImageMessage() {
        super(0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        prefs = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        // Text sizes below are whole-pixel fractions of this width. At 1080 px the heading is
        // 1080/8 = 135 px, the preview and question labels 72 px, and Yes/No 1080/22 = 49 px,
        // because integer division truncates.
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        LauncherUtils.makeFullscreen(this);

        // Window features must be requested before any content is set, so this call has to stay
        // above setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cropimagemessage);


        TextView headText = findViewById(R.id.textViewHeadWall);
        TextView previewText = findViewById(R.id.themepreviewbackarrow);
        TextView questionText = findViewById(R.id.textView1);
        final TextView yes = findViewById(R.id.textViewYes);
        final TextView no = findViewById(R.id.textViewNo);

        headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 8);
        Typeface typef = Typeface.create("sans-serif", Typeface.NORMAL);
        headText.setTypeface(typef);

        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
        previewText.setTypeface(typef);

        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 15);
        questionText.setTypeface(typef);

        yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);
        yes.setTypeface(typef);

        no.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);
        no.setTypeface(typef);

        // This accent color is used for the buttons and the frame, and falls back to "#0050EF"
        // when none has been saved. Color.parseColor throws if the stored string is not a valid
        // color.
        String iconSelectionColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // The path is the external storage root, then a folder named after the package, then
        // LauncherState.tempImageName. decodeFile returns null when the file is missing or cannot
        // be decoded, and the view is then left empty.
        final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.ixnelor.nextlauncherpro/" + LauncherState.tempImageName;
        ImageView croppedImage = findViewById(R.id.cropedImage);
        croppedImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        LinearLayout buttonYes = findViewById(R.id.buttonYesLay);
        LinearLayout buttonNo = findViewById(R.id.buttonNoLay);

        // Both buttons get this one filled rectangle as their background, with the fill and the 2
        // px stroke in the accent color.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(2, Color.parseColor(iconSelectionColor));
        gd.setColor(Color.parseColor(iconSelectionColor));

        buttonYes.setBackgroundDrawable(gd);
        buttonNo.setBackgroundDrawable(gd);

        // This drawable has a stroke but no fill, so the picture inside stays visible within a 2
        // px accent frame.
        GradientDrawable frameDrawable = new GradientDrawable();
        frameDrawable.setShape(GradientDrawable.RECTANGLE);
        frameDrawable.setStroke(2, Color.parseColor(iconSelectionColor));

        LinearLayout backgroundLayout = findViewById(R.id.imgBackgroundLay);
        backgroundLayout.setBackgroundDrawable(frameDrawable);


        buttonYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The path is saved before the background is applied. BACKGROUND_COLOR is then set
                // to the "galleryWallpaper" marker instead of a color value, so the stored setting
                // names gallery mode.
                prefs.edit().putString("GALLERY_IMAGE_FILE_PATH", imagePath).apply();
                LauncherUtils.setBackgroundFromGallery(imagePath, CropImageMessage.context);
                CropImageMessage.prefs.edit().putString("BACKGROUND_COLOR", "galleryWallpaper").apply();
                CropImageMessage.this.finish();
            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining leaves the preferences and the current background unchanged.
                CropImageMessage.this.finish();
            }
        });
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
