package device.access;

/**
 * A request to use a hosted device, answered by Device.checkAccess.
 */
public class AccessRequest {
}
