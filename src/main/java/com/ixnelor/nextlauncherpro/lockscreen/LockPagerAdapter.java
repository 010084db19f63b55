/*
 * Supplies a fragment pager with pages registered through addFragment, in the order they were
 * added. The page count and each page are read straight from the fragments list.
 */
package com.ixnelor.nextlauncherpro.lockscreen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class LockPagerAdapter extends FragmentPagerAdapter{
	private ArrayList <Fragment> fragments = new ArrayList <Fragment> (); 
    private ArrayList <String> titles = new ArrayList <String> ();
    public LockPagerAdapter (FragmentManager fm){
        super(fm);
    }
    @Override
    public int getCount(){
        return fragments.size();
    }
    @Override
    public Fragment getItem (int position){
        // position indexes fragments directly, so a position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return fragments.get (position);
    }
    public void addFragment(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }
}
