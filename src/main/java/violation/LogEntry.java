package violation;

import app.violation.ViolationType;

/**
 * One stored violation: number is the count after it, hasNumber whether it counted, locked whether it
 * started a timed lock or a suspension.
 */
public final class LogEntry {
    public final String id;
    public final ViolationType type;
    public final String detail;
    public final String time;
    public final int number;
    public final boolean hasNumber;
    public final ViolationAction result;
    public final boolean locked;

    public LogEntry(String id, ViolationType type, String detail, String time, int number, boolean hasNumber, ViolationAction result, boolean locked) {
        this.id = id;
        this.type = type;
        this.detail = detail;
        this.time = time;
        this.number = number;
        this.hasNumber = hasNumber;
        this.result = result;
        this.locked = locked;
    }
}
