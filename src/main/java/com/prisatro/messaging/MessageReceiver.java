/*
 * Callback interface for anything that accepts a delivered Message.
 */
package com.prisatro.messaging;

public interface MessageReceiver {
    void receiveMessage(Message message);
}
