/*
 * Lists the device's launchable apps, minus those hidden in LauncherDatabase, so one can be
 * chosen. onCreate sets up the search box and starts AppLoadTask. The task shows a progress
 * dialog, builds the sorted app list off the main thread in loadApps, then attaches an
 * AppBindAdapter and filters it by whatever text is already typed. Search edits re-filter the
 * adapter once it exists, and the clear button empties the box. The dialog is dismissed either
 * when loading ends or in onDestroy.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindAppActivity extends BaseActivity {
    /**
     * Built once in a static initializer; it orders entries by label using the default-locale
     * Collator, which compares text by language rules rather than raw character codes.
     */
    public static final Comparator<AppEntry> nameComparator;

    static {
        nameComparator
                = new Comparator<AppEntry>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(AppEntry object1, AppEntry object2) {
                return collator.compare(object1.getLabel(), object2.getLabel());
            }
        };
    }

    /**
     * Assigned by loadApps on the background thread and handed to the adapter in onPostExecute; it
     * is null until then.
     */
    ArrayList<AppEntry> apps;
    AppBindAdapter adapter;
    ListView appList;
    ProgressDialog progressDialog;
    String accentColor;
    EditText searchBox;

    public static SharedPreferences prefs;
    Activity activity;
    /**
     * Static and set in onCreate; loadApps uses it for the database and the PackageManager, so it
     * must be set before AppLoadTask starts.
     */
    public static Context appContext;

    int screenWidth;
    Typeface typeface;
    ImageView clearButton;

    LinearLayout searchContainer;

    public BindAppActivity() {
        super(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.bindapplicationdialog);

        appContext = this;
        activity = this;

        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        screenWidth = getResources().getDisplayMetrics().widthPixels;


        // The same preference key as the background picker, but with a different fallback color
        // when it is unset.
        accentColor = prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF");

        typeface = Typeface.create("sans-serif", Typeface.NORMAL);

        appList = findViewById(R.id.bindAppsListView);
        clearButton = findViewById(R.id.imageView);
        searchBox = findViewById(R.id.bindappsearch);
        searchContainer = findViewById(R.id.searchEtBindApp);

        // Sizes scale with width; on a 1080 px screen the text is 54 px, the list's left padding
        // is 46 px and the search bar is 154 px tall.
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        searchBox.setTypeface(typeface);
        appList.setPadding(screenWidth / 23, 0, 0, 0);
        searchContainer.getLayoutParams().height = screenWidth / 7;
        // The adapter stays null until onPostExecute, which runs on the main thread after this
        // method returns, so the text watcher attached below must check for null.
        new AppLoadTask(this).execute();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(4, Color.parseColor(accentColor));
        searchContainer.setBackgroundDrawable(drawable);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every edit re-filters the adapter once the apps have loaded; onPostExecute applies
                // what was typed before that. The clear button is shown on any change, including one
                // that empties the box.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
                clearButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text fires onTextChanged, which makes the button visible again, so
                // hiding it has to come after this call.
                searchBox.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        hideKeyboard(this);
        LauncherUtils.makeFullscreen(activity);
    }

    @Override
    protected void onDestroy() {

        // Dismisses a dialog still showing when the activity goes away mid-load; any exception
        // from the dismiss is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Hides the soft keyboard using the focused view's window token; when nothing has focus, a new
     * unattached View stands in so that getWindowToken is not called on null.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);

    }

    private class AppLoadTask extends AsyncTask<String, Void, String> {
        Context context;

        public AppLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and only assigns the field; all view work waits for
            // onPostExecute.
            apps = loadApps();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            adapter = new AppBindAdapter(apps, context, screenWidth, accentColor, typeface);
            appList.setAdapter(adapter);
            // Applies any search text typed while loading, since earlier edits found a null
            // adapter and did nothing.
            adapter.getFilter().filter(searchBox.getText().toString());
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                // Cleared in finally, so onDestroy finds null and skips a second dismiss.
                progressDialog = null;
            }

        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts, with an indeterminate spinner
            // and the "loading apps" title.
            progressDialog = ProgressDialog.show(context, getResources().getString(R.string.loading_apps), "", true);
            progressDialog.show();
        }
    }

    public ArrayList<AppEntry> loadApps() {

        // Hidden packages are read in full, and the database is closed before the slower package
        // scan begins.
        LauncherDatabase db = new LauncherDatabase(appContext);
        db.open();

        ArrayList<String> hiddenApps = db.getHiddenApps();
        db.close();

        PackageManager manager = appContext.getPackageManager();

        // ACTION_MAIN with CATEGORY_LAUNCHER matches every activity that shows in a launcher, so a
        // package with two such activities gives two entries.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        for (ResolveInfo ri : availableActivities) {
            try {
                // If the package lookup throws NameNotFoundException, the catch below skips that
                // entry.
                ApplicationInfo applicationInfo = manager.getApplicationInfo(ri.activityInfo.packageName, PackageManager.GET_META_DATA);

                AppEntry app = new AppEntry(appContext, applicationInfo, ri);
                app.loadLabel();
                app.loadActivityName();
                // Apps with an empty label get a fixed placeholder as their custom name; sorting
                // still uses the label itself.
                if (!app.getLabel().isEmpty() && !app.getLabel().equals("")) {
                    app.setCustomName(app.getLabel());
                } else {
                    app.setCustomName("zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss");
                }
                // Linear scan of the hidden list for each app; an app is dropped if any hidden
                // entry equals its package name exactly.
                if (hiddenApps.size() > 0) {
                    boolean hidden = false;
                    for (int j = 0; j < hiddenApps.size(); j++) {
                        if (hiddenApps.get(j).equals(app.getPackageName())) {
                            hidden = true;
                        }
                    }
                    if (!hidden) {
                        apps.add(app);
                    }
                } else {
                    apps.add(app);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Sorts by label using nameComparator, so the adapter receives the apps already in
        // alphabetical order.
        Collections.sort(apps, nameComparator);

        return apps;
    }
}
