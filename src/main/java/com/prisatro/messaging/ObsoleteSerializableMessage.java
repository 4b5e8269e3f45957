/*
 * Wraps a lite protobuf payload as a router Message. Its type and sequence id come from the
 * payload's getBase() method, called by reflection, and toString asks the router for the name of
 * that type. serialize uses toByteArray. deserialize calls the static parseFrom(byte[]) of the
 * payload class, so it needs m_clazz, which only the payload constructor sets. Reflection failures
 * in deserialize are rethrown as Error, the type the router's parseMessage catches.
 */
package com.prisatro.messaging;

import com.google.protobuf.GeneratedMessageLite;
import com.prisatro.util.Log;
import com.prisatro.xmpp_obsolete.ObsoleteSessionMessages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObsoleteSerializableMessage<TPAYLOAD extends GeneratedMessageLite> extends Message {

    private TPAYLOAD m_payload;
    private Class<?> m_clazz;
    private String m_className;

    public ObsoleteSerializableMessage() {
    }

    /**
     * The payload's class is loaded by name through this class's own loader. If that fails,
     * m_clazz stays null and only a log line records it.
     */
    public ObsoleteSerializableMessage(TPAYLOAD message) {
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
        // The name lookup depends on getType, so it goes through reflection too.
        return MessageRouter.getInstance().getMessageName(getType());
    }

    @Override
    public Message clone() {
        return null;
    }

    @Override
    public int getType() {
        // The type and sequence id both come from the Base sub-message that the payload carries.
        return getBase().getType();
    }

    @Override
    public long getSequenceId() {
        return getBase().getSequenceId();
    }

    @Override
    public byte[] serialize() throws Error {
        return m_payload.toByteArray();
    }

    @Override
    public void deserialize(byte[] b) throws Error {
        try {

            Class<?>[] parameterTypes = { byte[].class };
            // Each reflection failure below is rethrown as Error carrying the cause's message, so
            // callers see only one kind of failure.
            Method parseFromMethod = m_clazz.getMethod("parseFrom", parameterTypes);

            try {
                // parseFrom is static, so invoke gets null as its target. The result replaces the
                // payload rather than merging into it.
                m_payload = (TPAYLOAD) parseFromMethod.invoke(null, b);
            } catch (IllegalArgumentException e) {
                throw new Error(e.getMessage());
            } catch (IllegalAccessException e) {
                throw new Error(e.getMessage());
            } catch (InvocationTargetException e) {
                throw new Error(e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            throw new Error(e.getMessage());
        }

    }

    private ObsoleteSessionMessages.Base getBase() {
        try {
            // Null parameter types select the no-argument getBase.
            Method getBaseMethod = m_clazz.getMethod("getBase", (Class<?>[]) null);

            try {
                return (ObsoleteSessionMessages.Base) getBaseMethod.invoke(m_payload, (Object[]) null);

            } catch (IllegalAccessException e) {
                Log.log(Log.messaging, "j: getBase(1) caught exception: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.log(Log.messaging, "j: getBase(2) caught exception: " + e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            Log.log(Log.messaging, "j: getBase(3) caught exception: " + e.getMessage());
        }

        // Reached only after a logged reflection failure.
        return null;
    }

    /**
     * A sequence id of 0 means "allocate", and the router's native counter supplies the next id;
     * any other value is kept, so makeBase(5, 42) builds a Base with type 5 and id 42.
     */
    static protected ObsoleteSessionMessages.Base makeBase(int type, long setSequenceId) {
        long sequenceId = setSequenceId;

        if (sequenceId == 0)
            sequenceId = MessageRouter.getInstance().getNextSequenceId();

        return ObsoleteSessionMessages.Base.newBuilder().setType(type).setSequenceId(sequenceId).build();
    }

    static protected ObsoleteSessionMessages.Base makeBase(int type) {
        return makeBase(type, 0);
    }
}
