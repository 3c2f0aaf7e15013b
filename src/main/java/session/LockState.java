/*
 * Lock states of the kiosk session; MenuClickListener acts only on KIOSK_REQUIRED.
 */
package session;

public enum LockState {
    SUSPENDED,
    TEMP_LOCK,
    SPLIT_SCREEN,
    KIOSK_REQUIRED
}
