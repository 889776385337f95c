/*
 * Messenger event that also carries the user it concerns: action, sequence number and type go to
 * the parent constructor, and the user is kept for getUser.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.IUser;
import com.melbevex.sdk.messaging.IUserEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

public class UserEvent extends MessengerEvent implements IUserEvent {
    private IUser mUser;

    public UserEvent(MessengerAction action, long seq, MessengerEventType type, IUser user) {
        super(action, seq, type);
        mUser = user;
    }

    @Override
    public IUser getUser() {
        return mUser;
    }
}
