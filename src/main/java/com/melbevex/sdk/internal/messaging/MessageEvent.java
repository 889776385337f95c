/*
 * Carries one message event: action, seq and type go to the MessengerEvent base, while the
 * message, a second sequence value and a timestamp are stored here and returned unchanged by the
 * getters.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.IMessage;
import com.melbevex.sdk.messaging.IMessageEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

public class MessageEvent extends MessengerEvent implements IMessageEvent{
    private IMessage mMessage;
    private long mSequence;
    private long mTimestamp;

    /**
     * The seq and sequence arguments are stored separately and nothing here relates them, so
     * callers must keep them in the right order.
     */
    public MessageEvent(MessengerAction action, long seq, MessengerEventType type, IMessage message, long sequence, long timestamp) {
        super(action, seq, type);
        mMessage = message;
        mSequence = sequence;
        mTimestamp = timestamp;
    }

    @Override
    public IMessage getMessage() {
        return mMessage;
    }

    @Override
    public long getSequence() {
        return mSequence;
    }

    @Override
    public long getTimestamp() { return mTimestamp; }
}
