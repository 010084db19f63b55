/*
 * Shows a four-page help walkthrough: a ViewPager of image pages, a bar below it with one
 * indicator dot per page plus Skip and Next buttons, and a heading and subheading that change with
 * the page. onCreate stores the activity, the display size and a margin in static fields before
 * attaching the adapter, because each page fragment builds its views from HelpActivity.current,
 * pageWidth and pageHeight. Selecting a page, by swiping or by Next, runs the page change
 * listener, which calls highlightDot and swaps the texts for that index. Next on the last page, or
 * Skip on any page, closes the activity.
 */
package com.ixnelor.nextlauncherpro.helpscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnelor.nextlauncherpro.R;

public class HelpActivity extends androidx.fragment.app.FragmentActivity {

    /**
     * Dots one to four stand for pages 0 to 3; the page listener resizes and recolours them and
     * relabels nextButton.
     */
    public static TextView nextButton, dotTwo, dotOne, dotThree, dotFour;
    /**
     * Page total reported by the adapter; the four dots, the listener's branches, the Next handler
     * and the adapter's switch each cover exactly four pages, so changing this means changing them
     * too.
     */
    static int pageCount = 4;
    /**
     * Set to this activity in onCreate and used by the page fragments as the context for the views
     * they build.
     */
    public static Context current;
    public static ViewPager viewPager;
    public static TextView headingText, subHeadingText;
    /**
     * Filled from the display metrics in onCreate; margin is one sixtieth of the width, e.g. 1080
     * px wide gives 18 px.
     */
    public static int screenWidth, screenHeight, margin;
    /**
     * Same display size as screenWidth and screenHeight, kept for the page fragments, which size
     * their image from it.
     */
    public static int pageWidth, pageHeight;
    static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        current = this;
        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        screenWidth = current.getResources().getDisplayMetrics().widthPixels;
        screenHeight = current.getResources().getDisplayMetrics().heightPixels;
        margin = screenWidth / 60;

        pageWidth = this.getResources().getDisplayMetrics().widthPixels;
        pageHeight = this.getResources().getDisplayMetrics().heightPixels;
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        viewPager = findViewById(R.id.viewPagerHelp);

        //get current icon background color
        String iconColor = prefs.getString("ICON_BACKGROUND_COLOR", "#FF1565C0");

        //heading and subheading text views
        headingText = findViewById(R.id.mainHeadingTv);
        subHeadingText = findViewById(R.id.subHeadTv);

        //main sub-layout for the dots and button
        LinearLayout mainSubLayout = findViewById(R.id.subLayoutHelp);
        // The bar is one eighth of the screen height, e.g. 240 px on a 1920 px screen, and stacks
        // the dot row above the button row.
        mainSubLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenHeight / 8)));
        // Color.parseColor throws IllegalArgumentException if the stored preference is not a
        // colour string it can parse, which would stop onCreate here.
        mainSubLayout.setBackgroundColor(Color.parseColor(iconColor));
        mainSubLayout.setOrientation(LinearLayout.VERTICAL);
        mainSubLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

        //linear layout for the dots
        LinearLayout dotlayout = new LinearLayout(this);
        // The dot row is one sixteenth of the screen height, e.g. 120 px on a 1920 px screen.
        dotlayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenHeight / 16)));
        dotlayout.setBackgroundColor(Color.parseColor(iconColor));
        dotlayout.setOrientation(LinearLayout.HORIZONTAL);
        dotlayout.setGravity(Gravity.CENTER);
        mainSubLayout.addView(dotlayout);

        //one dot per page
        //First dot is white
        GradientDrawable c = new GradientDrawable();
        c.setShape(GradientDrawable.OVAL);
        c.setColor(Color.WHITE);
        dotOne = new TextView(this);
        // Dots are sized in raw pixels, not dp: the current page's dot is 30 by 30 and the others
        // 20 by 20, so the active one differs in size as well as colour.
        LinearLayout.LayoutParams positionRuleOne = new LinearLayout.LayoutParams(30, 30);
        positionRuleOne.setMargins(margin, 0, margin, 0);
        dotOne.setLayoutParams(positionRuleOne);
        dotOne.setGravity(Gravity.CENTER);
        dotlayout.addView(dotOne);
        dotOne.setBackgroundDrawable(c);

        //other dots are grey
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.GRAY);
        dotTwo = new TextView(this);
        LinearLayout.LayoutParams positionRuleTwo = new LinearLayout.LayoutParams(20, 20);
        positionRuleTwo.setMargins(margin, 0, margin, 0);
        dotTwo.setLayoutParams(positionRuleTwo);
        dotTwo.setBackgroundDrawable(d);
        dotTwo.setGravity(Gravity.CENTER);
        dotlayout.addView(dotTwo);

        dotThree = new TextView(this);
        LinearLayout.LayoutParams positionRuleThree = new LinearLayout.LayoutParams(20, 20);
        positionRuleThree.setMargins(margin, 0, margin, 0);
        dotThree.setLayoutParams(positionRuleThree);
        dotThree.setBackgroundDrawable(d);
        dotThree.setGravity(Gravity.CENTER);
        dotlayout.addView(dotThree);

        dotFour = new TextView(this);
        LinearLayout.LayoutParams positionRuleFour = new LinearLayout.LayoutParams(20, 20);
        positionRuleFour.setMargins(margin, 0, margin, 0);
        dotFour.setLayoutParams(positionRuleFour);
        dotFour.setBackgroundDrawable(d);
        dotFour.setGravity(Gravity.CENTER);
        dotlayout.addView(dotFour);

        //linear layout for the buttons
        LinearLayout mainSubLayoutTwo = new LinearLayout(this);
        // The button row is one fourteenth of the screen height, rounded down, e.g. 137 px on a
        // 1920 px screen.
        mainSubLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenHeight / 14)));
        mainSubLayoutTwo.setBackgroundColor(Color.parseColor(iconColor));
        mainSubLayoutTwo.setOrientation(LinearLayout.HORIZONTAL);
        mainSubLayoutTwo.setGravity(Gravity.CENTER);
        mainSubLayout.addView(mainSubLayoutTwo);

        //textviews for buttons
        TextView skipButton = new TextView(this);
        // Weight 1 lets Skip take the row's spare width, which pushes nextButton, sized to its
        // text, to the right edge.
        skipButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        skipButton.setTextColor(Color.WHITE);
        skipButton.setGravity(Gravity.CENTER_VERTICAL);
        skipButton.setText(getResources().getString(R.string.skip));
        skipButton.setTextSize(20);
        skipButton.setPadding((margin*2), margin, (margin*2), (margin*2));
        mainSubLayoutTwo.addView(skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nextButton = new TextView(this);
        LinearLayout.LayoutParams positionRuleEight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nextButton.setLayoutParams(positionRuleEight);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setText(getResources().getString(R.string.next));
        nextButton.setTextSize(20);
        nextButton.setPadding((margin*2), margin, (margin*2), (margin*2));
        mainSubLayoutTwo.addView(nextButton);

        //ViewPager set up
        HelpPagerAdapter helpAdapter = new HelpPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(helpAdapter);

        // The listener below is attached only after this call, so it does not run for the starting
        // page; the dots start in the page-0 state built above.
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each branch marks its page's dot and sets the Next label and both texts; only
                // page 3 relabels Next with the gotIt string, matching the click handler that
                // finishes there.
                if (viewPager.getCurrentItem() == 0) {
                    highlightDot(dotOne, dotTwo, dotThree, dotFour);
                    nextButton.setText(getResources().getString(R.string.next));
                    headingText.setText(getResources().getString(R.string.homeScreen));
                    subHeadingText.setText(getResources().getString(R.string.welcomeToMetro));
                } else if (viewPager.getCurrentItem() == 1) {
                    highlightDot(dotTwo, dotThree, dotOne, dotFour);
                    nextButton.setText(getResources().getString(R.string.next));
                    headingText.setText(getResources().getString(R.string.allApps));
                    subHeadingText.setText(getResources().getString(R.string.allAppsDescription));
                } else if (viewPager.getCurrentItem() == 2) {
                    highlightDot(dotThree, dotOne, dotTwo, dotFour);
                    nextButton.setText(getResources().getString(R.string.next));
                    headingText.setText(getResources().getString(R.string.longPressTile));
                    subHeadingText.setText(getResources().getString(R.string.longPressMsg));
                } else if (viewPager.getCurrentItem() == 3) {
                    // Only the first argument gets the active style in highlightDot; the other
                    // three get the same grey style, so their order does not matter.
                    highlightDot(dotFour, dotThree, dotOne, dotTwo);
                    nextButton.setText(getResources().getString(R.string.gotIt));
                    headingText.setText(getResources().getString(R.string.controlCenter));
                    subHeadingText.setText(getResources().getString(R.string.controlCenterMsg));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages 0 to 2 move forward by one; page 3 finishes instead, so Next never asks
                // for a page past pageCount.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(3);
                } else if (viewPager.getCurrentItem() == 3) {
                    finish();
                }
            }
        });
    }

    /**
     * Both overrides only defer to the superclass and add no state of their own.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Gives its first argument the active look, a 30 by 30 white oval, and the other three the 20
     * by 20 grey oval, sharing one LayoutParams and one drawable among them. New objects are made
     * on each call, and the previously active dot is reset only because every caller passes it
     * among the last three.
     */
    private void highlightDot(TextView dotOne, TextView dotTwo, TextView dotThree, TextView dotFour) {
        LinearLayout.LayoutParams positionRule = new LinearLayout.LayoutParams(30, 30);
        positionRule.setMargins(margin, 0, margin, 0);
        dotOne.setLayoutParams(positionRule);
        GradientDrawable c = new GradientDrawable();
        c.setShape(GradientDrawable.OVAL);
        c.setColor(Color.WHITE);
        dotOne.setBackgroundDrawable(c);

        LinearLayout.LayoutParams positionRuleTwo = new LinearLayout.LayoutParams(20, 20);
        positionRuleTwo.setMargins(margin, 0, margin, 0);
        dotTwo.setLayoutParams(positionRuleTwo);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.GRAY);
        dotTwo.setBackgroundDrawable(d);

        dotThree.setLayoutParams(positionRuleTwo);
        dotThree.setBackgroundDrawable(d);
        dotFour.setLayoutParams(positionRuleTwo);
        dotFour.setBackgroundDrawable(d);
    }

    //adapter supplying the pages of the app help screen
    public static class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps positions to fragment classes out of name order: 0 gets HelpPageTwoFragment, 1
            // HelpPageThreeFragment, 2 HelpPageFiveFragment and 3 HelpPageFourFragment, each given
            // its position. The default builds page Two for positions outside 0 to 3, which
            // getCount keeps the pager from requesting.
            switch (position) {
                case 0:
                    return HelpPageTwoFragment.newInstance(position);
                case 1:
                    return HelpPageThreeFragment.newInstance(position);
                case 2:
                    return HelpPageFiveFragment.newInstance(position);
                case 3:
                    return HelpPageFourFragment.newInstance(position);
                default:
                    return HelpPageTwoFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // position none: pages are always recreated
            return POSITION_NONE;
        }
    }
}
