package app.state;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public final class FragmentManager {
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public static boolean isLoggable(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /**
     * The ids of the held fragments, in order.
     */
    public final Bundle saveAllState() {
        ArrayList<String> ids = new ArrayList<>();
        for (Fragment fragment : fragments) {
            ids.add(fragment.who);
        }
        Bundle state = new Bundle();
        state.putStringArrayList("fragments", ids);
        return state;
    }
}
