/*
 * Shows the app drawer: launcher activities not marked hidden, grouped under letter headers, with
 * a letter strip, a search box, and settings, control center and back buttons. onViewCreated binds
 * the views into static fields and starts LoadAppsTask. That task clears the section tables, reads
 * the apps off the UI thread, then builds the header list, sectionList and sectionPositions and
 * calls buildSideIndex. Touches on the strip, and drags fed to rootView's gesture detector, both
 * go through scrollToTouchedSection, which maps the touch height to a section. onResume reloads
 * when the package-change preference flag is set.
 */
package com.ixnelor.nextlauncherpro.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixnelor.nextlauncherpro.FolderHelper;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.controlcenter.ControlCenter;
import com.ixnelor.nextlauncherpro.database.LauncherDatabase;
import com.ixnelor.nextlauncherpro.dialogs.AppActionsMenu;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;
import com.ixnelor.nextlauncherpro.settings.AppEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AllAppsFragment extends ListFragment {
    /**
     * Smallest height in pixels that buildSideIndex allows each letter; the strip height divided
     * by it caps how many letters are shown.
     */
    private static final int MIN_LETTER_HEIGHT = 20;
    /**
     * One adapter shared by every instance; both the full sectioned list and search results are
     * swapped into it with setItems.
     */
    private static AppListAdapter adapter;
    /**
     * Orders apps by custom name with the default locale's Collator, so names sort by that
     * locale's text rules rather than by raw char values.
     */
    public static final Comparator<AppEntry> appNameComparator;
    /**
     * One entry per section in list order: uppercase letter, position of its header, position of
     * its last app. Rebuilt by each load and read by buildSideIndex and scrollToTouchedSection.
     */
    private static List<Object[]> sectionList;
    /**
     * Maps an uppercase section letter to the position of its header in the full list, the row
     * scrollToTouchedSection selects.
     */
    private static HashMap<String, Integer> sectionPositions;
    /**
     * Letters already put in the strip during one buildSideIndex run, so a letter reached twice is
     * added once.
     */
    private static Set<String> addedLetters;
    public static LinearLayout sideIndexLayout;
    public static LinearLayout searchLayout;
    public static LinearLayout progressBarLayout;
    public static LinearLayout leftSideControlLayout;
    public static EditText searchEditText;
    public static ImageView closeImageView;
    public static ImageView searchImageView;
    public static ImageView settingsImageView;
    public static ImageView backImageView;
    public static ImageView controlCenterImageView;
    static ListView appsListView;
    static LinearLayout alphabetIndexLayout;
    View rootView;
    static TextView alphabetIndexText;
    private static int sideIndexHeight;
    /**
     * Last touch point in the strip's coordinates; set on each strip touch and moved by rootView's
     * scroll gestures.
     */
    private static float touchX, touchY;
    /**
     * Set by buildSideIndex.
     */
    private static int sectionCount;
    /**
     * The sorted, visible apps of the last load, assigned on the background thread in
     * doInBackground.
     */
    static ArrayList<AppEntry> appList;
    /**
     * The full list with headers from the last load, which filterApps puts back when the query is
     * empty.
     */
    private static List<AppListAdapter.ListItem> sectionedItems;
    /**
     * Holds the last letter view buildSideIndex created.
     */
    public static TextView letterTextView;

    static {
        adapter = new AppListAdapter();
        sectionList = new ArrayList<>();
        sectionPositions = new HashMap<>();
        addedLetters = new LinkedHashSet<>();

        appNameComparator = new Comparator<AppEntry>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(AppEntry object1, AppEntry object2) {
                return collator.compare(object1.getCustomName(), object2.getCustomName());
            }
        };
    }

    private GestureDetector gestureDetector;
    private AdView adView;

    /**
     * Splits the strip's height evenly among all sections, even those whose letter was left out of
     * the strip, and truncates touchY to a slot. With a 520 px strip and 26 sections each slot is
     * 20 px, so touchY 130 gives 6.5, slot 6, and the list jumps to that section's header while
     * the bubble shows its letter. A touch below the last slot is ignored. With no sections the
     * slot works out to 0 and the size check stops it.
     */
    public static void scrollToTouchedSection() {
        sideIndexHeight = sideIndexLayout.getHeight();
        double sectionsCount = sectionCount;
        double distanceByPercent = sideIndexHeight / sectionsCount;
        double touchedSectionNumber = touchY / distanceByPercent;
        int touchedSectionPosition = (int) touchedSectionNumber;
        if (touchedSectionPosition < sectionList.size()) {
            Object[] section = sectionList.get((int) touchedSectionNumber);
            // The lookup key is the uppercase letter, the same form sectionPositions stores.
            appsListView.setSelection(sectionPositions.get(section[0]));
            alphabetIndexText.setText(String.valueOf(section[0]));
        }
    }

    /**
     * Case-insensitive substring match on the label, not the custom name. The result keeps
     * appList's sorted order but has no section headers; an empty filter puts back the full list
     * with its headers, which sectionPositions counts.
     */
    private void filterApps(String filter) {
        ArrayList<AppListAdapter.ListItem> filteredItems = new ArrayList<>();
        for (AppEntry app : appList) {
            // Both sides are lowercased, so a query of "MAP" matches a label of "Maps".
            if (app.getLabel().toLowerCase().contains(filter.toLowerCase())) {
                filteredItems.add(new AppListAdapter.AppItem(app));
            }
        }
        adapter.setItems(filter.isEmpty() ? sectionedItems : filteredItems);
        setListAdapter(adapter);
    }

    /**
     * Runs on LoadAppsTask's background thread. It reads the hidden-app keys from the database
     * first. It then asks the package manager for every activity that answers ACTION_MAIN with
     * CATEGORY_LAUNCHER, so one package can give several entries. Each entry becomes an AppEntry
     * with its label and activity name loaded, is kept unless its key is in the hidden list, and
     * the result is sorted with appNameComparator.
     */
    public static ArrayList<AppEntry> loadInstalledApps() {
        LauncherDatabase ldb = new LauncherDatabase(Launcher.activity);
        ldb.open();
        ArrayList<String> hiddenApps = ldb.getHiddenApps();
        ldb.close();
        PackageManager mPackageManager = Launcher.appContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


        List<ResolveInfo> installedAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);
        ArrayList<AppEntry> appEntryList = new ArrayList<>();
        for (ResolveInfo resolveInfo : installedAppsList) {

            boolean isHidden = false;

            try {
                // A package removed between the query and this lookup throws
                // NameNotFoundException, and that entry is skipped.
                ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                AppEntry appEntry = new AppEntry(Launcher.appContext, applicationInfo, resolveInfo);
                appEntry.loadLabel();
                appEntry.loadActivityName();
                if (appEntry.getLabel().isEmpty() || appEntry.getLabel().equals("")) {
                    // Apps without a label are sorted to the end of the list
                    appEntry.setCustomName("zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss");
                } else {
                    // The custom name is the sort key; here it is just the label.
                    appEntry.setCustomName(appEntry.getLabel());
                }
                // An app is dropped when a hidden key equals its activity name, "##" and its
                // package name joined, for example "MainActivity##org.sample.app".
                if (hiddenApps.size() > 0) {
                    for (int h = 0; h < hiddenApps.size(); h++) {
                        String hiddenAppToCheck = hiddenApps.get(h);
                        if (hiddenAppToCheck.equals(appEntry.getActivityName() + "##" + appEntry.getPackageName())) {
                            isHidden = true;
                        }
                    }
                    if (!isHidden) {
                        appEntryList.add(appEntry);
                    }
                } else {
                    appEntryList.add(appEntry);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        // Sorting makes apps with the same first letter adjacent, which onPostExecute relies on to
        // open one section per run of a letter.
        Collections.sort(appEntryList, appNameComparator);
        return appEntryList;
    }

    /**
     * Stores val in the arguments under "val", where onCreate reads it back.
     */
    public static AllAppsFragment newInstance(int val) {
        AllAppsFragment fragmentFirst = new AllAppsFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Fills the strip from sectionList: every section when they fit, an evenly spaced subset when
     * they don't. It then styles the search bar and bubble from the preferences and installs the
     * strip's touch listener. It reads getHeight, so a strip not yet laid out reports 0.
     */
    public static void buildSideIndex() {
        sideIndexLayout.removeAllViews();
        addedLetters.clear();
        sectionCount = sectionList.size();
        if (sectionCount < 1) {
            return;
        }
        // Integer division: a 300 px strip fits 15 letters, a 10 px strip fits 0.
        int maxTextViewCount = (int) Math.floor(sideIndexLayout.getHeight() / MIN_LETTER_HEIGHT);
        int realCount = sectionCount;
        // Halve the number of letters until they fit into the side index
        while (realCount > maxTextViewCount) {
            realCount /= 2;
        }
        // Both operands are int, so the step is whole. 26 / 13 = 2 picks positions 1, 3 … 25,
        // which is 13 letters; 26 / 6 = 4 picks 7 letters. A count of 0 falls back to a step of 1,
        // showing every section.
        double itemsBetween = realCount > 0 ? sectionCount / realCount : 1;
        String backgroundColor = Launcher.prefs.getString("BACKGROUND_COLOR", "#000000");
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(Color.TRANSPARENT);
        // A 5 px outline in the icon background color around the search bar, with its fill left
        // transparent.
        bgShape.setStroke(5, Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#0050EF")));
        searchLayout.setBackgroundDrawable(bgShape);
        GradientDrawable sideIndex = new GradientDrawable();
        sideIndex.setShape(GradientDrawable.OVAL);
        sideIndex.setStroke(1, Color.parseColor("#FFFFFF"));
        // The bubble is an oval filled with the icon background color, with a white 1 px outline.
        sideIndex.setColor(Color.parseColor(Launcher.prefs.getString("ICON_BACKGROUND_COLOR", "#d3d3d3")));
        alphabetIndexLayout.setBackgroundDrawable(sideIndex);
        // pos is 1-based, hence index - 1 below.
        for (double pos = 1; pos <= sectionCount; pos += itemsBetween) {
            int index = (int) pos;
            String letter = sectionList.get(index - 1)[0].toString();
            // Set.add returns false for a letter already present, which skips it.
            if (addedLetters.add(letter)) {
                letterTextView = new TextView(Launcher.appContext);
                letterTextView.setText(letter);
                letterTextView.setGravity(Gravity.CENTER);
                letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
                letterTextView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                // Letters are white unless the background preference is exactly "#FFFFFFFF", then
                // black.
                if (backgroundColor.equals("#FFFFFFFF")) {
                    letterTextView.setTextColor(Color.parseColor("#000000"));
                } else {
                    letterTextView.setTextColor(Color.parseColor("#FFFFFF"));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 on each letter spreads them evenly down the strip.
                lp.weight = 1;
                letterTextView.setLayoutParams(lp);
                sideIndexLayout.addView(letterTextView);
            }
        }
        sideIndexHeight = sideIndexLayout.getHeight();
        sideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();

                alphabetIndexLayout.setVisibility(View.VISIBLE);
                scrollToTouchedSection();
                // Returning false leaves the touch unconsumed by this listener.
                return false;

            }
        });
    }

    /**
     * Binds every view into the static fields and sizes them from the screen width. It then starts
     * the banner ad and the app load, and wires the search box, the buttons, the theme icons and
     * the list listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alphabetIndexLayout = rootView.findViewById(R.id.alphabetSideIndex);
        alphabetIndexText = rootView.findViewById(R.id.alphabetSideIndexTextView);
        settingsImageView = rootView.findViewById(R.id.openSetting);
        backImageView = rootView.findViewById(R.id.backPage);
        controlCenterImageView = rootView.findViewById(R.id.openControlCenter);
        searchEditText = rootView.findViewById(R.id.bindappsearchEt);
        sideIndexLayout = rootView.findViewById(R.id.sideIndex);
        closeImageView = rootView.findViewById(R.id.imageViewClose);
        searchImageView = rootView.findViewById(R.id.searchIv);
        leftSideControlLayout = rootView.findViewById(R.id.leftSideControl);
        searchLayout = rootView.findViewById(R.id.searchLay);
        progressBarLayout = rootView.findViewById(R.id.progressBarLay);
        // Sizes scale with screen width. At 1080 px the bubble is 180 px square, and the left
        // column and its three buttons are 135 px with 19 px padding. The search bar is 154 px
        // high with 77 px icons, search text is 54 px and bubble text 72 px.
        int bubbleSize = Launcher.screenWidth / 6;
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(Launcher.screenWidth / 6, bubbleSize);
        bubbleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        alphabetIndexLayout.setLayoutParams(bubbleParams);
        int leftControlWid = Launcher.screenWidth / 8;
        leftSideControlLayout.getLayoutParams().width = leftControlWid;
        int leftControlPadding = leftControlWid / 7;
        settingsImageView.getLayoutParams().width = leftControlWid;
        settingsImageView.getLayoutParams().height = leftControlWid;
        settingsImageView.setPadding(leftControlPadding, leftControlPadding, leftControlPadding, leftControlPadding);
        controlCenterImageView.getLayoutParams().width = leftControlWid;
        controlCenterImageView.getLayoutParams().height = leftControlWid;
        controlCenterImageView.setPadding(leftControlPadding, leftControlPadding, leftControlPadding, leftControlPadding);
        backImageView.getLayoutParams().width = leftControlWid;
        backImageView.getLayoutParams().height = leftControlWid;
        backImageView.setPadding(leftControlPadding, leftControlPadding, leftControlPadding, leftControlPadding);
        int searchLayoutHeight = Launcher.screenWidth / 7;
        searchLayout.getLayoutParams().height = searchLayoutHeight;
        searchImageView.getLayoutParams().width = searchLayoutHeight / 2;
        searchImageView.getLayoutParams().height = searchLayoutHeight / 2;
        closeImageView.getLayoutParams().width = searchLayoutHeight / 2;
        closeImageView.getLayoutParams().height = searchLayoutHeight / 2;
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 20);
        searchEditText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        alphabetIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 15);
        alphabetIndexText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        appsListView = getListView();
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Runs after every view above is bound, because onPostExecute writes to progressBarLayout,
        // appsListView and the side index. This load already sees any package change, so the flag
        // is cleared and onResume does not start a second load over it.
        Launcher.prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", false).apply();
        new LoadAppsTask(Launcher.appContext).execute();

        // Drives strip dragging after a touch: each scroll moves the stored touch point by the
        // finger's travel. distanceX and distanceY are the previous position minus the current
        // one, so subtracting them follows the finger; a 40 px drag downward raises touchY by 40.
        gestureDetector = new GestureDetector(Launcher.appContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchX = touchX - distanceX;
                touchY = touchY - distanceY;
                // Points left of or above the strip's origin are ignored.
                if ((touchX >= 0 && touchY >= 0)) {
                    scrollToTouchedSection();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        // Every touch on the fragment's root goes to the gesture detector, and returning true
        // keeps the rest of that gesture coming to this listener.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The letter bubble hides when the finger lifts.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (alphabetIndexLayout == v) {
                        alphabetIndexLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A pointer-up event hides the bubble as well.
                if (MotionEvent.ACTION_POINTER_UP == event.getAction()) {
                    if (alphabetIndexLayout != null) {
                        alphabetIndexLayout.setVisibility(View.INVISIBLE);
                    }
                }

                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Filtering runs only once a load has set appList; before that, only the close button and
        // the strip visibility change.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (adapter != null) {
                    if (appList != null) {
                        filterApps(cs.toString());
                        // The strip's final visibility is set again just below from whether the
                        // query is empty.
                        sideIndexLayout.setVisibility(View.GONE);
                    }
                }

                // Clearing the query lists every app again, with its section headers.
                if (cs.toString().isEmpty()) {
                    closeImageView.setVisibility(View.GONE);
                    sideIndexLayout.setVisibility(View.VISIBLE);
                } else {
                    closeImageView.setVisibility(View.VISIBLE);
                    sideIndexLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImageView.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list and the strip.
                searchEditText.setText("");
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Launcher.pager != null) {
                    // Switches the launcher's pager to page 0.
                    Launcher.pager.setCurrentItem(0);
                }
            }
        });

        settingsImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves whichever home screen mode is active before settings opens: sorting
                // first, then an open folder, otherwise edit mode.
                if (PageFragment.sortMode) {
                    LauncherUtils.endDragMode();
                } else if (PageFragment.folderOpen) {
                    FolderHelper.collapseFolder(Launcher.appContext);
                } else {
                    LauncherUtils.endEditMode(Launcher.appContext);
                }
                Intent pIntent = new Intent(Launcher.appContext, NewSettingActivity.class);
                startActivity(pIntent);
            }
        });


        controlCenterImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlCenter.showControlCenter(Launcher.appContext);
            }
        });

        String backgroundColor = Launcher.prefs.getString("BACKGROUND_COLOR", "#000000");

        // A white background preference, compared ignoring case, swaps in black icons and text;
        // any other value gets white ones. The control center button uses the left arrow turned 90
        // degrees clockwise, so it points up.
        if (backgroundColor.equalsIgnoreCase("#FFFFFFFF")) {
            backImageView.setImageResource(R.drawable.arrow_left_black);
            settingsImageView.setImageResource(R.drawable.settings_black);
            searchEditText.setTextColor(Color.parseColor("#FF000000"));
            searchEditText.setHintTextColor(Color.parseColor("#FF000000"));
            closeImageView.setImageResource(R.drawable.cross_black);
            searchImageView.setImageResource(R.drawable.search_black);
            controlCenterImageView.setImageResource(R.drawable.arrow_left_black);
            controlCenterImageView.setRotation(90);
        } else {
            backImageView.setImageResource(R.drawable.arrow_left_white);
            settingsImageView.setImageResource(R.drawable.settings_white);
            searchEditText.setTextColor(Color.parseColor("#FFFFFFFF"));
            searchEditText.setHintTextColor(Color.parseColor("#FFFFFFFF"));
            closeImageView.setImageResource(R.drawable.cross_white);
            searchImageView.setImageResource(R.drawable.search);
            controlCenterImageView.setImageResource(R.drawable.arrow_left_white);
            controlCenterImageView.setRotation(90);
        }


        appsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (LauncherState.messageOverlay != null) {
                    RelativeLayout target = LauncherState.messageOverlay;
                    // The menu goes into the overlay's first child, which is cast to
                    // RelativeLayout and emptied first. The row's tags supply the
                    // activity-and-package string and the app name.
                    RelativeLayout child = (RelativeLayout) target.getChildAt(0);
                    child.removeAllViews();
                    child.addView(AppActionsMenu.buildAppMenu(
                            Launcher.appContext, String.valueOf(v.getTag(R.string.ACTIVITY_AND_PKG_STR_TAG)),
                            String.valueOf(v.getTag(R.string.ALL_APP_APP_NAME)), Launcher.prefs));
                    LauncherState.messageOverlay.setVisibility(View.VISIBLE);
                }
                // Returning true marks the long press as handled, so no item click follows it.
                return true;
            }
        });

        appsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the list background transparent on every scroll callback.
                appsListView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the bubble.
                if (alphabetIndexLayout != null) {
                    alphabetIndexLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int i = getArguments().getInt("val");
        }
    }

    @Override
    public void onDestroyView() {
        // onViewCreated loads the banner of each new view, so the old one goes with its view.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onViewCreated can look up the layout's views in it.
        rootView = inflater.inflate(R.layout.allapps_fragment, container, false);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads the apps in the background and rebuilds the list on the UI thread; onViewCreated and
     * onResume start it.
     */
    public static class LoadAppsTask extends AsyncTask<String, Void, String> {

        public LoadAppsTask(Context context) {
        }

        @Override
        protected String doInBackground(String... params) {
            appList = loadInstalledApps();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute()

        {
            // Runs on the UI thread before the background work, so the section tables are empty
            // while apps load and onPostExecute builds them from scratch.
            sectionList.clear();
            sectionPositions.clear();
        }

        /**
         * Walks the sorted apps once. At each change of first letter, compared in upper case, it
         * closes the previous section into sectionList and opens a new one with a header row. For
         * labels "Apple", "avast", "Bank" the list is header A, Apple, avast, header B, Bank.
         * sectionList then gets A,0,2 and B,3,4, and sectionPositions maps A to 0 and B to 3.
         */
        @Override
        protected void onPostExecute(String res) {
            List<AppListAdapter.ListItem> listItems = new ArrayList<>();
            String previousLetter = null;
            String strCurrentLetter;
            int position = 0;
            Pattern numberPattern = Pattern.compile("[0-9]");
            for (AppEntry app : appList) {
                if (!app.getLabel().isEmpty()) {
                    strCurrentLetter = app.getLabel().substring(0, 1);
                } else {
                    // An empty label falls under ".".
                    strCurrentLetter = ".";
                }
                if (previousLetter != null) {
                    previousLetter = previousLetter.toUpperCase();
                }

                // A first character that is one digit becomes the "#" section, so adjacent apps
                // starting with digits share one header.
                boolean matches = numberPattern.matcher(strCurrentLetter).matches();

                if (matches) {
                    strCurrentLetter = "#";
                }

                if (previousLetter != null && !strCurrentLetter.toUpperCase().equals(previousLetter)) {
                    Object[] indexItem = new Object[3];
                    indexItem[0] = previousLetter.toUpperCase();
                    indexItem[1] = position;
                    indexItem[2] = listItems.size() - 1;
                    sectionList.add(indexItem);
                    position = listItems.size();
                }

                // The header shows the first letter as the app has it, while sectionPositions keys
                // it in upper case.
                if (!strCurrentLetter.toUpperCase().equals(previousLetter)) {
                    listItems.add(new AppListAdapter.SectionItem(strCurrentLetter));
                    sectionPositions.put(strCurrentLetter.toUpperCase(), position);
                }

                listItems.add(new AppListAdapter.AppItem(app));

                previousLetter = strCurrentLetter;
            }
            // Closes the last open section; with no apps nothing is added.
            if (previousLetter != null) {
                Object[] indexItem = new Object[3];
                indexItem[0] = previousLetter.toUpperCase();
                indexItem[1] = position;
                indexItem[2] = listItems.size() - 1;
                sectionList.add(indexItem);
            }
            progressBarLayout.setVisibility(View.GONE);
            // The built list is also kept in sectionedItems, so filterApps can return to it.
            adapter.setItems(sectionedItems = listItems);
            appsListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Runs last, since it reads the sectionList just built.
            buildSideIndex();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Opens the app named by the row's activity-and-package tag.
        LauncherUtils.openTarget(Launcher.appContext, String.valueOf(v.getTag(R.string.ACTIVITY_AND_PKG_STR_TAG)));
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one change triggers one reload.
        if (Launcher.prefs.getBoolean("IS_PACKAGE_ADDED_REMOVED", false)) {
            Launcher.prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", false).apply();
            new LoadAppsTask(Launcher.appContext).execute();
        }
    }
}
