package com.whisperlink.sdk.transport;

import app.core.platform.model.ServiceDescription;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the WhisperLink SDK's TTransportManager: hosts this process's services on one TCP
 * port ("inet" channel). Each connection starts with the TWhisperLinkTransport header naming the
 * service, whose processor then serves the connection. getTransport gives a socket to a service
 * hosted here. This stand-in hosts no bridge services.
 */
public class TTransportManager {
    private ServerSocket server;

    public static class InstanceHolder {
        public static final TTransportManager instance = new TTransportManager();
    }

    public enum ApiLevel {
        API_LEVEL1,
        API_LEVEL2
    }

    public static class TransportResult {
        public final TTransport transport;
        public final String channel;

        public TransportResult(TTransport transport, String channel) {
            this.transport = transport;
            this.channel = channel;
        }
    }

    public boolean isBridgeService(ServiceDescription service) {
        return false;
    }

    /** A transport to a service hosted here, or null when nothing is hosted or "inet" is excluded. */
    public synchronized TransportResult getTransport(ServiceDescription service, String channel, int timeout, Set<String> excluded)
            throws TTransportException {
        if (server == null || (channel != null && !channel.equals("inet")) || (excluded != null && excluded.contains("inet"))) {
            return null;
        }
        return new TransportResult(new TSocket(server.getInetAddress().getHostAddress(), server.getLocalPort(), timeout), "inet");
    }

    /** Starts serving on host:port (0 picks a free port) and returns the port. */
    public synchronized int startServer(String host, int port, final Function<String, TProcessor> services)
            throws TTransportException {
        final ServerSocket socket;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(host, port));
        } catch (IOException e) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Could not listen on " + host + ":" + port, e);
        }
        server = socket;
        daemon("TTransportManager-accept", () -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    daemon("TTransportManager-connection", () -> serve(connection, services));
                } catch (IOException e) {
                    // closed by stopServer
                }
            }
        });
        return socket.getLocalPort();
    }

    public synchronized void stopServer() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
            server = null;
        }
    }

    private static void serve(Socket connection, Function<String, TProcessor> services) {
        TSocket transport = null;
        try {
            transport = new TSocket(connection);
            String[] request = TWhisperLinkTransport.readRequest(transport);
            TProcessor processor = services.apply(request[0]);
            TProtocol protocol = TWhisperLinkTransport.protocolFor(request[1], transport);
            int code = processor == null ? 404 : protocol == null ? 501 : 200;
            TWhisperLinkTransport.writeResponse(transport, code, Collections.<String, String>emptyMap());
            while (code == 200) {
                processor.process(protocol, protocol);
            }
        } catch (TException e) {
            // the client closed the connection
        } finally {
            if (transport != null) {
                transport.close();
            }
        }
    }

    private static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
