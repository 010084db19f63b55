/*
 * A settings hub: a grid of thirteen labelled entries, each handled by its position in
 * onItemClick. Some entries open other screens and some launch links or chooser intents. Two
 * entries fill the first child of the shared overlay dialogLayout with a panel from a dialog
 * class. setupDialog prepares that overlay, and tapping the overlay or pressing back hides it. A
 * banner for setting the default home app shows only while the resolved home activity belongs to
 * another package, and both onCreate and onResume recheck this.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.dialogs.BackgroundPickerView;
import com.ixnelor.nextlauncherpro.dialogs.TextAlignmentPanel;
import com.ixnelor.nextlauncherpro.dialogs.TileTransparencyPanel;
import com.ixnelor.nextlauncherpro.helpscreen.HelpActivity;
import com.ixnelor.nextlauncherpro.lockscreen.HiddenAppsActivity;
import com.ixnelor.nextlauncherpro.settings.IconColorChangeActivity;

import java.util.ArrayList;

public class NewSettingActivity extends BaseActivity {

    /**
     * Each onCreate overwrites these static fields, so they always point at the most recently
     * created instance. LanguageActivity, for example, uses instance to recreate this screen.
     */
    public static SharedPreferences prefs;

    int screenWidth;
    int screenHeight;
    GridView settingsGrid;

    public static SettingGridAdapter adapter;
    static Context context;
    public static Activity instance;

    public static RelativeLayout dialogLayout;
    public static LinearLayout defaultLauncherLayout;

    public NewSettingActivity() {
        super(0);
    }

    /**
     * This must run before any overlay entry can be tapped, and onCreate calls it before the grid
     * gets its click listener. Tapping the overlay itself closes it, and it starts out hidden.
     */
    public void setupDialog() {
        dialogLayout = findViewById(R.id.dialogBack);
        dialogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogLayout.setVisibility(View.GONE);
            }
        });
        dialogLayout.setVisibility(View.GONE);

    }

    /**
     * The first back press closes an open panel, and only a second one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (dialogLayout != null && dialogLayout.getVisibility() == View.VISIBLE)
            dialogLayout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_setting_activity);

        context = this;
        instance = this;

        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        LauncherUtils.makeFullscreen(NewSettingActivity.instance);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        defaultLauncherLayout = findViewById(R.id.mkDeflau);

        LauncherUtils.makeFullscreen(NewSettingActivity.instance);
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With MATCH_DEFAULT_ONLY this returns the default handler for the home intent. When no
        // default is set, the result is the system chooser, whose package also differs from this
        // app's, so the banner still shows.
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        final String currentHomePackage = res.activityInfo.packageName;

        // offer the default-launcher shortcut only while another app is the home app
        if (!context.getApplicationContext().getPackageName().equals(currentHomePackage)) {
            defaultLauncherLayout.setVisibility(View.VISIBLE);
        } else {
            defaultLauncherLayout.setVisibility(View.GONE);
        }
        defaultLauncherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From Lollipop on, the banner opens the home-app settings screen. Older versions
                // open the main settings screen instead.
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                else
                    intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });

        settingsGrid = findViewById(R.id.gridView);

        TextView headTv = findViewById(R.id.textView);

        headTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 8);
        Typeface typef = Typeface.create("sans-serif", Typeface.NORMAL);
        headTv.setTypeface(typef);

        //google banner ad
        final AdView adView = findViewById(R.id.settingBanner);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setupDialog();

        // The order of these additions sets the positions used in the switch below: position 0 is
        // themes, 4 is language and 12 is help. Inserting or moving a label shifts every later
        // case.
        ArrayList<String> data = new ArrayList<String>();
        data.add(getResources().getString(R.string.themes));
        data.add(getResources().getString(R.string.background));
        data.add(getResources().getString(R.string.transpAllTile));
        data.add(getResources().getString(R.string.changeIconColor));
        data.add(getResources().getString(R.string.language));
        data.add(getResources().getString(R.string.textAlignment));
        data.add(getResources().getString(R.string.hiddenApp));
        data.add(getResources().getString(R.string.share));
        data.add(getResources().getString(R.string.rateUs));
        data.add(getResources().getString(R.string.feedback));
        data.add(getResources().getString(R.string.moreApp));
        data.add(getResources().getString(R.string.removeAdv));
        data.add(getResources().getString(R.string.help));
        adapter = new SettingGridAdapter(context, data);
        settingsGrid.setAdapter(adapter);
        settingsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://theme
                        startActivity(new Intent(context, ThemeActivity.class));
                        break;
                    case 1://background
                        // The background picker replaces whatever panel the overlay's first child
                        // held. If setupDialog has not run, the tap does nothing.
                        if (dialogLayout != null) {
                            RelativeLayout dialogChild = (RelativeLayout) dialogLayout.getChildAt(0);
                            dialogChild.removeAllViews();
                            dialogChild.addView(BackgroundPickerView.buildBackgroundView(context, screenWidth, prefs));
                            dialogLayout.setVisibility(View.VISIBLE);
                        }

                        break;

                    case 2://transparency
                        // The transparency panel is shown on the launcher's page 0 inside
                        // messageOverlay's first child. This screen then finishes so the launcher is
                        // visible. If messageOverlay is null, the screen just closes.
                        Launcher.pager.setCurrentItem(0);
                        if (LauncherState.messageOverlay != null) {
                            // Clearing the overlay's background lets the launcher page show around
                            // the transparency panel.
                            LauncherState.messageOverlay.setBackgroundColor(Color.TRANSPARENT);
                            RelativeLayout panelFrame = (RelativeLayout) LauncherState.messageOverlay.getChildAt(0);
                            panelFrame.removeAllViews();
                            panelFrame.addView(TileTransparencyPanel.buildTransparencyPanel(instance, screenWidth, screenHeight));
                            LauncherState.messageOverlay.setVisibility(View.VISIBLE);
                        }
                        finish();
                        break;
                    case 3://icon color selection
                        startActivity(new Intent(NewSettingActivity.this, IconColorChangeActivity.class));
                        break;
                    case 4://language
                        startActivity(new Intent(NewSettingActivity.this, LanguageActivity.class));
                        break;

                    case 5://text alignment
                        // The text alignment panel gets the accent color, which here falls back to
                        // "#FF0000" when none is saved.
                        String color = prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");
                        // This local shadows the screenWidth field with a fresh read of the same
                        // display width.
                        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                        if (dialogLayout != null) {
                            RelativeLayout dialogChild = (RelativeLayout) dialogLayout.getChildAt(0);
                            dialogChild.removeAllViews();
                            dialogChild.addView(TextAlignmentPanel.buildAlignmentPanel(context, screenWidth, color));
                            dialogLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6://hidden apps
                        startActivity(new Intent(context, HiddenAppsActivity.class));
                        break;

                    case 7://share
                        // Sends a plain-text share through a chooser, and this screen then closes.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download this launcher");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Give a new style to your phone https://play.google.com/store/apps/details?id=com.example.nextlauncherpro");
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        NewSettingActivity.this.finish();
                        break;
                    case 8: //rate us

                        // The catch covers the case where no app can handle the store link.
                        // setRatingState runs only when startActivity returns without throwing.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.nextlauncherpro")));
                            LauncherUtils.setRatingState(0, 3, prefs);
                        } catch (Exception anfe) {

                        }
                        break;

                    case 9:
                        try {
                            // ACTION_SENDTO with a mailto data URI limits the matches to email
                            // apps. The subject is the feedback label, then ": ", then the app
                            // name.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    context.getResources().getString(R.string.feedback) + ": "
                                            + context.getResources()
                                            .getString(R.string.app_name));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your feedback here : \n");
                            emailIntent.setData(Uri.parse("mailto: feedback@launcher.example"));
                            context.startActivity(Intent.createChooser(
                                    emailIntent,
                                    context.getResources()
                                            .getString(R.string.feedback)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10: // more app
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                        break;
                    case 11: // remove adv

                        try {
                            // Follows the same store-link pattern as rate us, but records no
                            // rating state.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.nextlauncherpropro")));
                        } catch (Exception anfe) {
                        }

                        break;
                    case 12: // Help
                        startActivity(new Intent(NewSettingActivity.this, HelpActivity.class));
                        break;

                    default:
                        break;
                }

            }
        });
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rechecks the home app each time the screen returns. If the user made this launcher the
     * default from the banner's settings screen, the banner is hidden. defaultLauncherLayout is
     * static, so it is checked for null before use.
     */
    public void onResume() {
        super.onResume();

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res = this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        final String currentHomePackage = res.activityInfo.packageName;

        if (!getApplicationContext().getApplicationContext().getPackageName().equals(currentHomePackage)) {
            if (defaultLauncherLayout != null) {
                defaultLauncherLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (defaultLauncherLayout != null) {
                defaultLauncherLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
