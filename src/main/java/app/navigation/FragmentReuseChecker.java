/*
 * Reports an attempted fragment reuse: it builds a FragmentStateException without throwing it,
 * then walks the fragment and its parents through ensureAttached, which calls ensureState on each
 * hosted, flagged one.
 */
package app.navigation;

import app.state.Fragment;
import app.state.FragmentManager;

import runtime.NullChecks;

public abstract class FragmentReuseChecker {
    public static final NavigationState root = NavigationState.INSTANCE;

    /**
     * The walk stops at the first null parent, and a null fragment returns root at once.
     */
    public static NavigationState ensureAttached(Fragment fragment) {
        while (fragment != null) {
            if (fragment.host != null && fragment.flagged) {
                fragment.ensureState();
            }
            fragment = fragment.parent;
        }
        return root;
    }

    public static final void checkFragmentReuse(Fragment fragment, String str) {
        NullChecks.checkParameter(str, "previousFragmentId");
        FragmentStateException ex = new FragmentStateException(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + str);
        if (FragmentManager.isLoggable(3)) {
            Fragment fragment2 = ex.fragment;
            fragment2.getClass();
        }
        ensureAttached(fragment).getClass();
    }
}
