package app.sdk.core.model;

/**
 * A filter on discovered services, held pending per device key.
 */
public class ServiceFilter {
}
