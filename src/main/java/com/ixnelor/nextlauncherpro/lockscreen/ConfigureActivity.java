/*
 * Runs a three-page setup wizard for the lock screen: the password page, then the security
 * question page, then the answer page. The pager does not swipe. onCreate loads the shared
 * preferences and makes the window full screen. It then inflates the layout, fills the pager
 * through setupPages and starts on page 0. A scroll listener copies the saved question into the
 * answer page's text view whenever page 2 is in view. The activity, context, pager and preferences
 * are kept in static fields.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;

public class ConfigureActivity extends FragmentActivity {


    static ViewPager pager;
    static SharedPreferences preferences;

    public static Activity activity;
    public static Context context;

    /**
     * The order of the addFragment calls fixes the page indices 0, 1 and 2. The scroll listener in
     * onCreate tests for index 2, so the answer page must stay third.
     */
    private void setupPages(ViewPager pager) {

        LockPagerAdapter adapter = new LockPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(PasswordSetupFragment.newInstance(0), "zero");


        adapter.addFragment(SecurityQuestionFragment.newInstance(1), "One");


        adapter.addFragment(SecurityAnswerFragment.newInstance(2), "Two");


        pager.setAdapter(adapter);

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        preferences = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);

        // This must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.configuration_activity);

        // The layout's configure_pager view must really be a NonSwipableViewPager, or this cast
        // throws ClassCastException.
        pager = (NonSwipableViewPager) findViewById(R.id.configure_pager);


        setupPages(pager);
        pager.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Show the chosen security question once the answer page is reached
                if (position == 2) {

                    // This runs on every scroll callback at position 2 and reads the preference
                    // fresh each time, so a question saved on page 1 shows up here. It shows
                    // "None" when nothing is saved. SecurityAnswerFragment.selectedQuestionView
                    // must already be assigned when this runs.
                    SecurityAnswerFragment.selectedQuestionView.setText(preferences.getString("SAVED_SECURITY_QUE", "None"));
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        LauncherUtils.makeFullscreen(activity);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }
}
