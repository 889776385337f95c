/*
 * Carries an online or offline status event: the MessengerEvent base keeps action, seq and type,
 * and isOnline returns the flag given to the constructor.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.IStatusEvent;
import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;

public class StatusEvent extends MessengerEvent implements IStatusEvent {
    private boolean mIsOnline;
    private long mTimestamp;
    public StatusEvent(MessengerAction action, long seq, MessengerEventType type, boolean isOnline) {
        super(action, seq, type);
        mIsOnline = isOnline;
    }

    @Override
    public boolean isOnline() {
        return mIsOnline;
    }

}
