package discovery;

/**
 * An explorer whose records carry no services: the services of the devices it finds are learned by
 * a service exchange.
 */
public interface ExchangeExplorer extends Explorer {
}
