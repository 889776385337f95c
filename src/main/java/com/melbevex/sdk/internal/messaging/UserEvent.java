package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.IUser;
import com.melbevex.sdk.messaging.IUserEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

/**
 * Messenger event that also carries the user it concerns; action, sequence and event type go to
 * MessengerEvent.
 */
public class UserEvent extends MessengerEvent implements IUserEvent {
    private IUser mUser;

    public UserEvent(MessengerAction mAction, long mSequence, MessengerEventType mEventType, IUser mUser) {
        super(mAction, mSequence, mEventType);
        this.mUser = mUser;
    }

    @Override
    public IUser getUser() {
        return mUser;
    }
}
