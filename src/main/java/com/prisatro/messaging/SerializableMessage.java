/*
 * Wraps a nano protobuf payload as a router Message. serialize sizes a byte array to the payload
 * and writes into it. deserialize merges bytes into the payload instance already held. The type
 * and sequence id are read from the payload's "base" field by reflection. Every failure is
 * rethrown as Error with a fixed message, the type the router's parseMessage catches.
 */
package com.prisatro.messaging;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.prisatro.util.Log;
import com.prisatro.xmpp.SessionMessages;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class SerializableMessage<TPAYLOAD extends MessageNano> extends Message {

    private TPAYLOAD m_payload;
    private Class<?> m_clazz;
    private String m_className;

    public SerializableMessage() {
    }

    /**
     * deserialize merges into m_payload, so only an object built with a payload has an instance to
     * merge into.
     */
    public SerializableMessage(TPAYLOAD message) {
        m_payload = message;
        m_className = m_payload.getClass().getName();
        try {
            m_clazz = getClass().getClassLoader().loadClass(m_className);
        } catch (ClassNotFoundException e) {
            Log.log(Log.messaging, "j: failed to determine class for payload.");
        }
    }

    public TPAYLOAD payload() {
        return m_payload;
    }

    @Override
    public String toString() {
        return MessageRouter.getInstance().getMessageName(getType());
    }

    @Override
    public Message clone() {
        return null;
    }

    @Override
    public int getType() {
        // Type and sequence id are plain public fields of the nano Base.
        return getBase().type;
    }

    @Override
    public long getSequenceId() {
        return getBase().sequenceId;
    }

    @Override
    public byte[] serialize() throws Error {

        // The array is exactly the payload's serialized size, so writeTo fills it to the end; if
        // the output does not fit, the write fails and becomes Error.
        byte[] msg = new byte[m_payload.getSerializedSize()];

        try {
            CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(msg);
            m_payload.writeTo(output);
        } catch (Exception e) {
            throw new Error("Can't serialize");
        }

        return msg;
    }

    @Override
    public void deserialize(byte[] b) throws Error {
        try {
            // The bytes are copied into a new array, and parsing reads from that copy rather than
            // from b.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(b, 0, b.length);
            byteArrayOutputStream.flush();
            byte[] byteRx = byteArrayOutputStream.toByteArray();
            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(byteRx);
            // mergeFrom adds to the current payload, so fields already set stay unless the bytes
            // overwrite them.
            m_payload.mergeFrom(input);
        } catch (Exception e) {
            throw new Error("Can't deserialize");
        }
    }

    // return SessionMessages.Base
    private SessionMessages.Base getBase() {
        try {
            // getDeclaredField looks only at the payload's own class, and setAccessible permits
            // reading the field even if it is not public.
            Field baseField = m_payload.getClass().getDeclaredField("base");
            baseField.setAccessible(true);
            return (SessionMessages.Base) baseField.get(m_payload);
        } catch (Exception e) {
            // Any failure, including a missing field, becomes Error, which getType and
            // getSequenceId pass on to their callers.
            throw new Error("Can't get base");
        }
    }

    // return SessionMessages.Base
    static protected SessionMessages.Base makeBase(int type, long setSequenceId) {
        long sequenceId = setSequenceId;

        // As in the lite variant, 0 asks the router's native counter for the next id, and any
        // other value is kept.
        if (sequenceId == 0)
            sequenceId = MessageRouter.getInstance().getNextSequenceId();

        SessionMessages.Base base = new SessionMessages.Base();
        base.sequenceId = sequenceId;
        base.type = type;

        return base;
    }

    // return SessionMessages.Base
    static protected SessionMessages.Base makeBase(int type) {
        return makeBase(type, 0);
    }
}
