/*
 * Supplies a list widget with a flat sequence of app rows and section headers, handed in through
 * setItems. Each position is classified by whether its item is a SectionItem, and getView builds
 * the matching row: a launcher tile filled from the item's AppEntry, or a header inflated from
 * row_section. A new view is built on every getView call, and convertView is ignored.
 */
package com.ixnelor.nextlauncherpro.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.settings.AppEntry;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * Null until setItems is called, so getCount and getItem must not run before it.
     */
    private List<ListItem> items;

    public static abstract class ListItem {

    }

    @Override
    public ListItem getItem(int position) {
        // A position outside the list falls back to the first item; with an empty list the
        // fallback throws as well.
        try {
            return items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return items.get(0);
        }
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();

    }

    @Override
    public long getItemId(int i) {

        return i;

    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds: 0 for app tiles and 1 for section headers, the values getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof SectionItem ? 1 : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View retval;
        if (getItemViewType(i) == 0) {
            // The tile is taken as a LinearLayout whose child 0 is a RelativeLayout holding the
            // icon ImageView, and whose child 1 is the label TextView; the casts below depend on
            // this.
            retval = LauncherUtils.createTileView(Launcher.appContext, Launcher.screenWidth , Launcher.iconUnit);

            final AppItem appItem = (AppItem) getItem(i);
            ImageView img = (ImageView) ((RelativeLayout) ((LinearLayout)retval).getChildAt(0)).getChildAt(0);

            // The icon is looked up by the "activity##package" key, the same string stored as a
            // tag on the row.
            LauncherUtils.setIconFromName(Launcher.appContext, img, appItem.appInfo.getActivityName() + "##" + appItem.appInfo.getPackageName());

            TextView textView = (TextView) ((LinearLayout)retval).getChildAt(1);
            textView.setText(appItem.appInfo.getLabel());

            // The tags keep the launch key and the label on the row view, so code holding only the
            // view can read them.
            retval.setTag(R.string.ACTIVITY_AND_PKG_STR_TAG, appItem.appInfo.getActivityName() + "##" + appItem.appInfo.getPackageName());
            retval.setTag(R.string.ALL_APP_APP_NAME,appItem.appInfo.getLabel());

        } else {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent supplies layout params, and attachToRoot is false because the list
            // attaches the row itself.
            retval = inflater.inflate(R.layout.row_section, viewGroup, false);
            ((TextView) ((LinearLayout) retval).getChildAt(0)).setText(((SectionItem) getItem(i)).title);
        }
        return retval;
    }

    public static final class AppItem extends ListItem {
        public final AppEntry appInfo;

        public AppItem(AppEntry appInfo) {
            this.appInfo = appInfo;
        }
    }

    public static final class SectionItem extends ListItem {
        public final String title;

        public SectionItem(String title) {
            this.title = title;
        }
    }

}
