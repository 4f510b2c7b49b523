// Stand-in for the Aspsine FragmentNavigator library (not served by any registry): makes and names the fragments of a FragmentNavigator.
package com.aspsine.fragmentnavigator;

import android.support.v4.app.Fragment;

public interface FragmentNavigatorAdapter {

    Fragment onCreateFragment(int position);

    String getTag(int position);

    int getCount();
}
