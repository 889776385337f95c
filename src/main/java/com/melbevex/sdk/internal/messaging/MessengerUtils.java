/*
 * Translates between the wire strings in MessagingConstants and the SDK enums: event names become
 * MessengerEventType, action names become MessengerAction, and notification names convert both
 * ways with MessengerNotification, plus two predicates that group event types. Each method is
 * static and keeps no state. The string-to-enum mappings return an UNKNOWN value instead of
 * throwing for null or unrecognised input, while the list converters return null for a null list.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;
import com.melbevex.sdk.messaging.MessengerNotification;

import java.util.ArrayList;
import java.util.List;

public class MessengerUtils {

    /**
     * Matching goes through String.equals in the switch, so it is case-sensitive: "onSendMessage"
     * gives ON_SEND_MESSAGE, while "OnSendMessage" falls to the default and gives EVENT_UNKNOWN.
     */
    public static MessengerEventType convertEventToMessengerEventType(String event) {
        // A switch on a null String throws NullPointerException, so this check is needed for null
        // to map to EVENT_UNKNOWN like any unrecognised name.
        if(event == null) {
            return MessengerEventType.EVENT_UNKNOWN;
        }
        switch(event) {
            case MessagingConstants.ON_ERROR:
                return MessengerEventType.ON_ERROR;
            case MessagingConstants.ON_SEND_MESSAGE:
                return MessengerEventType.ON_SEND_MESSAGE;
            case MessagingConstants.ON_EDIT_MESSAGE:
                return MessengerEventType.ON_EDIT_MESSAGE;
            case MessagingConstants.ON_REMOVE_MESSAGE:
                return MessengerEventType.ON_REMOVE_MESSAGE;
            case MessagingConstants.ON_CREATE_CONVERSATION:
                return MessengerEventType.ON_CREATE_CONVERSATION;
            case MessagingConstants.ON_EDIT_CONVERSATION:
                return MessengerEventType.ON_EDIT_CONVERSATION;
            case MessagingConstants.ON_REMOVE_CONVERSATION:
                return MessengerEventType.ON_REMOVE_CONVERSATION;
            case MessagingConstants.ON_GET_CONVERSATION:
                return MessengerEventType.ON_GET_CONVERSATION;
            case MessagingConstants.ON_TYPING:
                return MessengerEventType.ON_TYPING;
            case MessagingConstants.ON_SET_STATUS:
                return MessengerEventType.ON_SET_STATUS;
            case MessagingConstants.ON_RETRANSMIT_EVENTS:
                return MessengerEventType.ON_RETRANSMIT_EVENTS;
            case MessagingConstants.ON_SUBSRIBE:
                return MessengerEventType.ON_SUBSCRIBE;
            case MessagingConstants.ON_UNSUBSCRIBE:
                return MessengerEventType.ON_UNSUBSCRIBE;
            case MessagingConstants.ON_GET_SUBSCRIPTION_LIST:
                return MessengerEventType.ON_GET_SUBSCRIPTION_LIST;
            // "isRead" has no "on" prefix, yet it is accepted as an event here as well as an
            // action in convertIncomingEventToMessengerAction.
            case MessagingConstants.IS_READ:
                return MessengerEventType.IS_READ;
            case MessagingConstants.ON_GET_PUBLIC_CONVERSATIONS:
                return MessengerEventType.ON_GET_PUBLIC_CONVERSATIONS;
            case MessagingConstants.ON_GET_USER:
                return MessengerEventType.ON_GET_USER;
            case MessagingConstants.ON_EDIT_USER:
                return MessengerEventType.ON_EDIT_USER;
            default:
                return MessengerEventType.EVENT_UNKNOWN;
        }
    }

    /**
     * Works like the event conversion but for action names, returning ACTION_UNKNOWN for null or
     * unrecognised input; note that TYPING ("typingMessage") gives TYPING_MESSAGE and
     * MANAGE_NOTIFICATION ("manageNotification") gives MANAGE_NOTIFICATIONS, so enum names and
     * constant names do not always match.
     */
    public static MessengerAction convertIncomingEventToMessengerAction(String action) {
        if(action == null) {
            return MessengerAction.ACTION_UNKNOWN;
        }
        switch(action) {
            case MessagingConstants.GET_USERS:
                return MessengerAction.GET_USERS;
            case MessagingConstants.SEND_MESSAGE:
                return MessengerAction.SEND_MESSAGE;
            case MessagingConstants.EDIT_MESSAGE:
                return MessengerAction.EDIT_MESSAGE;
            case MessagingConstants.REMOVE_MESSAGE:
                return MessengerAction.REMOVE_MESSAGE;
            case MessagingConstants.CREATE_CONVERSATION:
                return MessengerAction.CREATE_CONVERSATION;
            case MessagingConstants.EDIT_CONVERSATION:
                return MessengerAction.EDIT_CONVERSATION;
            case MessagingConstants.REMOVE_CONVERSATION:
                return MessengerAction.REMOVE_CONVERSATION;
            case MessagingConstants.JOIN_CONVERSATION:
                return MessengerAction.JOIN_CONVERSATION;
            case MessagingConstants.GET_CONVERSATIONS:
                return MessengerAction.GET_CONVERSATIONS;
            case MessagingConstants.GET_CONVERSATION:
                return MessengerAction.GET_CONVERSATION;
            case MessagingConstants.TYPING:
                return MessengerAction.TYPING_MESSAGE;
            case MessagingConstants.SET_STATUS:
                return MessengerAction.SET_STATUS;
            case MessagingConstants.RETRANSMIT_EVENTS:
                return MessengerAction.RETRANSMIT_EVENTS;
            case MessagingConstants.LEAVE_CONVERSATION:
                return MessengerAction.LEAVE_CONVERSATION;
            case MessagingConstants.SUBSCRIBE:
                return MessengerAction.SUBSCRIBE;
            case MessagingConstants.UNSUBSCRIBE:
                return MessengerAction.UNSUBSCRIBE;
            case MessagingConstants.GET_SUBSCRIPTION_LIST:
                return MessengerAction.GET_SUBSCRIPTION_LIST;
            case MessagingConstants.ADD_PARTICIPANTS:
                return MessengerAction.ADD_PARTICIPANTS;
            case MessagingConstants.IS_READ:
                return MessengerAction.IS_READ;
            case MessagingConstants.REMOVE_PARTICIPANTS:
                return MessengerAction.REMOVE_PARTICIPANTS;
            case MessagingConstants.GET_PUBLIC_CONVERSATIONS:
                return MessengerAction.GET_PUBLIC_CONVERSATIONS;
            case MessagingConstants.GET_USER:
                return MessengerAction.GET_USER;
            case MessagingConstants.MANAGE_NOTIFICATION:
                return MessengerAction.MANAGE_NOTIFICATIONS;
            case MessagingConstants.EDIT_USER:
                return MessengerAction.EDIT_USER;
            case MessagingConstants.EDIT_PARTICIPANTS:
                return MessengerAction.EDIT_PARTICIPANTS;
            default:
                return MessengerAction.ACTION_UNKNOWN;
        }
    }

    /**
     * Builds a new list in input order; only "onSendMessage" and "onEditMessage" are recognised
     * and any other string is dropped. For example ["onEditMessage", "onTyping", "onEditMessage"]
     * gives [ON_EDIT_MESSAGE, ON_EDIT_MESSAGE], because duplicates are kept. A null list gives
     * null rather than an empty list, and a null element throws NullPointerException at the
     * switch.
     */
    public static List<MessengerNotification> convertNotificationSettingsFromString(List<String> notificationsSetting) {
        if (notificationsSetting == null) {
            return null;
        }
        List<MessengerNotification> result = new ArrayList<>();
        for(String notification: notificationsSetting) {
            switch (notification) {
                case MessagingConstants.ON_SEND_MESSAGE:
                    result.add(MessengerNotification.ON_SEND_MESSAGE);
                    break;
                case MessagingConstants.ON_EDIT_MESSAGE:
                    result.add(MessengerNotification.ON_EDIT_MESSAGE);
                    break;
            }
        }
        return result;
    }

    /**
     * Reverses the method above: ON_SEND_MESSAGE and ON_EDIT_MESSAGE become "onSendMessage" and
     * "onEditMessage", any other constant is skipped, order and duplicates are kept, and a null
     * element throws NullPointerException at the enum switch. A list holding only those two values
     * comes back equal after passing through both methods.
     */
    public static List<String> convertNotificationsSetting(List<MessengerNotification> notificationsSetting) {
        if (notificationsSetting == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (MessengerNotification notification : notificationsSetting) {
            switch (notification) {
                case ON_SEND_MESSAGE:
                    result.add(MessagingConstants.ON_SEND_MESSAGE);
                    break;
                case ON_EDIT_MESSAGE:
                    result.add(MessagingConstants.ON_EDIT_MESSAGE);
                    break;
            }
        }
        return result;
    }

    /**
     * True only for the create, edit and remove conversation events; ON_GET_CONVERSATION is
     * excluded, and null or any other type gives false.
     */
    public static boolean isRetransmitEventOfConversationType(MessengerEventType type) {
        return (type == MessengerEventType.ON_CREATE_CONVERSATION
                || type == MessengerEventType.ON_EDIT_CONVERSATION
                || type == MessengerEventType.ON_REMOVE_CONVERSATION);
    }

    /**
     * True only for the send, edit and remove message events; no type is true for both predicates,
     * and types such as ON_ERROR or EVENT_UNKNOWN are false for both.
     */
    public static boolean isRetransmitEventOfMessageType(MessengerEventType type) {
        return (type == MessengerEventType.ON_EDIT_MESSAGE
                || type == MessengerEventType.ON_REMOVE_MESSAGE
                || type == MessengerEventType.ON_SEND_MESSAGE);
    }
}
