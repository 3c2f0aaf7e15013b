package app.kiosk;

/**
 * Lock reasons; MenuClickListener acts only on KIOSK_REQUIRED.
 */
public enum KioskState {
    SUSPENDED,
    TEMP_LOCK,
    SPLIT_SCREEN,
    KIOSK_REQUIRED
}
