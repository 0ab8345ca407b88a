/*
 * Encodes and decodes Thrift structs and RPC messages by field position rather than by generated
 * classes. Structs implement write with writeStruct and offer a static read built on readStruct
 * with the Reader constants, listOf or mapOf. Clients go through call, while servers subclass
 * Processor, register each method with add, and let Thrift invoke process once per message. Values
 * are limited to strings, ints, booleans, lists, string-keyed maps and Structs, chosen by runtime
 * class.
 */
package app.core.platform.model;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hand-written Thrift wire code for the structs and services of this library. A struct is written
 * as its non-null fields, numbered in order; a call sends its arguments as a struct numbered from 1,
 * and the reply is a struct whose field 0 is the result, or a TApplicationException.
 */
public final class ThriftIO {
    public interface Struct {
        void write(TProtocol out) throws TException;
    }

    /**
     * Decodes one bare value. readStruct calls it only after the field header, so it reads the
     * value alone.
     */
    public interface Reader<V> {
        V read(TProtocol in) throws TException;
    }

    public interface Handler {
        Object handle(Object[] args) throws TException;
    }

    public static final Reader<String> STRING = TProtocol::readString;
    public static final Reader<Integer> I32 = TProtocol::readI32;
    public static final Reader<Boolean> BOOL = TProtocol::readBool;

    private ThriftIO() {
    }

    /**
     * The list header gives the element count, which also sizes the ArrayList. Each element is
     * read in order, and the element type in the header is ignored.
     */
    public static <V> Reader<List<V>> listOf(Reader<V> element) {
        return in -> {
            TList list = in.readListBegin();
            List<V> values = new ArrayList<>(list.size);
            for (int i = 0; i < list.size; i++) {
                values.add(element.read(in));
            }
            in.readListEnd();
            return values;
        };
    }

    /**
     * Keys are always read as strings, matching writeValue. The LinkedHashMap keeps wire order,
     * and a repeated key keeps its last value.
     */
    public static <V> Reader<Map<String, V>> mapOf(Reader<V> value) {
        return in -> {
            TMap map = in.readMapBegin();
            Map<String, V> values = new LinkedHashMap<>();
            for (int i = 0; i < map.size; i++) {
                values.put(in.readString(), value.read(in));
            }
            in.readMapEnd();
            return values;
        };
    }

    /**
     * Maps a Java value to the wire type used in field, list and map headers. Anything
     * unrecognised, including null, counts as a struct.
     */
    static byte typeOf(Object value) {
        if (value instanceof String) return TType.STRING;
        if (value instanceof Integer) return TType.I32;
        if (value instanceof Boolean) return TType.BOOL;
        if (value instanceof List) return TType.LIST;
        if (value instanceof Map) return TType.MAP;
        return TType.STRUCT;
    }

    static void writeValue(TProtocol out, Object value) throws TException {
        if (value instanceof String) {
            out.writeString((String) value);
        } else if (value instanceof Integer) {
            out.writeI32((Integer) value);
        } else if (value instanceof Boolean) {
            out.writeBool((Boolean) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            // The element type comes from the first element, and an empty list is declared as
            // STRUCT with size 0. Elements must be non-null, since null falls through to the
            // Struct cast.
            out.writeListBegin(new TList(list.isEmpty() ? TType.STRUCT : typeOf(list.get(0)), list.size()));
            for (Object element : list) {
                writeValue(out, element);
            }
            out.writeListEnd();
        } else if (value instanceof Map) {
            // String keys; entries without a value are left out.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    map.put((String) entry.getKey(), entry.getValue());
                }
            }
            // Non-string keys throw ClassCastException in the loop above. The value type comes
            // from the first kept entry, and a map whose values were all null is written as an
            // empty STRUCT-typed map.
            byte valueType = map.isEmpty() ? TType.STRUCT : typeOf(map.values().iterator().next());
            out.writeMapBegin(new TMap(TType.STRING, valueType, map.size()));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                out.writeString(entry.getKey());
                writeValue(out, entry.getValue());
            }
            out.writeMapEnd();
        } else {
            ((Struct) value).write(out);
        }
    }

    /**
     * Field ids follow argument position, so a null field leaves a gap instead of shifting later
     * ids. For example, fields (a, null, b) from firstId 1 give ids 1 and 3.
     */
    public static void writeStruct(TProtocol out, int firstId, Object... fields) throws TException {
        out.writeStructBegin(new TStruct(""));
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                out.writeFieldBegin(new TField("", typeOf(fields[i]), (short) (firstId + i)));
                writeValue(out, fields[i]);
                out.writeFieldEnd();
            }
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    /** Reads a struct; field firstId + i is read by readers[i], other fields are skipped. */
    public static Object[] readStruct(TProtocol in, int firstId, Reader<?>... readers) throws TException {
        Object[] values = new Object[readers.length];
        in.readStructBegin();
        while (true) {
            TField field = in.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            int index = field.id - firstId;
            // Unknown ids, and slots whose reader is null, are skipped by wire type, so extra
            // fields from a sender do not break reading. Slots for fields that never arrive stay
            // null.
            if (index >= 0 && index < readers.length && readers[index] != null) {
                values[index] = readers[index].read(in);
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        return values;
    }

    /** Client side of one call; result is null for a call that returns nothing. */
    public static Object call(TServiceClient client, String method, Reader<?> result, Object... args) throws TException {
        TProtocol out = client.getOutputProtocol();
        TProtocol in = client.getInputProtocol();
        // The sequence id is always 0, and the reply is tied to this call only by order.
        out.writeMessageBegin(new TMessage(method, TMessageType.CALL, 0));
        writeStruct(out, 1, args);
        out.writeMessageEnd();
        // Flushing before reading is required, because a buffered or framed transport would
        // otherwise hold the request while this thread waits for a reply.
        out.getTransport().flush();
        TMessage reply = in.readMessageBegin();
        if (reply.type == TMessageType.EXCEPTION) {
            TApplicationException error = TApplicationException.readFrom(in);
            in.readMessageEnd();
            throw error;
        }
        // The reply struct's field 0 holds the result. With a null result reader that field is
        // skipped and null is returned.
        Object value = readStruct(in, 0, new Reader<?>[]{result})[0];
        in.readMessageEnd();
        return value;
    }

    /** Server side: dispatches each call by method name to its handler. */
    public static class Processor implements TProcessor {
        /**
         * Both maps are plain HashMaps keyed by method name, so add belongs in the subclass
         * constructor, before process runs.
         */
        private final Map<String, Handler> handlers = new HashMap<>();
        private final Map<String, Reader<?>[]> arguments = new HashMap<>();

        /**
         * Adding a name twice replaces the earlier handler and readers. The readers decode
         * argument ids 1, 2 and so on.
         */
        public final void add(String method, Handler handler, Reader<?>... args) {
            handlers.put(method, handler);
            arguments.put(method, args);
        }

        @Override
        public void process(TProtocol in, TProtocol out) throws TException {
            TMessage call = in.readMessageBegin();
            Handler handler = handlers.get(call.name);
            Object[] args = null;
            if (handler == null) {
                // The arguments of an unknown call are still skipped, so the stream stays aligned
                // for the reply and the next message.
                TProtocolUtil.skip(in, TType.STRUCT);
            } else {
                args = readStruct(in, 1, arguments.get(call.name));
            }
            in.readMessageEnd();
            Object result = null;
            TApplicationException error = null;
            if (handler == null) {
                error = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Unknown method " + call.name);
            } else {
                try {
                    result = handler.handle(args);
                } catch (TException | RuntimeException e) {
                    // Only TException and RuntimeException become INTERNAL_ERROR replies carrying
                    // the message; an Error escapes process with no reply written.
                    error = new TApplicationException(TApplicationException.INTERNAL_ERROR, call.name + " failed: " + e.getMessage());
                }
            }
            out.writeMessageBegin(new TMessage(call.name, error == null ? TMessageType.REPLY : TMessageType.EXCEPTION, call.seqid));
            if (error == null) {
                // A null result writes an empty struct, which call reads back as null.
                writeStruct(out, 0, result);
            } else {
                error.write(out);
            }
            out.writeMessageEnd();
            out.getTransport().flush();
        }
    }
}
