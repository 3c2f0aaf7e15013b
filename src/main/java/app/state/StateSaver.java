/*
 * BundleProvider that saves one of two sources chosen by kind: kind 0 delegates to a
 * FragmentManager, and any other kind flattens a KioskController. For the controller it first
 * writes each StateEntry's current value into the controller, then each registered provider's
 * saved Bundle. It finally turns the controller's state map into key-value pairs for a new Bundle.
 */
package app.state;

import android.os.Bundle;

import app.model.KeyValue;
import app.security.KioskController;
import app.status.Sentinels;
import bundles.BundleFactory;
import collect.EmptyMaps;
import collect.MapUtils;
import flow.StateEntry;
import provider.BundleProvider;
import runtime.NullChecks;
import marker.UnsetMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class StateSaver implements BundleProvider {
    /**
     * Selects the source type; value must be a FragmentManager when this is 0 and a
     * KioskController otherwise, or the cast fails.
     */
    public final int kind;
    public final Object value;

    public StateSaver(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    // kind 0 saves the fragment manager, any other kind saves the controller's stored values
    @Override // provider.BundleProvider
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return ((FragmentManager) this.value).saveAllState();
            default:
                KioskController kioskController = (KioskController) this.value;
                LinkedHashMap entries = (LinkedHashMap) kioskController.entries;
                NullChecks.checkParameter(entries, "<this>");
                int size = entries.size();
                // Shared empty map used when there are no entries, and again below when there are
                // no providers.
                Map snapshot = EmptyMaps.empty;
                // each map is iterated through a copy
                Map copy;
                // Zero, one and many entries take separate paths, each giving a map with the same
                // entries, so the loop below never iterates the live entries map while putValue
                // runs.
                if (size != 0) {
                    if (size != 1) {
                        copy = new LinkedHashMap<>(entries);
                    } else {
                        copy = MapUtils.singletonMap(entries);
                    }
                } else {
                    copy = snapshot;
                }
                Iterator it = copy.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry next = (Map.Entry) it.next();
                    String key = (String) next.getKey();
                    StateEntry entry = (StateEntry) next.getValue();
                    entry.getClass();
                    UnsetMarker nullMarker = Sentinels.NULL;
                    // The value is read through the static valueMap, and the NULL sentinel is
                    // turned back into a real null before storing.
                    Object current = StateEntry.valueMap.get(entry);
                    if (current == nullMarker) {
                        current = null;
                    }
                    kioskController.putValue(current, key);
                }
                LinkedHashMap providers = (LinkedHashMap) kioskController.providers;
                NullChecks.checkParameter(providers, "<this>");
                int size2 = providers.size();
                if (size2 != 0) {
                    if (size2 != 1) {
                        snapshot = new LinkedHashMap<>(providers);
                    } else {
                        snapshot = MapUtils.singletonMap(providers);
                    }
                }
                // Each provider's saveState runs here, and its Bundle is stored under the
                // provider's registration key.
                for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
                    String key = (String) entry.getKey();
                    kioskController.putValue(((BundleProvider) entry.getValue()).saveState(), key);
                }
                LinkedHashMap state = (LinkedHashMap) kioskController.state;
                KeyValue[] pairs;
                // An empty state map yields an empty array, so zero pairs are passed to the
                // factory.
                if (state.isEmpty()) {
                    pairs = new KeyValue[0];
                } else {
                    // The pairs keep the state map's insertion order.
                    ArrayList kvList = new ArrayList(state.size());
                    for (Map.Entry entry2 : (Set<Map.Entry>) state.entrySet()) {
                        String key2 = (String) entry2.getKey();
                        Object value2 = entry2.getValue();
                        kvList.add(new KeyValue(key2, value2));
                    }
                    pairs = (KeyValue[]) kvList.toArray(new KeyValue[0]);
                }
                return BundleFactory.fromPairs(Arrays.copyOf(pairs, pairs.length));
        }
    }
}
