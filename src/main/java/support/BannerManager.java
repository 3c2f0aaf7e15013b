package support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import snack.BannerCallback;
import snack.BannerRecord;

/**
 * Shows one banner at a time: a new one cancels the current one and follows it; each shown banner is
 * dismissed when its timeout ends.
 */
public final class BannerManager {
    private static BannerManager instance;
    public final Object lock = new Object();
    public final Object handler = new Handler(Looper.getMainLooper(), message -> {
        handleTimeout((BannerRecord) message.obj);
        return true;
    });
    public Object current;
    public Object next;

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public final boolean isCurrent(BannerCallback callback) {
        BannerRecord record = (BannerRecord) current;
        return record != null && record.callback.get() == callback;
    }

    /**
     * Dismisses the record's banner with the event; false when the banner is gone.
     */
    public final boolean cancel(BannerRecord record, int event) {
        BannerCallback callback = record.callback.get();
        if (callback == null) {
            return false;
        }
        ((Handler) handler).removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    public final void showNext() {
        BannerRecord record = (BannerRecord) next;
        if (record == null) {
            return;
        }
        current = record;
        next = null;
        BannerCallback callback = record.callback.get();
        if (callback != null) {
            callback.show();
        } else {
            current = null;
        }
    }

    /**
     * -2 never times out, -1 is 1500 ms, 0 is 2750 ms, any other value is milliseconds.
     */
    public final void scheduleTimeout(BannerRecord record) {
        if (record.duration == -2) {
            return;
        }
        long millis = record.duration > 0 ? record.duration : record.duration == -1 ? 1500L : 2750L;
        Handler h = (Handler) handler;
        h.removeCallbacksAndMessages(record);
        h.sendMessageDelayed(Message.obtain(h, 0, record), millis);
    }

    public final void onShown(BannerCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout((BannerRecord) current);
            }
        }
    }

    public final void onDismissed(BannerCallback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current = null;
                showNext();
            }
        }
    }

    private void handleTimeout(BannerRecord record) {
        synchronized (lock) {
            if (current == record || next == record) {
                cancel(record, 2);
            }
        }
    }
}
