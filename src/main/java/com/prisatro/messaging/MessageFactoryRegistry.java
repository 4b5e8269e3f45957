/*
 * Process-wide singleton that maps a message type number to a new Message instance.
 */
package com.prisatro.messaging;

/**
 * Builds an empty message for a message type. No message factory is part of this tree, so every
 * type is unknown and create gives null, which MessageRouter skips.
 */
public class MessageFactoryRegistry {
    /**
     * Created eagerly with the class, so getInstance always returns this same object.
     */
    private static final MessageFactoryRegistry s_instance = new MessageFactoryRegistry();

    public static MessageFactoryRegistry getInstance() {
        return s_instance;
    }

    public Message create(int type) {
        return null;
    }
}
