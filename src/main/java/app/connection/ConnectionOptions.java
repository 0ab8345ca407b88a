package app.connection;

/**
 * Options for one connection attempt; ServiceConnection passes them along unread.
 */
public class ConnectionOptions {
}
