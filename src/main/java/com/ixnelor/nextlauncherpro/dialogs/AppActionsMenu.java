/*
 * Builds the long-press menu for one app as a plain view tree that the caller places inside
 * LauncherState.messageOverlay. The appData string is split on "##", and its second field is used
 * as the package name for the uninstall and app-info actions. Each of the four rows is a
 * horizontal LinearLayout holding a coloured square icon box and a label, and each row's click
 * listener carries out the action directly. Pinning writes a new tile to LauncherDatabase and adds
 * its view to the static PageFragment.tileGrid. Hiding writes to the database's hidden list and
 * reloads the all-apps list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.fragments.AllAppsFragment;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.k.AppTileView;

/**
 * Builds the four-row action menu for one app: pin, uninstall, hide and app info. Every action
 * ends by hiding LauncherState.messageOverlay.
 */
public class AppActionsMenu {

    /**
     * All sizes are integer fractions of Launcher.screenWidth. For example, a width of 1080 gives
     * icon boxes of 154 px, a margin of 216 px and a menu 864 px wide. The title is 54 px and the
     * row labels are 43 px, because 1080 / 25 truncates. The ICON_BACKGROUND_COLOR preference goes
     * through Color.parseColor, so it must be a colour string that method accepts.
     */
    public static LinearLayout buildAppMenu(final Context context, final String appData, final String appTitle, final SharedPreferences prefs) {

        final int smallTileSize = Launcher.screenWidth / 7;
        int margin = Launcher.screenWidth / 5;
        final String configBackgroundColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");
        // appData must contain at least one "##". The uninstall and info listeners index parts[1],
        // but only when they are clicked, not while the menu is built.
        final String[] parts = appData.split("##");

        final LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth - margin, LinearLayout.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);

        // The menu has a black fill with a 4 px border in the configured icon colour. The same
        // colour fills the title bar and every icon box.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#000000"));
        gd.setStroke(4, Color.parseColor(configBackgroundColor));
        menuLayout.setBackgroundDrawable(gd);

        LinearLayout titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tParams.setMargins(0, 0, 0, 0);
        titleLayout.setLayoutParams(tParams);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackgroundColor(Color.parseColor(configBackgroundColor));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.addView(titleLayout);

        TextView titleText = new TextView(context);
        // The text views use RelativeLayout params even though their parents are LinearLayouts.
        // Their parents read only the width and height from these params.
        titleText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleText.setPadding(0, 15, 0, 15);
        titleText.setText(appTitle);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 20);
        titleText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        titleLayout.addView(titleText);

        // The row is as wide as the menu, with a 20 px left and top margin. Rows 2 and 3 repeat
        // this pattern. Row 3 also adds a 20 px bottom margin, and row 4 drops the top margin, so
        // the gap between rows 3 and 4 comes only from row 3.
        final LinearLayout horizLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Launcher.screenWidth - margin,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 20, 0, 0);
        horizLayout1.setLayoutParams(params1);
        horizLayout1.setGravity(Gravity.LEFT);
        horizLayout1.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.addView(horizLayout1);

        final LinearLayout horizLayout1sub = new LinearLayout(context);
        // The icon box is square at smallTileSize, and the icon inside is half that on each side.
        // For example, a 154 px box holds a 77 px icon, centred by the box's gravity.
        horizLayout1sub.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize, smallTileSize));
        horizLayout1sub.setBackgroundColor(Color.parseColor(configBackgroundColor));
        horizLayout1sub.setGravity(Gravity.CENTER);
        horizLayout1.addView(horizLayout1sub);

        ImageView addImg = new ImageView(context);
        addImg.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize / 2, smallTileSize / 2));
        addImg.setImageResource(R.drawable.pin_white);
        horizLayout1sub.addView(addImg);

        final TextView horizLayout1text = new TextView(context);
        horizLayout1text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        horizLayout1text.setPadding(15, 0, 0, 0);
        horizLayout1text.setText(context.getResources().getString(R.string.pin));
        horizLayout1text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        horizLayout1text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        horizLayout1text.setTypeface(null, Typeface.BOLD);
        horizLayout1text.setTextColor(Color.WHITE);
        horizLayout1text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        horizLayout1.addView(horizLayout1text);

        // The whole row is the click target, so a tap on either the icon box or the label triggers
        // the pin.
        horizLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add to tile to launcher page

                // Bottom of the tile grid
                // The new tile goes at the current pixel bottom of the page's tiles, below
                // everything already there.
                int bottomTilePos = LauncherUtils.findLayoutBottom(PageFragment.tileGrid.getChildCount(), false, PageFragment.tileGrid);

                // Next tile number
                LauncherDatabase database = new LauncherDatabase(context);
                // The database is opened only long enough to read the highest tile number. The new
                // tile takes that number plus one.
                database.open();
                int tileNo = database.getMaxTileNo();
                database.close();

                // Grid position of the new tile
                int newX = (Launcher.tileSize) / Launcher.gridCellSize;
                int newY = (bottomTilePos - Launcher.tileSize) / Launcher.gridCellSize;

                // This reads the same preference key as the menu colour, but it falls back to
                // "#d3d3d3" instead of "#0050EF" when the key is unset.
                String iconBackgroundColor = prefs.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");

                IconTile newTile = new IconTile(tileNo + 1, "SIMPLE", newX, newY, 2, 2,
                        1, 1, 1, iconBackgroundColor, appTitle, appData, "CENTER", "");

                // The view is two grid cells square. It is given Launcher.tileSize and
                // bottomTilePos, the same pixel values that newX and newY were derived from above,
                // so the stored record and the on-screen view start from one position.
                RelativeLayout newIconLayout = LauncherUtils.createTileLayout(context, 2 * Launcher.gridCellSize, 2 * Launcher.gridCellSize,
                        Launcher.tileSize, bottomTilePos, Launcher.iconUnit, "SIMPLE");

                AppTileView appTileView = new AppTileView();
                // The tile's content view is built from the same IconTile object that is saved
                // below.
                newIconLayout.addView(appTileView.createAppTile(context, newTile));

                // Add drag-drop
                newIconLayout.setOnTouchListener(new PageFragment());

                // The record is saved only after the view has been built, and the database is
                // opened a second time for that.
                database.open();
                database.saveTile(newTile);
                database.close();

                // The view joins the grid before resizeWorkspace runs, so the resize includes the
                // new tile. The pager then moves to the first item.
                PageFragment.tileGrid.addView(newIconLayout);
                LauncherUtils.resizeWorkspace(false, 0);
                Launcher.pager.setCurrentItem(0);
                // The toast reuses the "pin" label string as its message.
                Toast.makeText(context, context.getResources().getString(R.string.pin), Toast.LENGTH_SHORT).show();
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        final LinearLayout horizLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Launcher.screenWidth - margin,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(20, 20, 0, 0);
        horizLayout2.setLayoutParams(params2);
        horizLayout2.setGravity(Gravity.LEFT);
        horizLayout2.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.addView(horizLayout2);

        final LinearLayout horizLayout2sub = new LinearLayout(context);
        horizLayout2sub.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize, smallTileSize));
        horizLayout2sub.setBackgroundColor(Color.parseColor(configBackgroundColor));
        horizLayout2sub.setGravity(Gravity.CENTER);
        horizLayout2.addView(horizLayout2sub);

        ImageView uninstallImg = new ImageView(context);
        uninstallImg.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize / 2, smallTileSize / 2));
        uninstallImg.setImageResource(R.drawable.uninstall_white);
        horizLayout2sub.addView(uninstallImg);

        final TextView horizLayout2text = new TextView(context);
        horizLayout2text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        horizLayout2text.setPadding(15, 0, 0, 0);
        horizLayout2text.setText(context.getResources().getString(R.string.uninstall));
        horizLayout2text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        horizLayout2text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        horizLayout2text.setTypeface(null, Typeface.BOLD);
        horizLayout2text.setTextColor(Color.WHITE);
        horizLayout2text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        horizLayout2.addView(horizLayout2text);

        horizLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is taken from the second "##" field of appData and is passed to
                // the system uninstall activity as a package: URI.
                Uri packageUri = Uri.parse("package:" + parts[1]);
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                context.startActivity(uninstallIntent);
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        final LinearLayout horizLayout3 = new LinearLayout(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(Launcher.screenWidth - margin,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(20, 20, 0, 20);
        horizLayout3.setLayoutParams(params3);
        horizLayout3.setGravity(Gravity.LEFT);
        horizLayout3.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.addView(horizLayout3);

        final LinearLayout horizLayout3sub = new LinearLayout(context);
        horizLayout3sub.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize, smallTileSize));
        horizLayout3sub.setBackgroundColor(Color.parseColor(configBackgroundColor));
        horizLayout3sub.setGravity(Gravity.CENTER);
        horizLayout3.addView(horizLayout3sub);

        ImageView hideImg = new ImageView(context);
        hideImg.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize / 2, smallTileSize / 2));
        hideImg.setImageResource(R.drawable.hideapp);
        horizLayout3sub.addView(hideImg);

        final TextView horizLayout3text = new TextView(context);
        horizLayout3text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        horizLayout3text.setPadding(15, 0, 0, 0);
        horizLayout3text.setText(context.getResources().getString(R.string.hideApp));
        horizLayout3text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        horizLayout3text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        horizLayout3text.setTypeface(null, Typeface.BOLD);
        horizLayout3text.setTextColor(Color.WHITE);
        horizLayout3text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        horizLayout3.addView(horizLayout3text);

        horizLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add app to 'hidden list'

                LauncherDatabase database = new LauncherDatabase(context);
                database.open();
                // The whole appData string is stored in the hidden list, not just the package
                // name.
                database.addHiddenApp(appData);
                database.close();
                LauncherState.folderOpen = true;
                Toast.makeText(context, context.getResources().getString(R.string.hidden), Toast.LENGTH_SHORT).show();
                // The all-apps list is reloaded through Launcher.appContext rather than the menu's
                // context. The side index is rebuilt immediately after that reload is started.
                new AllAppsFragment.LoadAppsTask(Launcher.appContext).execute(new String[0]);
                AllAppsFragment.buildSideIndex();

                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        final LinearLayout horizLayout4 = new LinearLayout(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(Launcher.screenWidth - margin,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.setMargins(20, 0, 0, 20);
        horizLayout4.setLayoutParams(params4);
        horizLayout4.setGravity(Gravity.LEFT);
        horizLayout4.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.addView(horizLayout4);

        final LinearLayout horizLayout4sub = new LinearLayout(context);
        horizLayout4sub.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize, smallTileSize));
        horizLayout4sub.setBackgroundColor(Color.parseColor(configBackgroundColor));
        horizLayout4sub.setGravity(Gravity.CENTER);
        horizLayout4.addView(horizLayout4sub);

        ImageView infoImg = new ImageView(context);
        infoImg.setLayoutParams(new LinearLayout.LayoutParams(smallTileSize / 2, smallTileSize / 2));
        infoImg.setImageResource(R.drawable.info_app);
        horizLayout4sub.addView(infoImg);

        final TextView horizLayout4text = new TextView(context);
        horizLayout4text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        horizLayout4text.setPadding(15, 0, 0, 0);
        horizLayout4text.setText(context.getResources().getString(R.string.appInfo));
        horizLayout4text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        horizLayout4text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        horizLayout4text.setTypeface(null, Typeface.BOLD);
        horizLayout4text.setTextColor(Color.WHITE);
        horizLayout4text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        horizLayout4.addView(horizLayout4text);

        horizLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same second field of appData as the uninstall row.
                openAppSettings(context, parts[1]);
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        return  menuLayout;
    }

    /**
     * Opens the system application-details screen for packageName. The package: URI tells that
     * screen which app to show.
     */
    private static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }
}
