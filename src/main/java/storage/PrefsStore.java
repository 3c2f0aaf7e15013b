package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.security.PolicyParser;
import app.security.ViolationPolicy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import violation.LogEntry;
import violation.ViolationAction;
import app.violation.ViolationType;

/**
 * The violation state in SharedPreferences: "count", "suspended", "lock_until_elapsed" (elapsedRealtime),
 * "history" (a JSON array of entries) and "policy" (a JSON object read through PolicyParser).
 */
public final class PrefsStore {
    public final SharedPreferences prefs;

    /**
     * defaultsMask is the Kotlin default-argument mask the callers pass; every default is taken.
     */
    public PrefsStore(Context context, int defaultsMask) {
        this.prefs = context.getApplicationContext().getSharedPreferences("exam_guard", Context.MODE_PRIVATE);
    }

    public final int getViolationCount() {
        return prefs.getInt("count", 0);
    }

    public final ViolationPolicy loadPolicy() {
        try {
            return PolicyParser.parsePolicy(new JSONObject(prefs.getString("policy", "{}")));
        } catch (JSONException e) {
            return PolicyParser.parsePolicy(new JSONObject());
        }
    }

    public final ArrayList<LogEntry> readLog() {
        ArrayList<LogEntry> log = new ArrayList<>();
        try {
            JSONArray history = new JSONArray(prefs.getString("history", "[]"));
            for (int i = 0; i < history.length(); i++) {
                JSONObject o = history.getJSONObject(i);
                log.add(new LogEntry(o.getString("id"), ViolationType.valueOf(o.getString("type")),
                        o.isNull("detail") ? null : o.getString("detail"), o.getString("time"), o.getInt("number"),
                        o.getBoolean("counted"), ViolationAction.valueOf(o.getString("result")), o.getBoolean("locked")));
            }
        } catch (JSONException | IllegalArgumentException e) {
            // An unreadable history starts over.
        }
        return log;
    }

    /**
     * Stores the entry's number as the count and appends the entry; a lock length above 0 sets the lock
     * deadline, suspend sets the suspended flag, and either marks the entry as locking.
     */
    public final void saveViolation(LogEntry entry, long lockMillis, boolean suspend) {
        JSONArray history;
        try {
            history = new JSONArray(prefs.getString("history", "[]"));
            history.put(new JSONObject()
                    .put("id", entry.id)
                    .put("type", entry.type.name())
                    .put("detail", entry.detail == null ? JSONObject.NULL : entry.detail)
                    .put("time", entry.time)
                    .put("number", entry.number)
                    .put("counted", entry.hasNumber)
                    .put("result", entry.result.name())
                    .put("locked", entry.locked || lockMillis > 0L || suspend));
        } catch (JSONException e) {
            history = new JSONArray();
        }
        SharedPreferences.Editor editor = prefs.edit()
                .putInt("count", entry.number)
                .putString("history", history.toString());
        if (lockMillis > 0L) {
            editor.putLong("lock_until_elapsed", SystemClock.elapsedRealtime() + lockMillis);
        }
        if (suspend) {
            editor.putBoolean("suspended", true);
        }
        editor.commit();
    }
}
