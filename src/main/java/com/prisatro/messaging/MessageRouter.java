/*
 * Routes messages between native code and Java receivers that are registered under target paths.
 * One background thread pulls each message from native getNextMessage and builds a Message for its
 * type through MessageFactoryRegistry. It deserializes the message and hands it to the receivers
 * registered for its target. It then waits until ack() signals or the ack timeout expires before
 * fetching the next one. Outgoing messages travel the other way, through postMessage to native
 * post. m_lock guards the timeout, the background flag and the ack wait, while the receiver table
 * has its own monitor.
 */
package com.prisatro.messaging;

import com.prisatro.util.Log;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageRouter {
    /**
     * Filled in by native getNextMessage with the destination path, the numeric message type and
     * the serialized bytes.
     */
    public static final class GNMResult {
        public String m_target;
        public int m_type;
        public byte[] m_payload;
    }

    private static MessageRouter s_instance = null;

    private final Lock m_lock = new ReentrantLock();
    private final Condition m_condition = m_lock.newCondition();
    /**
     * Starts at 0, so until setAckTimeout is called each dispatch's wait returns at once and is
     * logged as a timeout.
     */
    private long m_ackTimeoutMilliseconds = 0;
    /**
     * Set by enterBackground and cleared before each dispatch; it only decides which timeout
     * message is logged.
     */
    private boolean m_enteredBackgroundFlag = false;

    private ReceiverTable m_receivers = new ReceiverTable();
    private MessageGetterThread m_thread = new MessageGetterThread();

    /**
     * The thread checks its running flag only between messages, so join waits until the current
     * fetch and any ack wait have returned.
     */
    public void stop() {
        m_thread.setStopped();
        try {
            m_thread.join();
        } catch (InterruptedException e) {
            // should become interrupted
            // fine either way
        }
    }

    public void setAckTimeout(long milliseconds) {
        m_lock.lock();
        m_ackTimeoutMilliseconds = milliseconds;
        m_lock.unlock();
    }

    /**
     * Condition.signalAll must be called while the lock is held, which is why it is taken here;
     * the signal wakes the getter thread so it moves on before the timeout.
     */
    public void ack() {
        m_lock.lock();
        try {
            m_condition.signalAll();
        } finally {
            m_lock.unlock();
        }
    }

    public void enterBackground() {
        Log.log(Log.messaging, "MessageRouter:enterBackground()");

        // The getter thread reads this flag under the same lock, which keeps the write visible to
        // it.
        m_lock.lock();
        m_enteredBackgroundFlag = true;
        m_lock.unlock();
    }

    private class MessageGetterThread extends Thread {
        private boolean m_running = true;

        public MessageGetterThread() {
            super("MessageGetter");
        }

        @Override
        public void run() {
            while (isRunning()) {
                Log.log(Log.messaging, "waiting for message...");
                // Blocks in native code until the next message is available; the result is read
                // through the static instance.
                GNMResult res = s_instance.getNextMessage();
                Log.log(Log.messaging, "MessageRouter: Got message target=" + res.m_target + "; type=" + res.m_type);

                Message msg = parseMessage(res);
                // Messages that cannot be parsed are dropped, and there is no ack wait for them.
                if (msg != null) {
                    // The lock is held from before dispatch until awaitNanos releases it, so an
                    // ack from another thread blocks until the wait has begun and cannot slip in
                    // between dispatch and wait.
                    MessageRouter.s_instance.m_lock.lock();
                    m_enteredBackgroundFlag = false;
                    try {
                        dispatchMessage(res.m_target, msg);

                        // For example, a timeout of 500 ms becomes 500,000,000 ns.
                        long nanos = TimeUnit.MILLISECONDS.toNanos(m_ackTimeoutMilliseconds);
                        Log.log(Log.messaging, "waiting " + msg + "....");
                        // awaitNanos releases m_lock while it waits, takes it back before
                        // returning, and returns the nanoseconds left.
                        nanos = m_condition.awaitNanos(nanos);
                        if (nanos <= 0) {// yes, 0 is also a timeout
                            // timeout
                            if (m_enteredBackgroundFlag) {
                                Log.log(Log.error, Log.messaging,
                                        "MessageRouter: TIMEOUT: ack not received after app entered background, ignore this.");
                            } else {
                                Log.log(Log.error, Log.messaging,
                                        "MessageRouter: TIMEOUT: ack not received, contiue to get next message. "
                                                + msg);
                            }
                        } else {
                            // awaken
                            Log.log(Log.messaging, "MessageRouter: wake up by ack, continue to get next message.");
                        }
                    } catch (InterruptedException e) {
                        Log.log(Log.error, Log.messaging, "MessageRouter: the waiting for ack is interrupted");
                    } finally {
                        MessageRouter.s_instance.m_lock.unlock();
                    }
                }
            }
        }

        /**
         * Returns null for a null payload, for a type the registry cannot create, or when
         * deserialize throws Error; in those cases run skips both dispatch and the ack wait.
         */
        private Message parseMessage(GNMResult res) {
            Message message = null;

            if (res.m_payload == null) {
                Log.log(Log.error, Log.messaging, "MessageRouter: Cannot parse null message payload.");
            } else {
                message = MessageFactoryRegistry.getInstance().create(res.m_type);

                if (message != null) {
                    try {
                        message.deserialize(res.m_payload);
                    } catch (Error e) {
                        Log.log(Log.error, Log.messaging, "MessageRouter: Error parsing message type " + res.m_type
                                + ": " + e.getMessage());
                        message = null;
                    }
                }
            }
            return message;
        }

        private void dispatchMessage(final String targetPath, final Message message) {
            Vector<MessageReceiver> receivers = null;
            // The receiver table is guarded by its own monitor, not by m_lock, so register and
            // unregister can run while a dispatch waits for an ack. The receivers are copied under
            // that monitor, so one unregistered during the dispatch (by another thread, or by a
            // receiver in its own callback) neither shifts nor cuts short the loop below.
            synchronized (MessageRouter.s_instance.m_receivers) {
                ReceiverVector interested = MessageRouter.s_instance.m_receivers.getInterested(targetPath);
                if (interested != null) {
                    receivers = new Vector<MessageReceiver>(interested.m_vector);
                }
            }
            // With no receivers for the target, the message is dropped without a log line, but run
            // still waits for an ack afterwards.
            if (receivers != null) {
                Log.log(Log.messaging, "Message '" + message + "' dispatched to " + targetPath);

                // When assertions are disabled, every copied receiver gets the message, in
                // registration order.
                assert receivers.size() == 1;
                for (int i = 0; i < receivers.size(); i++) {
                    final MessageReceiver receiver = receivers.elementAt(i);
                    receiver.receiveMessage(message);
                }
            }
        }

        /**
         * Clears the flag under the thread's monitor, the same one isRunning reads, and then
         * signals the condition so that a pending ack wait ends at once.
         */
        public void setStopped() {
            synchronized (this) {
                m_running = false;

                // set signal so it release if waiting for ack
                m_lock.lock();
                try {
                    m_condition.signal();
                } finally {
                    m_lock.unlock();
                }
            }
        }

        private boolean isRunning() {
            boolean running;
            synchronized (this) {
                running = m_running;
            }
            return running;
        }
    }

    /**
     * Holds the receivers for one path. Vector keeps duplicates, so registering a receiver twice
     * delivers each message to it twice, and remove drops only the first match.
     */
    private class ReceiverVector {
        private Vector<MessageReceiver> m_vector = null;

        ReceiverVector() {
            m_vector = new Vector<MessageReceiver>();
        }

        void add(MessageReceiver r) {
            m_vector.add(r);
        }

        void remove(MessageReceiver r) {
            m_vector.remove(r);
        }

        int size() {
            return m_vector.size();
        }

        MessageReceiver elementAt(int i) {
            return m_vector.elementAt(i);
        }
    }

    private class ReceiverTable {
        private HashMap<String, ReceiverVector> m_map;

        ReceiverTable() {
            m_map = new HashMap<String, ReceiverVector>();
        }

        /**
         * The path's vector is created on its first registration.
         */
        void add(String targetPath, MessageReceiver receiver) {
            ReceiverVector vec = null;
            if (m_map.containsKey(targetPath)) {
                vec = m_map.get(targetPath);
            } else {
                vec = new ReceiverVector();
                m_map.put(targetPath, vec);
            }
            vec.add(receiver);
        }

        /**
         * An unknown path is ignored. A vector emptied by removals stays in the map, so
         * getInterested can return an empty vector.
         */
        void remove(String targetPath, MessageReceiver receiver) {
            if (m_map.containsKey(targetPath)) {
                ReceiverVector vec = m_map.get(targetPath);
                vec.remove(receiver);
            }
        }

        ReceiverVector getInterested(String targetPath) {
            ReceiverVector ret = null;
            if (m_map.containsKey(targetPath)) {
                ret = m_map.get(targetPath);
            }

            return ret;
        }
    }

    /**
     * Supplies the ids that makeBase uses when it is given 0.
     */
    public native long getNextSequenceId();

    private native void post(String targetPath, int type, byte[] messageData);

    public native String getMessageName(int type);

    /**
     * Called only by the getter thread's loop.
     */
    private native GNMResult getNextMessage();

    /**
     * Builds the router and starts its thread on first use.
     */
    public static MessageRouter getInstance() {
        if (s_instance == null) {
            initialize();
        }
        return s_instance;
    }

    public static void initialize() {
        Log.log(Log.messaging, "JAVA: Initializing MessageRouter.");
        if (s_instance != null) {
            Log.log(Log.messaging, "JAVA: MessageRouter already initialized");
        } else {
            s_instance = new MessageRouter();
            s_instance.m_thread.start();
        }
    }

    /**
     * Stops and joins the thread before dropping the instance; a later getInstance builds a new
     * router with a new thread.
     */
    public static void shutdown() {
        if (s_instance != null) {
            s_instance.stop();
            s_instance = null;
        }
    }

    /**
     * Hands the type and serialized bytes to native code; if serialize throws Error, nothing is
     * posted.
     */
    public void postMessage(String targetPath, Message msg) {
        post(targetPath, msg.getType(), msg.serialize());
    }

    public void registerReceiver(final String targetPath, final MessageReceiver receiver) {
        // Uses the same monitor that dispatchMessage holds while it copies receivers.
        synchronized (m_receivers) {
            m_receivers.add(targetPath, receiver);
        }
    }

    public void unregisterReceiver(String targetPath, MessageReceiver receiver) {
        synchronized (m_receivers) {
            m_receivers.remove(targetPath, receiver);

        }
    }
}
