/*
 * Abstract message that has a numeric type and converts itself to and from a byte array;
 * subclasses define the encoding.
 */
package com.prisatro.messaging;

/**
 * A message that MessageRouter carries between the native side and Java.
 */
public abstract class Message {
    public abstract int getType();

    public abstract byte[] serialize() throws Error;

    /**
     * Fills an existing instance rather than building a new one, so a receiver needs an empty
     * message of the right type first.
     */
    public abstract void deserialize(byte[] b) throws Error;
}
