/*
 * Wraps a string map that starts out null.
 */
package app.core.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A key/value dictionary, such as a device's capabilities.
 */
public class Attributes {
    public Map<String, String> entries;

    public Attributes() {
    }

    public Attributes(Attributes other) {
        // The copy gets its own HashMap, so changes to one map do not reach the other; a null map
        // stays null.
        entries = other.entries == null ? null : new HashMap<>(other.entries);
    }
}
