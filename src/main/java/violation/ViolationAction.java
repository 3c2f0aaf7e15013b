package violation;

/**
 * Declaration order fixes the ordinals: 0 snackbar, 1 warning dialog, 2 and 3 lock overlay.
 */
public enum ViolationAction {
    RECORDED,
    WARNING,
    TEMP_LOCK,
    SUSPEND
}
