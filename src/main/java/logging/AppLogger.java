package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log sinks; a release build installs none, so nothing is logged.
 */
public final class AppLogger {
    public static final List handlers = new CopyOnWriteArrayList();
}
