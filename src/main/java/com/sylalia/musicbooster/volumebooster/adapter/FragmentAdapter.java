/*
 * Supplies a pager with fragments in the order they were added through addFragment.
 */
package com.sylalia.musicbooster.volumebooster.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        // A fragment already in the list (by equals) is skipped, so adding it twice does not
        // create a second page.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }
}
