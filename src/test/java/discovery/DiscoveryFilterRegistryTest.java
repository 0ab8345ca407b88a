/*
 * Checks that DiscoveryFilterRegistry keeps an ordered filter list per DeviceKey without
 * duplicates, and that removing a key's last filter drops the key together with its pending
 * filters.
 */
package discovery;

import app.core.platform.model.DataExporter;
import app.core.platform.model.ServiceDescription;
import app.sdk.common.identity.DeviceKey;
import app.sdk.core.model.ServiceFilter;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DiscoveryFilterRegistryTest {
    @Test
    public void keepsFiltersPerKeyAndDropsEmptyKeys() {
        DiscoveryFilterRegistry registry = new DiscoveryFilterRegistry();
        DeviceKey verified = new DeviceKey("a", true);
        DeviceKey unverified = new DeviceKey("b", false);
        DataExporter first = new DataExporter(DiscoveryManagerTest.device("d1"), new ServiceDescription("s1"));
        DataExporter second = new DataExporter(DiscoveryManagerTest.device("d2"), new ServiceDescription("s2"));
        registry.addFilter(verified, first);
        // The duplicate add is ignored; insertion order is kept, giving [first, second].
        registry.addFilter(verified, first);
        registry.addFilter(verified, second);
        assertEquals(Arrays.asList(first, second), registry.getFilters(verified));
        assertFalse(registry.hasUnverifiedKey());

        registry.addFilter(unverified, first);
        // pendingFilters is filled directly so the test can check that removal clears it too.
        registry.pendingFilters.put(unverified, Collections.singletonList(new ServiceFilter()));
        assertTrue(registry.hasUnverifiedKey());
        // Removing the unverified key's only filter drops the key and its pending filters, so
        // hasUnverifiedKey is false and getFilters returns an empty list instead of null.
        registry.removeFilter(unverified, first);
        assertFalse(registry.hasUnverifiedKey());
        assertFalse(registry.pendingFilters.containsKey(unverified));
        assertTrue(registry.getFilters(unverified).isEmpty());

        registry.removeFilter(verified, first);
        assertEquals(Arrays.asList(second), registry.getFilters(verified));
    }
}
