package app.violation;

/**
 * Declaration order fixes the ordinals that ViolationMessages, ViolationGuard and the policy flags switch on.
 */
public enum ViolationType {
    BACK_BUTTON,
    LEAVE_APP,
    SPLIT_SCREEN,
    OVERLAY_DETECTED,
    EXTERNAL_URL,
    SCREEN_SECURITY_ERROR,
    DEVICE_SECURITY_ERROR
}
