/*
 * Carries a batch of messenger events with from and to sequence bounds, with action, seq and type
 * held by the MessengerEvent base.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.IMessengerEvent;
import com.melbevex.sdk.messaging.IRetransmitEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

import java.util.List;

public class RetransmitEvent extends MessengerEvent implements IRetransmitEvent {
    private List<IMessengerEvent> mEvents;
    private long mFromSequence;
    private long mToSequence;

    public RetransmitEvent(MessengerAction action, long seq, MessengerEventType type, List<IMessengerEvent> events,
                              Long fromSeq, Long toSeq) {
        super(action, seq, type);
        mEvents = events;
        // The bounds arrive boxed so that callers can pass null; null becomes 0 here, which avoids
        // a NullPointerException on unboxing but makes a missing bound look the same as 0.
        mFromSequence = fromSeq == null ? 0 : fromSeq;
        mToSequence = toSeq == null ? 0 : toSeq;
    }

    @Override
    public List<IMessengerEvent> getEvents() {
        return mEvents;
    }

    @Override
    public long getFromSequence() {
        return mFromSequence;
    }

    @Override
    public long getToSequence() {
        return mToSequence;
    }
}
