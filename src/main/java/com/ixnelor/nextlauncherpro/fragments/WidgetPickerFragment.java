/*
 * Builds the widgets page in code. onCreateView makes a vertical, padded LinearLayout, stores it
 * in the static page field, fills it and wraps it in a ScrollView. fillPage reads the saved notes,
 * the chosen widget names and the recent apps from LauncherDatabase and closes it. It then clears
 * page and adds one styled view per recognised name, ahead of the add button. Because page is
 * static, fillPage rebuilds the page created last and needs onCreateView to have run first.
 */
package com.ixnelor.nextlauncherpro.fragments;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.widget.AllWidgetList;
import com.ixnelor.nextlauncherpro.widget.AppInfo;
import com.ixnelor.nextlauncherpro.widget.ShowNotes;
import com.ixnelor.nextlauncherpro.widget.StatusHolder;

import java.util.ArrayList;

/**
 * The launcher's widgets page: the widgets added in AllWidgetList, in the order of their numbers
 * there, and a button that opens AllWidgetList.
 */
public class WidgetPickerFragment extends Fragment {
    /**
     * Refreshed from the database on each fillPage.
     */
    public static ArrayList<AppInfo> savedNotes;

    /** The page fillPage builds, again whenever a widget is added. */
    public static LinearLayout page;

    /** How many of the most opened apps the recently used widget lists. */
    private static final int RECENT_APPS = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new LinearLayout(Launcher.appContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(Launcher.tileSize, Launcher.tileSize, Launcher.tileSize, Launcher.tileSize);
        fillPage();
        // Scrolls, so the add button stays in reach below any number of widgets.
        ScrollView scrollView = new ScrollView(Launcher.appContext);
        scrollView.addView(page);
        return scrollView;
    }

    /** One view for each stored widget, by the names AllWidgetList stores, then the add button. */
    public static void fillPage() {
        final Context context = Launcher.appContext;
        LauncherDatabase db = new LauncherDatabase(context);
        db.open();
        savedNotes = db.loadSavedNotes();
        // Widget names in stored order; each recognised name yields one view.
        ArrayList<String> widgets = db.loadWidgets();
        ArrayList<AppInfo> recentApps = db.loadRecentApps();
        db.close();

        // Clearing first keeps a rebuild from duplicating views.
        page.removeAllViews();
        for (String widget : widgets) {
            View view;
            // Names must match the stored strings exactly as written in these cases.
            switch (widget) {
                case "Notes":
                    // The notes widget shows the note count that ShowNotes keeps up to date.
                    StatusHolder.statusView = new TextView(context);
                    StatusHolder.statusView.setTextColor(Color.WHITE);
                    ShowNotes.showStatus(context);
                    StatusHolder.statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, ShowNotes.class));
                        }
                    });
                    view = StatusHolder.statusView;
                    break;
                case "Digital Clock":
                    TextClock clock = new TextClock(context);
                    clock.setTextColor(Color.WHITE);
                    view = clock;
                    break;
                case "Analog Clock":
                    view = new AnalogClock(context);
                    break;
                case "Calender":
                    view = new CalendarView(context);
                    break;
                case "Recently Used App":
                    view = recentAppsWidget(context, recentApps);
                    break;
                case "Favourite Contact":
                    view = favouriteContactsWidget(context);
                    break;
                default:
                    // An unrecognised name is skipped before styling, so it adds nothing to the
                    // page.
                    continue;
            }
            // Each widget gets iconUnit padding, an iconUnit bottom margin and the icon background
            // color from the preferences.
            view.setPadding(Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit);
            view.setBackgroundColor(Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#FF0050EF")));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Launcher.iconUnit;
            page.addView(view, params);
        }

        ImageView addWidget = new ImageView(context);
        addWidget.setImageResource(R.drawable.add_note);
        addWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, AllWidgetList.class));
            }
        });
        // Added last, so the button sits below every widget.
        page.addView(addWidget);
    }

    /** The most opened apps by label; a tap launches the app as its home tile does. */
    private static View recentAppsWidget(final Context context, ArrayList<AppInfo> apps) {
        LinearLayout widget = titledWidget(context, R.string.widgetRecentApp);
        // At most four lines: six stored apps give four lines, two give two.
        for (int i = 0; i < apps.size() && i < RECENT_APPS; i++) {
            final String packageName = apps.get(i).getPackageName();
            widget.addView(line(context, apps.get(i).getLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    // With no launch intent the activity part is empty, and openTarget gets "##"
                    // followed by the package name.
                    String activityName = launch != null ? launch.getComponent().getClassName() : "";
                    LauncherUtils.openTarget(context, activityName + "##" + packageName);
                }
            }));
        }
        // An empty list gets a single placeholder line under the title.
        if (apps.isEmpty()) {
            widget.addView(line(context, context.getString(R.string.noRecentApps), null));
        }
        return widget;
    }

    /**
     * The starred contacts by name; a tap opens the contact. Without the contacts permission its
     * line asks for it, and the launcher fills the page again once it is granted.
     */
    private static View favouriteContactsWidget(final Context context) {
        LinearLayout widget = titledWidget(context, R.string.widgetFavouriteContact);
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            widget.addView(line(context, context.getString(R.string.allowContacts), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(Launcher.activity,
                            new String[]{Manifest.permission.READ_CONTACTS}, Launcher.CONTACTS_REQUEST_CODE);
                }
            }));
            return widget;
        }
        // Only starred contacts, sorted by display name. Column 0 is _ID and column 1 is
        // DISPLAY_NAME, matching the projection order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, ContactsContract.Contacts.DISPLAY_NAME);
        // query returns null when no contacts provider answers.
        while (cursor != null && cursor.moveToNext()) {
            // The contact's content URI is built from its row id.
            final Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            widget.addView(line(context, cursor.getString(1), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, contact));
                }
            }));
        }
        if (cursor != null) {
            cursor.close();
        }
        // A count of 1 means only the title line is present, so no starred contact was listed.
        if (widget.getChildCount() == 1) {
            widget.addView(line(context, context.getString(R.string.noFavouriteContacts), null));
        }
        return widget;
    }

    /**
     * A vertical layout whose first child is the title line; favouriteContactsWidget's child count
     * check relies on that.
     */
    private static LinearLayout titledWidget(Context context, int title) {
        LinearLayout widget = new LinearLayout(context);
        widget.setOrientation(LinearLayout.VERTICAL);
        widget.addView(line(context, context.getString(title), null));
        return widget;
    }

    /**
     * A white text row with vertical padding; it is clickable only when a listener is given, so
     * title and placeholder lines do not react to taps.
     */
    private static TextView line(Context context, String text, View.OnClickListener onClick) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(Color.WHITE);
        line.setPadding(0, Launcher.halfIconUnit, 0, Launcher.halfIconUnit);
        if (onClick != null) {
            line.setOnClickListener(onClick);
        }
        return line;
    }
}
