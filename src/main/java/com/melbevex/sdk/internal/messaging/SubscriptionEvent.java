/*
 * Carries a subscription event whose payload is a list of Long values for users; the list is
 * stored as passed, and getUsers returns that same reference, null included.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.ISubscriptionEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

import java.util.List;

public class SubscriptionEvent extends MessengerEvent implements ISubscriptionEvent {
    private List<Long> mUsers;

    public SubscriptionEvent(MessengerAction action, long seq, MessengerEventType type, List<Long> users) {
        super(action, seq, type);
        mUsers = users;
    }

    @Override
    public List<Long> getUsers() {
        return mUsers;
    }
}
