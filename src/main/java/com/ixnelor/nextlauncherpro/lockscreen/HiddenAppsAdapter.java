/*
 * Lists hidden apps, each stored as a "class##package" string, and lets the user unhide or launch
 * each one. getView splits the entry, asks PackageManager for its label, styles the row from the
 * ICON_BACKGROUND_COLOR preference and Launcher.screenWidth, and attaches four click listeners.
 * The lock icon and the lock text call unhideApp. unhideApp deletes the entry from
 * LauncherDatabase, removes it from the shared items list and refreshes the list. When the last
 * entry goes, it swaps HiddenAppsActivity's static list view for its empty view. getView is also
 * where the prefs field is assigned, so unhideApp depends on at least one row having been drawn
 * first.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

import java.util.ArrayList;

public class HiddenAppsAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference from the constructor, so removals in unhideApp also change the caller's
     * list.
     */
    ArrayList<String> items;
    SharedPreferences prefs;

    public HiddenAppsAdapter(ArrayList<String> items, Context context) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than the entry string, so code that needs the entry must
        // index items itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void unhideApp(View v, int positionOfRecord, String appName) {
        // The database removal uses the index from the clicked view's tag, while the list removal
        // uses positionOfRecord; getView sets both to the row's position when it was bound.
        int position = (Integer) v.getTag();
        LauncherDatabase db = new LauncherDatabase(context);
        db.open();
        db.removeHiddenApp(items.get(position));
        db.close();
        items.remove(positionOfRecord);
        this.notifyDataSetChanged();
        // Once the list is empty, the list view is hidden and the empty view shown instead.
        if (positionOfRecord == 0 && items.size() == 0) {
            HiddenAppsActivity.lockedAppsList.setVisibility(View.GONE);
            HiddenAppsActivity.emptyView.setVisibility(View.VISIBLE);
        }
        // Records in the preferences chosen by getView that the set of apps has changed.
        prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        Toast.makeText(context, appName + " " + context.getResources().getString(R.string.appVisible), Toast.LENGTH_LONG).show();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the launcher's preferences object when it exists and otherwise opens the same-named
        // file. When no color is saved, the default "#3F51B5" applies.
        prefs = Launcher.prefs == null ? context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE) : Launcher.prefs;
        String backColor = prefs.getString("ICON_BACKGROUND_COLOR", "#3F51B5");

        ViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row reuses its
        // ViewHolder from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.listitem_folder_apps, null);

            holder = new ViewHolder();

            holder.labelTv = convertView.findViewById(R.id.appfolder_name_tv);
            holder.iconIv = convertView.findViewById(R.id.allappfolder_icon_iv);
            holder.lockTv = convertView.findViewById(R.id.tVLockUnlock);
            holder.iconFrame = convertView.findViewById(R.id.allappsFolderframe);
            holder.lockImg = convertView.findViewById(R.id.lock_unlock_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try{
            final String name = items.get(position);
            // Index 0 is the activity class and index 1 is the package, as the ComponentName below
            // uses them. An entry without "##" throws here, and the row keeps whatever the
            // recycled view showed.
            final String[] dividedName = name.split("##");
            holder.labelTv.setSingleLine(true);
            holder.labelTv.setEllipsize(TextUtils.TruncateAt.END);
            Intent i = new Intent();
            i.setComponent(new ComponentName(dividedName[1], dividedName[0]));
            // An uninstalled app no longer resolves; its row shows the package name, so it can
            // still be unhidden.
            ResolveInfo info = context.getPackageManager().resolveActivity(i, 0);
            // When resolution fails, the package name is used as the label and also appears in the
            // unhide toast.
            final String appname = info != null ? String.valueOf(info.loadLabel(context.getPackageManager())) : dividedName[1];
            holder.labelTv.setText(appname);
            // Sizes follow integer division of the screen width. For a width of 1080 this gives
            // 43px label text, 36px lock text, a 180px square icon frame and 36px icon padding.
            holder.labelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
            holder.labelTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            // These tags are how unhideApp finds the row that was tapped.
            holder.lockImg.setTag(position);
            holder.lockTv.setTag(position);
            holder.lockImg.setColorFilter(Color.parseColor(backColor));
            holder.lockTv.setVisibility(View.VISIBLE);
            holder.lockTv.setTextColor(Color.parseColor(backColor));
            holder.lockTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 30);
            holder.lockTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            holder.iconFrame.setBackgroundColor(Color.parseColor(backColor));
            holder.iconFrame.getLayoutParams().width = Launcher.screenWidth / 6;
            holder.iconFrame.getLayoutParams().height = Launcher.screenWidth / 6;

            int padding = (Launcher.screenWidth / 6) / 5;
            holder.iconIv.setPadding(padding, padding, padding, padding);

            LauncherUtils.setIconFromName(context, holder.iconIv, items.get(position));

            // Listeners are replaced on every bind, so a recycled view captures the current
            // position and label, not those of the row it showed before.
            holder.lockImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unhideApp(v, position, appname);

                }
            });

            holder.lockTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unhideApp(v, position, appname);
                }
            });


            holder.labelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and the icon frame both open the raw entry string through
                    // LauncherUtils.openTarget.
                    LauncherUtils.openTarget(context, items.get(position));
                }
            });

            holder.iconFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherUtils.openTarget(context, items.get(position));
                }
            });
        }
        catch(Exception e){

        }

        return convertView;
    }

    static class ViewHolder {
        TextView labelTv;
        TextView lockTv;
        ImageView iconIv;
        ImageView lockImg;
        FrameLayout iconFrame;
    }


}
