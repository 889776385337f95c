/*
 * Receives Firebase Cloud Messaging pushes and turns each into an in-app dialog or a system
 * notification that opens SplashActivity. onMessageReceived logs the message to Crashlytics and
 * routes it through handleIncomingMessage, which copies the data payload into a Bundle and picks a
 * handler from its push_type value: offerwall_earn, callback, or anything else, including no data
 * at all. The offerwall handler checks App's foreground-activity state on the main thread before
 * choosing a dialog; the other paths post a notification or, for incomplete callback pushes,
 * nothing. New registration tokens are passed to the Facebook app events logger.
 */
package com.Renmenia.prankwars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.Renmenia.prankwars.activity.SplashActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.analytics.AnalyticsFlags;
import app.dialog.DialogHelper2;

import java.util.Map;

public class FcmMessageListener extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        FirebaseCrashlytics.getInstance().log(new StringBuilder()
            .append("FCM message recieved. Data= ")
            .append(message.getData())
            .append(" Notification is ")
            .append(message.getNotification() == null ? "null" : "not null. Title = " + message.getNotification().getTitle() + " Body = " + message.getNotification().getBody())
            .toString());

        // Any exception or error while handling is recorded to Crashlytics as non-fatal rather
        // than escaping the service.
        try {
            handleIncomingMessage(message);
        }
        catch (Throwable exception)
        {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    @Override
    public void onNewToken(String token) {
        try
        {
            // Exceptions from registering the token are swallowed so a token refresh does not
            // crash the service.
            AppEventsLogger.setPushNotificationsRegistrationId(token);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows a notification only when both phone and title are present; a push missing either is
     * dropped without notice. If a contact matches the phone, every occurrence of the number in
     * the title is replaced, for example "Call from 555" with phone "555" becomes "Call from"
     * followed by the contact's name. The body defaults to an empty string.
     */
    public final void handleCallbackPush(Bundle push)
    {
        //Override the phone number with a contact name, if we can find one
        boolean containsTitle = push != null && push.containsKey("title");
        boolean containsBody = push != null && push.containsKey("body");
        boolean containsPhone = push != null && push.containsKey("phone");
        boolean containsSound = push != null && push.containsKey("sound");

        String title = containsTitle ? push.getString("title") : null;
        String body = containsBody ? push.getString("body") : "";
        String phone = containsPhone ? push.getString("phone") : null;
        String sound = containsSound ? push.getString("sound") : null;

        if (phone != null && title != null)
        {
            String contactName = DialogHelper2.getContactName(this, phone);
            if (contactName != null)
            {
                title = title.replace(phone, contactName);
            }

            DialogHelper2.showNotification(title, body, new Intent(getApplicationContext(), SplashActivity.class), this, sound);
        }
    }

    public final void handleIncomingMessage(RemoteMessage message)
    {

        // A message with no data entries falls back to its notification part, which may itself be
        // null; showStandardNotification handles that.
        if (message.getData() == null || message.getData().size() == 0)
        {
            showStandardNotification(message.getNotification(), null);
            return;
        }

        // Copied into a Bundle so the same keys can travel as an Intent extra.
        Bundle data = new Bundle();
        for(Map.Entry<String, String> item : message.getData().entrySet())
        {
            data.putString(item.getKey(), item.getValue());
        }

        if (AnalyticsFlags.enabled)
        {
            String log = "onMessageReceived: data=" + data.toString();
        }

        // push_type is compared only when present; an unknown value or a missing key takes the
        // standard path with the data attached.
        if (data.containsKey("push_type") && data.getString("push_type").equals("offerwall_earn"))
        {
            showOfferwallNotification(data);
        }
        else if (data.containsKey("push_type") && data.getString("push_type").equals("callback"))
        {
            handleCallbackPush(data);
        }
        else
        {
            showStandardNotification(message.getNotification(), data);
        }
    }

    public final void showOfferwallNotification(final Bundle data)
    {
        final Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        final String title = data.getString("title");
        final String body = data.getString("body");

        // Posted to the main thread because it may show a dialog on the foreground activity.
        new Handler(Looper.getMainLooper())
            .post(
                new Runnable() {
                    @Override
                    public void run() {

                        // In the foreground, credits are refreshed and a message dialog shown
                        // whose click listener does nothing more; otherwise a notification with
                        // the optional sound is posted.
                        if (App.isResumed() && (App.getCurrentActivity() != null)) {
                            DialogHelper2.refreshCredits(App.getCurrentActivity());
                            DialogHelper2.showMessageDialog(App.getCurrentActivity(), title, body, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    return;
                                }
                            });

                            return;
                        }


                        String sound = data.containsKey("sound") ? data.getString("sound") : null;

                        DialogHelper2.showNotification(title, body, intent, FcmMessageListener.this, sound);
                    }
                }
            );
    }


    /**
     * Starts from the notification part and lets data keys override it: a data title, body or
     * sound wins when present, so notification title "A" with data title "B" shows "B". The whole
     * data Bundle rides on the Intent as "push", and prankId is also forwarded on its own when
     * present.
     */
    public final void showStandardNotification(RemoteMessage.Notification notification, Bundle data)
    {
        String title = "";
        String body = "";
        String sound = null;
        if (notification != null)
        {
            title = notification.getTitle() != null ? notification.getTitle() : "";
            body = notification.getBody() != null ? notification.getBody() : "";
            sound = notification.getSound() != null ? notification.getSound() : null;
        }

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);

        if (data != null)
        {
            intent.putExtra("push", data);

            if (data.containsKey("title"))
            {
                title = data.getString("title");
            }

            if (data.containsKey("body"))
            {
                body = data.getString("body");
            }

            if (data.containsKey("sound"))
            {
                sound = data.getString("sound");
            }

            if (data.containsKey("prankId"))
            {
                intent.putExtra("prankId", data.getString("prankId"));
            }
        }

        DialogHelper2.showNotification(title, body, intent, this, sound);
    }
}
