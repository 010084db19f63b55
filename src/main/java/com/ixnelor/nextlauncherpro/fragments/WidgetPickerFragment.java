package com.ixnelor.nextlauncherpro.fragments;

import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.widget.AppInfo;

import java.util.ArrayList;

public class WidgetPickerFragment extends Fragment {
    /**
     * Static, so every instance and caller shares this one list.
     */
    public static ArrayList<AppInfo> widgetList;
}
