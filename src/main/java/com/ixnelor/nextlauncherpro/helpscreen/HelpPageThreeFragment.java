/*
 * Provides one page of the help pager: a page-filling vertical LinearLayout holding a single help
 * image scaled with FIT_CENTER. HelpActivity's adapter creates it through newInstance for position
 * 1, kept under the "val" argument. onCreateView builds the views in code from
 * HelpActivity.current, pageWidth and pageHeight, not from the inflater, so HelpActivity.onCreate
 * must have set those static fields before the pager requests this page.
 */
package com.ixnelor.nextlauncherpro.helpscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnelor.nextlauncherpro.R;

public class HelpPageThreeFragment extends Fragment {

    static HelpPageThreeFragment newInstance(int val) {
        HelpPageThreeFragment helpPageThreeFragment = new HelpPageThreeFragment();

        Bundle args = new Bundle();
        args.putInt("val", val);
        helpPageThreeFragment.setArguments(args);

        return helpPageThreeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getInt("val");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        //Context
        Context current = HelpActivity.current;

        //screen dimensions
        int widthScreen = HelpActivity.pageWidth;
        int heightScreen = HelpActivity.pageHeight;

        //margin params
        int margin = widthScreen/30;

        //linear layout holding the help image
        LinearLayout mainSubLayout = new LinearLayout(current);
        mainSubLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainSubLayout.setOrientation(LinearLayout.VERTICAL);

        // Image height is three quarters of the display height, each part rounded down on its own:
        // 1280 px gives 640 + 320 = 960 px.
        int height =  (heightScreen / 2 + heightScreen / 4);

        //help image
        ImageView helpImage = new ImageView(current);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Margins are one thirtieth of the display width on every side, e.g. 36 px when 1080 px
        // wide.
        imageParams.setMargins(margin, margin, margin, margin);
        helpImage.setLayoutParams(imageParams);
        helpImage.setImageResource(R.drawable.help3);
        helpImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainSubLayout.addView(helpImage);

        return mainSubLayout;
    }
}
