/*
 * Sends app events to Amplitude, Firebase Analytics and Crashlytics through static methods that
 * share one lazily created FirebaseAnalytics instance. Every log method calls initialize first,
 * then packs its arguments into a JSONObject for Amplitude. logSendPrank and logPrankShare also
 * copy the values into a Bundle for Firebase. All methods except logFeedback write the JSON as a
 * "[CT]"-prefixed Crashlytics breadcrumb. A JSONException is printed and skipped, so the event is
 * still sent with the keys added before the failure.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

  /**
   * Null until the first initialize call. logSendPrank and logPrankShare use it directly, and
   * their own initialize call sets it before that use.
   */
  public static FirebaseAnalytics firebaseAnalytics;

  /**
   * Reasons for a call report; logCallReport maps each one to a readable label.
   */
  public enum CallReportReason {
    VOICEMAIL,
    BAD_CALL_QUALITY,
    DIDNT_PICK_UP
  }

  /**
   * Only FACEBOOK and EMAIL have a label in logLogin and logRegister.
   */
  public enum LoginMethod {
    FACEBOOK,
    EMAIL,
    ANONYMOUS
  }

  public static void logLogin(Context ctx, LoginMethod method) {
    initialize(ctx);

    JSONObject data = new JSONObject();
    // ANONYMOUS matches no case and leaves type null. org.json's put then removes the key, so the
    // Login event carries an empty object.
    String type = null;
    switch(method) {
      case FACEBOOK:
        type = "facebook";
        break;
      case EMAIL:
        type = "email";
        break;
    }
    try {
      data.put("type", type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("Login", data);
    FirebaseCrashlytics.getInstance().log("[CT] login " + data.toString());
  }

  public static void logRegister(Context ctx, LoginMethod method) {
    initialize(ctx);

    JSONObject data = new JSONObject();
    // Same mapping as logLogin, so ANONYMOUS sends Register with {}.
    String type = null;
    switch(method) {
      case FACEBOOK:
        type = "facebook";
        break;
      case EMAIL:
        type = "email";
        break;
    }
    try {
      data.put("type", type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("Register", data);
    FirebaseCrashlytics.getInstance().log("[CT] register " + data.toString());
  }

    public static void logAlert(Context ctx, String message) {
      initialize(ctx);

      JSONObject data = new JSONObject();
      try {
        data.put("message", message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Amplitude.getInstance().logEvent("Alert", data);
      FirebaseCrashlytics.getInstance().log("[CT] alert " + data.toString());
  }

  public static void logSendPrank(Context ctx, String name, String voice, Boolean saved, Integer cost, Integer duration) {
    initialize(ctx);
    JSONObject data = new JSONObject();
    try {
      data.put("Prank name", name);
      data.put("Voice", voice);
      data.put("Saved", saved);
      data.put("Cost", cost);
      data.put("duration", duration);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("sendPrank", data);
    Bundle parms = new Bundle();
    parms.putString("Name", name);
    parms.putString("Voice", voice);
    // saved, cost and duration are unboxed here. A null in any of them throws a
    // NullPointerException after the Amplitude event is already sent, and neither Firebase nor
    // Crashlytics receives it.
    parms.putBoolean("Saved", saved);
    parms.putInt("Cost", cost);
    parms.putInt("duration", duration);
    firebaseAnalytics.logEvent("sendPrank", parms);
    FirebaseCrashlytics.getInstance().log("[CT] send prank " + data.toString());
  }

  public static void logFeedback(Context ctx, float stars, String improvementSuggestion, int likedScreen, String likedScreenOther) {
    initialize(ctx);

    // Feedback goes to Amplitude as a revenue entry, not an event. likedScreenOther becomes the
    // product id and the star rating becomes the price, with quantity 1, so 4.5 stars is recorded
    // as one unit at price 4.5.
    Revenue revenue = new Revenue()
            .setProductId(likedScreenOther)
            .setPrice(stars)
            .setQuantity(1);
    Amplitude.getInstance().logRevenueV2(revenue);

  }

  public static void logPrankShare(Context ctx, String screen, String platform, String prankName) {
    initialize(ctx);
    JSONObject data = new JSONObject();
    try {
      data.put("Prank name", prankName);
      data.put("Screen", screen);
      data.put("Platform", platform);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("Prank Share", data);
    Bundle parms = new Bundle();
    parms.putString("Name", prankName);
    parms.putString("Screen", screen);
    parms.putString("Platform", platform);
    // Firebase gets the name prankShare, while Amplitude above gets "Prank Share".
    firebaseAnalytics.logEvent("prankShare", parms);
    FirebaseCrashlytics.getInstance().log("[CT] share prank " + data.toString());
  }

  public static void logHallOfFameSubmit(Context ctx, String screen, String prankName) {
    initialize(ctx);
    JSONObject data = new JSONObject();
    try {
      data.put("Prank name", prankName);
      data.put("Screen", screen);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("Submit to hall of fame", data);
    FirebaseCrashlytics.getInstance().log("[CT] submit to hall of fame  " + data.toString());
  }

  public static void logCallReport(Context ctx, CallReportReason reason) {
    initialize(ctx);

    JSONObject data = new JSONObject();
    String type = null;
    // Example: BAD_CALL_QUALITY yields {"type":"Bad call quality"}, logged as "Call report" and as
    // "[CT] call report {"type":"Bad call quality"}".
    switch (reason) {
      case VOICEMAIL:
        type =  "Call went to voicemail";
        break;
      case BAD_CALL_QUALITY:
        type = "Bad call quality";
        break;
      case DIDNT_PICK_UP:
        type = "Didn't pick up";
        break;
    }
    try {
      data.put("type", type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Amplitude.getInstance().logEvent("Call report", data);
    FirebaseCrashlytics.getInstance().log("[CT] call report " + data.toString());
  }

  public static void initialize(Context ctx){
    // Returns early once the instance exists, so the "[CT] init" breadcrumb is written only on the
    // call that creates it.
    if (firebaseAnalytics != null) {
      return;
    }
    firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
    FirebaseCrashlytics.getInstance().log("[CT] init");
  }
}
