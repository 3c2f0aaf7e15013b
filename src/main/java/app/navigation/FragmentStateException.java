/*
 * Unchecked exception that carries the fragment it concerns; the constructor sets the message
 * first, then rejects a null fragment through NullChecks.
 */
package app.navigation;

import app.state.Fragment;

import runtime.NullChecks;

public final class FragmentStateException extends RuntimeException {
    public final Fragment fragment;

    public FragmentStateException(Fragment fragment, String str) {
        super(str);
        NullChecks.checkParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}
