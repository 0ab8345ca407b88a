/*
 * Carries a device id with a verified flag, both final and public. equals and hashCode look only
 * at the id, so two keys with the same id but different flags are equal and share one entry in a
 * set or map. toString returns the bare id.
 */
package app.sdk.common.identity;

import java.util.Objects;

/**
 * Identifies a device by id; verified once its identity has been checked. Equal when ids are.
 */
public class DeviceKey {
    public final String id;
    public final boolean verified;

    public DeviceKey(String id, boolean verified) {
        this.id = id;
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceKey && Objects.equals(id, ((DeviceKey) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
