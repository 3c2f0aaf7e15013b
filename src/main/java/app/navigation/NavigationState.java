package app.navigation;

/**
 * The root navigation state that FragmentReuseChecker.ensureAttached returns.
 */
public final class NavigationState {
    public static final NavigationState INSTANCE = new NavigationState();
}
