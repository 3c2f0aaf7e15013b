package snack;

import java.lang.ref.WeakReference;

/**
 * A banner queued or shown by BannerManager, with its timeout.
 */
public final class BannerRecord {
    public final WeakReference<BannerCallback> callback;
    public int duration;

    public BannerRecord(int duration, BannerCallback callback) {
        this.callback = new WeakReference<>(callback);
        this.duration = duration;
    }
}
