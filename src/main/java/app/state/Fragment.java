package app.state;

import java.util.UUID;

/**
 * A screen part held by a FragmentManager. host is set while attached, flagged while added.
 */
public class Fragment {
    public final String who = UUID.randomUUID().toString();
    public Object host;
    public boolean flagged;
    public Fragment parent;
    public FragmentManager manager;

    /**
     * The manager this fragment is associated with; throws when there is none.
     */
    public final FragmentManager ensureState() {
        if (manager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return manager;
    }
}
