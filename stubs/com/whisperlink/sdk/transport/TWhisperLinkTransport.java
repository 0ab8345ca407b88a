package com.whisperlink.sdk.transport;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;

import com.whisperlink.sdk.exception.ServiceException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WhisperLink SDK's TWhisperLinkTransport: wraps a channel transport. open() sends
 * a header naming the service, the Thrift protocol ("binary", "compact" or "json"; binary when
 * none) and the caller, then reads the peer's status (200 connected, 404 no such service, 501
 * protocol not supported) and headers. TTransportManager's server answers this header. All other
 * traffic passes to the channel transport (BridgeTransport's pass-through).
 */
public class TWhisperLinkTransport extends BridgeTransport {
    public TProtocol protocol;
    public TTransport dataTransport;
    public Map<String, String> respHeaders;
    public int respErrorCode = -1;
    private final TTransport transport;
    private final String serviceId;
    private final String requestProtocol;
    private final String caller;
    private boolean responseRead;

    /** The arguments not stored here are unread by this stand-in. */
    public TWhisperLinkTransport(TTransport transport, TTransport dataTransport, ServiceDescription service, Device local,
                                 Device remote, boolean outgoing, Object options, Object session, String channel,
                                 String protocol, boolean streaming, String sourceExtra, String destinationExtra,
                                 String connectionString, String extraInfo, String caller) {
        super(transport, remote);
        this.transport = transport;
        this.dataTransport = dataTransport;
        this.serviceId = service.serviceId;
        this.requestProtocol = protocol;
        this.caller = caller;
    }

    public TProtocol createProtocol(TTransport over) {
        return protocolFor(requestProtocol, over);
    }

    /** The protocol of the given name over a transport, or null for a name not supported. */
    public static TProtocol protocolFor(String name, TTransport over) {
        if (name == null || name.isEmpty() || name.equals("binary")) {
            return new TBinaryProtocol(over);
        }
        if (name.equals("compact")) {
            return new TCompactProtocol(over);
        }
        return name.equals("json") ? new TJSONProtocol(over) : null;
    }

    @Override
    public void open() throws TTransportException {
        if (!transport.isOpen()) {
            transport.open();
        }
        try {
            TBinaryProtocol header = new TBinaryProtocol(transport);
            header.writeString(serviceId);
            header.writeString(requestProtocol == null ? "" : requestProtocol);
            header.writeString(caller == null ? "" : caller);
            transport.flush();
        } catch (TException e) {
            throw new TTransportException(TTransportException.UNKNOWN, e);
        }
        readResponse();
        if (respErrorCode != 200) {
            throw new TTransportException(TTransportException.UNKNOWN, "Service " + serviceId + " answered status " + respErrorCode);
        }
    }

    /** Reads the peer's status and headers once; later calls keep what was read. */
    public void readResponse() throws TTransportException {
        if (responseRead) {
            return;
        }
        if (!transport.isOpen()) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No response: transport not open");
        }
        try {
            TBinaryProtocol in = new TBinaryProtocol(transport);
            int code = in.readI32();
            Map<String, String> headers = new HashMap<>();
            for (int n = in.readI32(); n > 0; n--) {
                headers.put(in.readString(), in.readString());
            }
            respHeaders = headers;
            respErrorCode = code;
            responseRead = true;
        } catch (TException e) {
            throw new TTransportException(TTransportException.END_OF_FILE, e);
        }
    }

    public static ServiceException createException(int code) {
        return new ServiceException(code, "Service connection failed with status " + code);
    }

    /** Server side: reads the header, returning service id, protocol and caller. */
    public static String[] readRequest(TTransport from) throws TException {
        TBinaryProtocol in = new TBinaryProtocol(from);
        return new String[]{in.readString(), in.readString(), in.readString()};
    }

    /** Server side: writes the status and headers. */
    public static void writeResponse(TTransport to, int code, Map<String, String> headers) throws TException {
        TBinaryProtocol out = new TBinaryProtocol(to);
        out.writeI32(code);
        out.writeI32(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            out.writeString(header.getKey());
            out.writeString(header.getValue());
        }
        to.flush();
    }
}
