// Stand-in for Firebase Auth (not served here / cloud out of reach): email-link sign-in; a link it made signs in the email it was sent to, once.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes of links sent and not used yet, each to the email it was sent to. */
    private final Map<String, String> pendingCodes = new HashMap<>();
    /** The last link sent to each email (lower case): the mailbox a test reads. */
    private final Map<String, String> sentLinks = new HashMap<>();
    /** One uid per email (lower case), made at its first sign-in. */
    private final Map<String, String> uids = new HashMap<>();

    /** Test hook: the next link sent or ID token fetched fails with this error, once (as on a network error). */
    public static volatile Exception nextFailure;

    private FirebaseAuth() {
    }

    static synchronized Exception takeFailure() {
        Exception failure = nextFailure;
        nextFailure = null;
        return failure;
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: the last sign-in link sent to email, or null if none was sent. */
    public static String getLinkSentTo(String email) {
        synchronized (INSTANCE) {
            return email == null ? null : INSTANCE.sentLinks.get(email.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Nothing is mailed here: the link is only kept for getLinkSentTo, while Firebase emails it to
     * the address.
     */
    public synchronized Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings actionCodeSettings) {
        Exception failure = takeFailure();
        if (failure != null) {
            return Tasks.forException(failure);
        }
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseException("The email address is badly formatted."));
        }
        if (actionCodeSettings == null || !actionCodeSettings.canHandleCodeInApp()) {
            return Tasks.forException(new FirebaseException("An email sign-in link must be handled in the app (setHandleCodeInApp(true))."));
        }
        String code = newCode(24);
        pendingCodes.put(code, email.toLowerCase(Locale.ROOT));
        String link = Uri.parse(actionCodeSettings.getUrl()).buildUpon()
                .appendQueryParameter("mode", "signIn")
                .appendQueryParameter("oobCode", code)
                .build()
                .toString();
        sentLinks.put(email.toLowerCase(Locale.ROOT), link);
        return Tasks.forResult(null);
    }

    /** True for a link of the email sign-in form (mode=signIn with a code), used or not. */
    public boolean isSignInWithEmailLink(String link) {
        if (link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        if (!uri.isHierarchical()) {
            return false;
        }
        String code = uri.getQueryParameter("oobCode");
        return "signIn".equals(uri.getQueryParameter("mode")) && code != null && !code.isEmpty();
    }

    public synchronized Task<AuthResult> signInWithEmailLink(String email, String link) {
        if (email == null || !isSignInWithEmailLink(link)) {
            return Tasks.forException(new FirebaseException("The sign-in link is malformed."));
        }
        String key = email.toLowerCase(Locale.ROOT);
        String code = Uri.parse(link).getQueryParameter("oobCode");
        String sentTo = pendingCodes.get(code);
        if (sentTo == null) {
            return Tasks.forException(new FirebaseException("The action code is invalid. This can happen if the code is malformed, expired, or has already been used."));
        }
        if (!sentTo.equals(key)) {
            return Tasks.forException(new FirebaseException("The email provided does not match the sign-in email address."));
        }
        pendingCodes.remove(code);
        String uid = uids.get(key);
        if (uid == null) {
            uid = newCode(28);
            uids.put(key, uid);
        }
        // No current user is recorded here, while in Firebase a successful sign-in makes this user
        // the current one.
        final FirebaseUser user = new FirebaseUser(uid, email);
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static String newCode(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder code = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }
}
