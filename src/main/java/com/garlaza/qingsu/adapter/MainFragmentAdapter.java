/*
 * Maps four navigation positions to fragments for a fragment navigator. onCreateFragment builds a
 * new fragment for a position, getTag names it by that fragment class's simple name, and getCount
 * fixes the tab count. Positions 0 to 3 must mean the same screen in all three methods.
 */
package com.garlaza.qingsu.adapter;

import android.support.v4.app.Fragment;

import com.garlaza.qingsu.ui.BaseFragment;
import com.garlaza.qingsu.ui.FragmentHome;
import com.garlaza.qingsu.ui.FragmentMine;
import com.garlaza.qingsu.ui.FragmentMinsu;
import com.garlaza.qingsu.ui.FragmentQuanzi;
import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;

public class MainFragmentAdapter implements FragmentNavigatorAdapter {
    @Override
    public Fragment onCreateFragment(int position) {
        // Positions outside 0 to 3 match no case, so null is returned.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = FragmentHome.newInstance();
                break;

            case 1:
                fragment = FragmentMinsu.newInstance();
                break;

            case 2:
                fragment = FragmentQuanzi.newInstance();
                break;

            case 3:
                fragment = FragmentMine.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public String getTag(int position) {
        String tag = "";
        switch (position) {
            case 0:
                tag = FragmentHome.class.getSimpleName();
                break;

            case 1:
                tag = FragmentMinsu.class.getSimpleName();
                break;

            case 2:
                tag = FragmentQuanzi.class.getSimpleName();
                break;

            case 3:
                tag = FragmentMine.class.getSimpleName();
                break;

            // Unknown positions fall back to the number itself as the tag, so position 7 gives
            // "7".
            default:
                tag = String.valueOf(position);
                break;
        }
        return tag;
    }

    @Override
    public int getCount() {
        // This must equal the number of positions both switches handle.
        return 4;
    }
}
