/*
 * Shows the sorted list of hidden app package names and puts the lock screen in front of it once
 * setup is done. onCreate sizes the header text and icon from the screen width and reads the
 * hidden list from LauncherDatabase. It then shows either the list through HiddenAppsAdapter or an
 * empty-state text. The header icon opens a password layout inside an overlay backdrop. The
 * backdrop's visibility is the dialog's open state, and the icon, a tap on the backdrop and the
 * back key all use it. The running instance is published statically so that LockScreenActivity can
 * finish this screen.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.dialogs.PasswordDialog;

import java.util.ArrayList;
import java.util.Collections;

public class HiddenAppsActivity extends BaseActivity {

    public static ListView lockedAppsList;
    public static HiddenAppsAdapter appAdapter;
    /**
     * Assigned in onCreate. LockScreenActivity's back handler finishes this activity through it.
     */
    public static HiddenAppsActivity instance;
    public static TextView emptyView;
    /**
     * Overlay that hosts the password layout. VISIBLE means the dialog is open.
     */
    public static RelativeLayout dialogBackdrop;
    ImageView setPassIcon;
    Context context;
    SharedPreferences preferences;
    int screenWidth;

    public HiddenAppsActivity() {
        super(0);
    }

    /**
     * Starts with the backdrop hidden, and closes it on any tap that lands on the backdrop itself.
     */
    public void setupDialog() {

        dialogBackdrop = findViewById(R.id.dialogBackHiddenApp);
        dialogBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogBackdrop.setVisibility(View.GONE);

            }
        });
        dialogBackdrop.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {

        // Back closes an open dialog first, and only a second back leaves the activity. The null
        // check covers a back press before setupDialog has run.
        if (dialogBackdrop != null && dialogBackdrop.getVisibility() == View.VISIBLE) {

            dialogBackdrop.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.hidden_app_layout);
        context = this;
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Reuses the launcher's preferences when the launcher has loaded them. Otherwise it opens
        // the same named preferences file directly.
        if (Launcher.prefs == null) {
            preferences = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        } else preferences = Launcher.prefs;

        setupDialog();


        LauncherUtils.makeFullscreen(instance);


        TextView tv = findViewById(R.id.textView2);

        // Sizes are in raw pixels taken from the screen width. On a 1080 px wide screen the header
        // text is 135 px with 18 px side padding.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 8);
        tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tv.setPadding(screenWidth / 60, 0, screenWidth / 60, 0);

        setPassIcon = findViewById(R.id.setPassIv);

        // The icon is a square of screenWidth / 12 with a right margin of screenWidth / 60: 90 px
        // and 18 px at a width of 1080.
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
        imgParam.setMargins(0, 0, screenWidth / 60, 0);
        setPassIcon.setLayoutParams(imgParam);

        setPassIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout passwordLayout = PasswordDialog.buildPasswordLayout(context, screenWidth);
                // Places the layout's left edge at the horizontal midpoint and its top at a sixth
                // of the width: x 540, y 180 on a 1080 px screen.
                passwordLayout.setX(screenWidth / 2);
                passwordLayout.setY(screenWidth / 6);
                // Clearing first stops repeated taps from stacking a new password layout on top of
                // the old one.
                dialogBackdrop.removeAllViews();
                dialogBackdrop.addView(passwordLayout);


                dialogBackdrop.setVisibility(View.VISIBLE);

            }
        });


        LauncherDatabase db = new LauncherDatabase(context);
        db.open();

        ArrayList<String> pkgAppsList = db.getHiddenApps();

        // The connection is closed as soon as the list is read, and the list is only used in
        // memory after this.
        db.close();
        // Natural String order, so the package names show sorted A to Z and case-sensitively.
        Collections.sort(pkgAppsList);

        emptyView = findViewById(R.id.textView3);
        lockedAppsList = findViewById(R.id.listLockedApp);
        // Sized from Launcher.screenWidth rather than this activity's own screenWidth: 43 px when
        // that width is 1080.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        emptyView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        // With an empty list the ListView is hidden and the text shown instead. appAdapter is not
        // assigned in that case.
        if (pkgAppsList.size() > 0) {


            appAdapter = new HiddenAppsAdapter(pkgAppsList, context);
            lockedAppsList.setAdapter(appAdapter);

        } else {
            lockedAppsList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


        boolean isConfigurationDone = preferences.getBoolean("IS_CONFIGURATION_DONE", false);

        // Ask for the password before the hidden apps can be used
        if (isConfigurationDone) {


            // The lock screen starts above this activity, which stays underneath it. Finishing the
            // lock screen by a correct code uncovers the list. Backing out of the lock screen
            // finishes this activity too.
            Intent i = new Intent(context, LockScreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(2010);
            i.putExtra("PackName", "com.android.settings");

            context.startActivity(i);
        }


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
