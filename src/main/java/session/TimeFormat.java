package session;

import android.content.Context;
import android.text.format.DateFormat;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

public final class TimeFormat {
    /**
     * An ISO offset date-time as the device's time of day; an unreadable value gives "--:--:--".
     */
    public static String format(Context context, String isoTime) {
        try {
            return DateFormat.getTimeFormat(context).format(Date.from(OffsetDateTime.parse(isoTime).toInstant()));
        } catch (DateTimeParseException | NullPointerException e) {
            return "--:--:--";
        }
    }
}
