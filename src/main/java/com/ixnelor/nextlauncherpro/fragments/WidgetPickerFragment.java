package com.ixnelor.nextlauncherpro.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.widget.AllWidgetList;
import com.ixnelor.nextlauncherpro.widget.AppInfo;
import com.ixnelor.nextlauncherpro.widget.ShowNotes;
import com.ixnelor.nextlauncherpro.widget.StatusHolder;

import java.util.ArrayList;

/**
 * The launcher's widgets page: the notes widget, which opens ShowNotes, and a button that opens
 * AllWidgetList.
 */
public class WidgetPickerFragment extends Fragment {
    /**
     * Static, so every instance and caller shares this one list.
     */
    public static ArrayList<AppInfo> widgetList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LauncherDatabase db = new LauncherDatabase(Launcher.appContext);
        db.open();
        widgetList = db.loadSavedNotes();
        db.close();

        LinearLayout page = new LinearLayout(Launcher.appContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(Launcher.tileSize, Launcher.tileSize, Launcher.tileSize, Launcher.tileSize);

        // The notes widget shows the note count that ShowNotes keeps up to date.
        StatusHolder.statusView = new TextView(Launcher.appContext);
        StatusHolder.statusView.setPadding(Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit);
        StatusHolder.statusView.setTextColor(Color.WHITE);
        StatusHolder.statusView.setBackgroundColor(Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#FF0050EF")));
        ShowNotes.showStatus(Launcher.appContext);
        StatusHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Launcher.appContext, ShowNotes.class));
            }
        });
        page.addView(StatusHolder.statusView);

        ImageView addWidget = new ImageView(Launcher.appContext);
        addWidget.setImageResource(R.drawable.add_note);
        addWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Launcher.appContext, AllWidgetList.class));
            }
        });
        page.addView(addWidget);
        return page;
    }
}
