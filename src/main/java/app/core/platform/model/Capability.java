/*
 * Each constant carries a distinct power-of-two flag, so both can be combined in one int.
 */
package app.core.platform.model;

/**
 * Bits of ServiceDescription.flags. INTERNAL services serve the platform itself; RESTRICTED ones are not
 * listed to other devices.
 */
public enum Capability {
    INTERNAL(1),
    RESTRICTED(2);

    /**
     * Test for a flag with (flags & flag) != 0.
     */
    public final int flag;

    Capability(int flag) {
        this.flag = flag;
    }
}
