/*
 * Stand-in for FragmentBackHandler's BackHandledFragment (the library is not served): the base
 * fragment that the BLE screens extend. Its callers use only the Fragment it is.
 */
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {
}
