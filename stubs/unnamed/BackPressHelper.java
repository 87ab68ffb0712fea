/*
 * Stand-in for FragmentBackHandler's back-press helper (the library is not served; see
 * BackHandledFragment): Back goes first to the fragments the activity shows, and a fragment with
 * pages on its own back stack takes it by going one page back.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BackPressHelper {

    /** True when one of the activity's visible fragments took the Back press. */
    public static boolean handleBackPressed(FragmentActivity activity) {
        return handle(activity.getSupportFragmentManager());
    }

    private static boolean handle(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && fragment.isVisible() && handle(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
