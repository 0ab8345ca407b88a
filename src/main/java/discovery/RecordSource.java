/*
 * Supplies this device's current discovery record on demand; Registrar implements it with a
 * lambda.
 */
package discovery;

/**
 * Gives the current discovery record of this device.
 */
public interface RecordSource {
    Update current();
}
