/*
 * Static helpers for the app's dialogs, toolbar, notifications and number formatting. Each dialog
 * builder inflates a layout and wires its close and action buttons to caller listeners. It then
 * stretches the window to full width with a transparent background, and most builders post the
 * show call to the main looper so they can be called off the UI thread. Network helpers go through
 * the application singleton's API client and stored app state (token, credits, language), and
 * report errors through handleError or a generic toast. One static progress dialog is shared:
 * showProgress replaces any open one, and every callback path must call dismissProgress to remove
 * it.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.AuthActivity;
import com.Renmenia.prankwars.activity.CoinsActivity;
import com.Renmenia.prankwars.adapter.LanguageAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.data.model.CreditResponse;
import app.data.model.Offer;
import app.data.model.Prank;
import app.data.model.UploadResponse2;
import app.data.model.UserAccount;
import app.model.request.CallReportRequest;
import app.model.request.VerifyCodeRequest;

import me.grantland.widget.AutofitHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state; the three static fields are shared by every caller in the process.
 */
public class DialogHelper2 {

    /**
     * Source of notification ids and pending-intent request codes. It starts at 0, so the first id
     * handed out is 1, and it starts over whenever the process restarts.
     */
    public static final AtomicInteger notificationIdCounter = new AtomicInteger(0);
    /**
     * The one progress dialog currently tracked, or null when none is showing. Only showProgress
     * and dismissProgress write it.
     */
    public static android.app.Dialog progressDialog;
    /**
     * Magnitude letters for formatCompact, indexed by how many times the count has been divided by
     * 1000: k for thousands, m for millions, b for billions, t for trillions.
     */
    public static char[] suffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Builds the watch-video dialog and returns it at once, before it is visible, because showing
     * is posted to the main looper. The context must be an Activity because the reveal step goes
     * through runOnUiThread. Both Boolean flags are unboxed, so neither may be null. For two
     * seconds only the progress bar shows; then the flags decide which offer appears.
     */
    public static android.app.Dialog showWatchVideoDialog(final Context context, Boolean reachedLimit, Boolean noVideosAvailble, View.OnClickListener buyCoinsOnClick, View.OnClickListener watchAdOnClick) {
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.dialog_watch_video, null);
        ImageView closeButton = rootView.findViewById(R.id.dialog_close_button);
        TextView buyCoinsButton = rootView.findViewById(R.id.get_coins_button);
        TextView watchAdButton = rootView.findViewById(R.id.watch_ad_button);
        TextView watchAdTitle = rootView.findViewById(R.id.watch_ad_title);
        TextView sendLimitexceededText = rootView.findViewById(R.id.send_limit_title);
        TextView noVideosAvailableText = rootView.findViewById(R.id.no_ads_availble);
        ProgressBar progressBar = rootView.findViewById(R.id.watch_ad_progress);

        // Each action button calls the caller's listener first and then closes the dialog, so the
        // listener runs while the dialog is still open.
        buyCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCoinsOnClick.onClick(v);
                dialog.dismiss();
            }
        });

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchAdOnClick.onClick(v);
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent background lets the layout's own card shape show, and the resize mode
        // keeps the content above the soft keyboard.
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // After 2000 ms the timer hides the spinner and picks what to show. If reachedLimit is
        // true, only the limit text shows and everything else is hidden. Otherwise, if
        // noVideosAvailble is true, its notice shows and the ad title and button are hidden. Only
        // when both flags are false do the ad title and button appear. Example: true/true gives
        // the limit text alone, because the last block also hides the no-videos notice.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one task is done, so the timer's thread ends with it.
                timer.cancel();
                ((Activity) context).runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    if (!noVideosAvailble && !reachedLimit) {
                        watchAdTitle.setVisibility(View.VISIBLE);
                        watchAdButton.setVisibility(View.VISIBLE);
                    }
                    if (noVideosAvailble) {
                        noVideosAvailableText.setVisibility(View.VISIBLE);
                        watchAdTitle.setVisibility(View.GONE);
                        watchAdButton.setVisibility(View.GONE);
                    }
                    if (reachedLimit) {
                        sendLimitexceededText.setVisibility(View.VISIBLE);
                        watchAdTitle.setVisibility(View.GONE);
                        watchAdButton.setVisibility(View.GONE);
                        noVideosAvailableText.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);

        // Posting makes show run on the main thread even when the caller is on another thread; the
        // caller can still dismiss the returned dialog.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        } catch (final Exception ignored) {
        }
        return dialog;
    }

    /**
     * Fetches the account for the stored token. On success it saves the credit amount and purchase
     * flag to app state and writes the credit into the activity's credit_txtview, if there is one.
     * Results that arrive after the activity has started finishing are dropped.
     */
    public static void refreshCredits(final Activity context) {
        AppPreferences appState = App.getInstance().getAppState();
        String token = appState.getToken(context);
        App.getInstance().getApi().validateUser(token).enqueue(new Callback<UserAccount>() {
            @Override
            public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
                if (context.isFinishing()) {
                    return;
                }

                if (response.isSuccessful()) {
                    Integer creditAmount = response.body().getCredit();
                    appState.setCreditAmount(context, creditAmount);
                    appState.setPurchased(context, response.body().getHavePurchased());

                    View view = context.getWindow().getDecorView();
                    TextView creditTextView = view.findViewById(R.id.credit_txtview);
                    // Not every screen has the toolbar credit view, so a missing view is skipped
                    // instead of failing.
                    if (creditTextView != null) {
                        creditTextView.setText(String.valueOf(creditAmount));
                    }
                } else {
                    // An unsuccessful HTTP response goes to onFailure with a null throwable, which
                    // prints nothing, so such responses end without any message.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<UserAccount> call, Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as handleResponseError with the toast shown. Returns true when the caller should stop
     * processing the response.
     */
    public static boolean handleError(Response<?> response, Context context) {
        return handleResponseError(response, context, true);
    }

    /**
     * Returns false only for a successful response with no error body; every other case returns
     * true, and a null context returns true with no message. The message starts as the generic
     * error and becomes the 503 text for status 503. It is then replaced by the "error" string of
     * a JSON error body when present; e.g. a 400 with body {"error":"Code expired"} toasts "Code
     * expired". If parsing fails, the message chosen so far is kept.
     */
    public static boolean handleResponseError(Response<?> response, Context context, boolean showToast) {
        if (context == null) {
            return true;
        } else if (response.isSuccessful() && response.errorBody() == null) {
            return false;
        }

        String error = context.getString(R.string.generic_error);

        try {
            if (response.code() == 503) {
                error = context.getString(R.string.error_503);
            }

            if (response.errorBody() != null) {
                // errorBody().string() reads the body to the end and closes it, so it can be read
                // only once per response.
                JSONObject errorObject = new JSONObject(response.errorBody().string());
                if (errorObject.has("error")) {
                    error = errorObject.getString("error");
                }
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }

        if (showToast) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; e.g. 8 dp at 480 dpi gives 8 * 3 = 24 px.
     * The result is not rounded.
     */
    public static float dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Counts below 1000 come back as plain digits, e.g. 999 gives "999"; larger counts are
     * shortened with a magnitude letter.
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return formatCompact(count, 0);
    }

    /**
     * Divides by 1000 in two steps: count / 100 in long arithmetic first, which drops everything
     * below the hundreds, then / 10 in double, which leaves one decimal. If the value is still
     * 1000 or more, it recurses with the truncated value and the next suffix. A decimal is kept
     * only when the value is below 10 and its decimal digit is nonzero; otherwise the integer part
     * is used. Traces: 1500 gives 1.5 and "1.5k"; 2000 gives 2.0 and "2k"; 12345 gives 12.3 and
     * "12k"; 1234567 gives 1234.5, then recurses with 1234 to reach 1.2 and "1.2m".
     */
    public static String formatCompact(long count, int exp) {
        double result = count / 100;
        result = result / 10;
        // True when the single decimal digit is 0, as for 2.0, which then prints as the integer 2.
        boolean round = (result * 10) % 10 == 0;
        return (result < 1000
                ?
                ((result > 99.9 || round || (!round && result > 9.99) ? (int) result * 10 / 10 : result + "")
                        + "" + suffixes[exp])
                : formatCompact((long) result, exp + 1));
    }

    /**
     * Formats a number in international style, with the country code and spaces. The region is
     * null, so only numbers that start with + and a country code can parse; anything else, or any
     * other failure, returns null.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            return phoneUtil.format(phoneUtil.parse(phoneNumber, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns the display name of the first contact that the phone-lookup filter matches for the
     * number. Returns null when the query gives no cursor, when nothing matches, or on any
     * exception, such as a missing contacts permission.
     */
    public static String getContactName(final Context context, final String phoneNumber) {
        try {
            ContentResolver cr = context.getContentResolver();
            // The number is URI-encoded so characters such as + and spaces stay inside one path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String contactName = null;
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            return contactName;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * The counter is atomic, so ids stay distinct when notifications are posted from several
     * threads at once.
     */
    public static int nextNotificationId() {
        return notificationIdCounter.incrementAndGet();
    }

    /**
     * Closes the soft keyboard for the window that holds the given view. The view must be
     * attached, because its window token identifies that window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Dismiss errors, such as a window that is already gone, are swallowed, and the reference is
     * cleared either way. Calling this twice, or with nothing shown, therefore does nothing.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (final Throwable ex) {
            }
            progressDialog = null;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. Each byte is masked to 0-255 and left-padded, so 0x0A gives "0a" and not "a".
     * Returns an empty string if the digest algorithm is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts a notification that opens resultIntent when tapped. A null soundName uses the bundled
     * raw notification sound, and "default" in any letter case uses the system notification sound.
     * Any other name loses its last extension, e.g. "alert.mp3" becomes "alert", and is looked up
     * as a raw resource; if no such resource exists, the system sound is used.
     */
    public static void showNotification(String title, String msg, Intent resultIntent, Context context, String soundName) {
        // FLAG_ONE_SHOT makes the pending intent usable once, so a second tap on the same
        // notification does nothing. The notification id is the request code, so each
        // notification keeps its own intent and extras.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notificationId = nextNotificationId();
        // FLAG_IMMUTABLE is added only from API 23, the first level where the flag exists.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, notificationId,
                        resultIntent,
                        PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
                );

        String infoChannelId = context.getString(R.string.default_notification_channel_id);
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification);

        if (soundName != null) {
            if (soundName.equalsIgnoreCase("default")) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                //strip extension
                String soundNameStripped = soundName.contains(".") ? soundName.substring(0, soundName.lastIndexOf('.')) : soundName;
                // getIdentifier returns 0 when no resource has that name, and the next check
                // depends on that.
                int soundResource = context.getResources().getIdentifier(soundNameStripped, "raw", context.getPackageName());

                if (soundResource == 0) {
                    //not present
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundResource);
                }
            }
        }

        // The channel id comes from a string resource, so every notification posted here shares
        // one channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, infoChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(resultPendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26. Creating a channel with an id that already exists keeps the
        // sound it was first given, and on these versions the channel's sound is the one that
        // plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(infoChannelId,
                    context.getString(R.string.default_channel_title),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());

            manager.createNotificationChannel(channel);
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * Fills the shared toolbar inside view: the credit count from stored state, the back button,
     * the title and, when hasCountry is true, the language flag. The view must contain
     * credit_txtview, appbar and layoutToolbar, plus back_button, txtToolbarText and the country
     * selector views when the flags use them. Tapping the credit count opens the coins screen.
     */
    public static void setupToolbar(final View view, final Context context, final boolean showBackButton, final boolean transparent, Integer title, final boolean hasCountry) {
        int creditAmount = App.getInstance().getAppState().getCreditAmount(context);
        ((TextView) view.findViewById(R.id.credit_txtview)).setText(String.valueOf(creditAmount));
        // Autofit shrinks the text size so that large counts fit the view.
        AutofitHelper.create(view.findViewById(R.id.credit_txtview));

        view.findViewById(R.id.credit_txtview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent coinsIntent = new Intent(context, CoinsActivity.class);
                context.startActivity(coinsIntent);
            }
        });

        // Transparent mode clears the app bar's colour and elevation. The state list animator has
        // one catch-all state that pins elevation to 0, since AppBarLayout drives its elevation
        // through such an animator and would otherwise restore it.
        if (transparent) {
            view.findViewById(R.id.appbar).setBackgroundColor(context.getResources().getColor(R.color.transparent));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StateListAnimator stateListAnimator = new StateListAnimator();
                AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
                stateListAnimator.addState(new int[]{}, ObjectAnimator.ofFloat(appBarLayout, "elevation", 0));
                appBarLayout.setStateListAnimator(stateListAnimator);
            }
            ViewCompat.setElevation(view.findViewById(R.id.appbar), 0);
        } else {
            view.findViewById(R.id.layoutToolbar).setBackgroundColor(context.getResources().getColor(R.color.blueish));
        }

        // When the back button is shown, the context must be an Activity, because the click calls
        // onBackPressed on it.
        if (showBackButton) {
            view.findViewById(R.id.back_button).setVisibility(View.VISIBLE);
            view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });
        }

        // title is a string resource id; null leaves the layout's own text.
        if (title != null) {
            ((TextView) view.findViewById(R.id.txtToolbarText)).setText(context.getString(title));
        }

        if (hasCountry) {
            final ImageView countrySelector = view.findViewById(R.id.country_selector);
            final ImageView countrySelectorIndicator = view.findViewById(R.id.country_selector_indicator);

            // The language comes from stored app state, or from the device locale's language code,
            // e.g. "en", when none is stored.
            String selectedCode = App.getInstance().getAppState().getLanguage(context);
            if (selectedCode == null) {
                selectedCode = Locale.getDefault().getLanguage();
            }
            final List<Offer> offers = App.getInstance().getOffers();

            // The language list is cached on the application object. With no cache, the first call
            // fetches the list, stores it and calls setupToolbar again with the same arguments,
            // and that second pass takes the else branch. A failed fetch leaves the selector
            // untouched until the next call.
            if (offers == null) {
                App.getInstance().getApiClient().createService(DefaultApi.class).listLanguages().enqueue(new Callback<List<Offer>>() {
                    @Override
                    public void onResponse(Call<List<Offer>> call, Response<List<Offer>> response) {
                        // without a list the toolbar would request it again forever
                        if (response.body() == null) {
                            return;
                        }
                        App.getInstance().setOffers(response.body());

                        setupToolbar(view, context, showBackButton, transparent, title, hasCountry);
                    }

                    @Override
                    public void onFailure(Call<List<Offer>> call, Throwable t) {
                    }
                });
            } else {
                // Each offer code has "pt-br" mapped to "pt" before a case-insensitive compare
                // with the selected code, so a selected "pt" matches an offer coded "pt-br". The
                // loop does not break, so the last match supplies the flag. With no match, the
                // selector is left as it is and gets no click handler.
                String flagURL = null;
                for (Offer offer : offers) {
                    if (offer.getCode().replace("pt-br", "pt").equalsIgnoreCase(selectedCode)) {
                        flagURL = offer.getFlagUrl();
                    }
                }

                if (flagURL != null) {
                    // Crops the flag to fill the view and rounds its corners by 8 dp converted to
                    // pixels.
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners((int) dpToPx(8, context)));
                    // Glide throws IllegalArgumentException for some contexts, such as a destroyed
                    // activity. The error is reported to Crashlytics and the selector is still
                    // made visible.
                    try {
                        Glide.with(context)
                                .load(flagURL)
                                .apply(requestOptions)
                                .into(countrySelector);
                    } catch (IllegalArgumentException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    countrySelector.setVisibility(View.VISIBLE);
                    countrySelectorIndicator.setVisibility(View.VISIBLE);

                    // One handler serves both the flag and its arrow, so either one opens the
                    // language chooser built from the same cached offers.
                    View.OnClickListener handler = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialog.Builder choiceParams = new MaterialDialog.Builder(context).title(R.string.change_language);

                            // The dialog library lists support-library adapters only, so the
                            // AndroidX list goes in as the dialog's custom view.
                            RecyclerView languageList = new RecyclerView(context);
                            languageList.setLayoutManager(new LinearLayoutManager(context));
                            languageList.setAdapter(new LanguageAdapter(context, offers, R.layout.item_language));
                            choiceParams.customView(languageList, false).show();
                        }
                    };

                    countrySelector.setOnClickListener(handler);
                    countrySelectorIndicator.setOnClickListener(handler);
                }
            }
        }
    }

    /**
     * Resolves the title, message and button string resources, then hands off to
     * showGeneralDialog.
     */
    public static void showResourceDialog(Context context, int title, int iconResource, int message, int buttonContent, View.OnClickListener buttonAction, final View.OnClickListener onClick, final boolean closeButton) {
        showGeneralDialog(context, context.getString(title), iconResource, context.getString(message), context.getString(buttonContent), buttonAction, onClick, closeButton);
    }

    /**
     * Builds and shows a generic dialog with an icon, title, message, one positive button and an
     * optional close button. All the work, creation included, is posted to the main looper, so any
     * thread may call this. The dialog is not cancelable, so back and outside taps do nothing and
     * only its buttons close it. Either listener may be null.
     */
    public static void showGeneralDialog(final Context context, final String title, final int imageResId, final String message, final String buttonMessage, final View.OnClickListener buttonAction, final View.OnClickListener onClick, final boolean closeButton) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = new Dialog(context);
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    View rootView = mInflater.inflate(R.layout.dialog_general, null);

                    TextView titleText = rootView.findViewById(R.id.dialog_title);
                    TextView messageText = rootView.findViewById(R.id.dialog_message);
                    TextView button = rootView.findViewById(R.id.dialog_positive_button);
                    ImageView icon = rootView.findViewById(R.id.dialog_image);
                    ImageView closeBtn = rootView.findViewById(R.id.dialog_close_button);

                    titleText.setText(title);
                    messageText.setText(message);

                    // The dialog is dismissed before the caller's listener runs, for both buttons.
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (onClick != null) {
                                onClick.onClick(v);
                            }
                        }
                    });

                    // With closeButton false, only the positive button can close the dialog.
                    closeBtn.setVisibility(closeButton ? View.VISIBLE : View.GONE);
                    button.setText(buttonMessage);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (buttonAction != null) {
                                buttonAction.onClick(v);
                            }
                        }
                    });

                    icon.setImageResource(imageResId);

                    dialog.setContentView(rootView);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);

                    // A finishing activity cannot host a new window, so showing is skipped there;
                    // other contexts are shown without that check.
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        dialog.show();
                    }
                }
            });
        } catch (final Exception ex) {

        }
    }

    /**
     * Offers sign-in: the button opens AuthActivity with redirectBack set to true, and the close
     * button only dismisses.
     */
    public static void showLoginDialog(Context context) {
        showResourceDialog(context, R.string.login_uppercase, R.drawable.dialog_login, R.string.login_dialog_message, R.string.login_dialog_buton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthActivity.class);
                intent.putExtra("redirectBack", true);
                context.startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true);
    }

    /**
     * Same flow as showLoginDialog, with the unlock-free-calls texts and icon.
     */
    public static void showUnlockCallsDialog(Context context) {
        showResourceDialog(context, R.string.unlock_2_free_calls, R.drawable.dialog_unlock, R.string.unlock_2_free_calls_message, R.string.unlock_2_free_calls_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthActivity.class);
                intent.putExtra("redirectBack", true);
                context.startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true);
    }

    /**
     * A null reason or the literal "failed" shows the stock message; any other reason is shown
     * word for word. The same listener runs for both the close and the positive button.
     */
    public static void showNotAvailableDialog(Context context, String reason, View.OnClickListener listener) {
        showGeneralDialog(context, context.getString(R.string.not_available_dialog_title), R.drawable.dialog_not_available, (reason == null || reason.equals("failed") ? context.getString(R.string.not_available_dialog_message) : reason), context.getString(R.string.bottom_menu_close), listener, listener, true);
    }

    /**
     * Problem dialog; the listener runs whichever button closes it.
     */
    public static void showProblemDialog(Context context, View.OnClickListener listener) {
        showGeneralDialog(context, context.getString(R.string.problem_dialog_title), R.drawable.dialog_problem, context.getString(R.string.problem_dialog_message), context.getString(R.string.bottom_menu_close), listener, listener, true);
    }

    /**
     * Keeps at most one tracked progress dialog by dismissing the previous one first. The dialog
     * is not cancelable, so every path that calls this must end with dismissProgress. A finishing
     * activity gets no dialog, and progressDialog stays null. Unlike most dialogs here, it is
     * created and shown directly, so call it on the main thread.
     */
    public static void showProgress(final Context context) {
        dismissProgress();

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        try {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_progress_simple);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (NullPointerException ex) {
        }

    }

    /**
     * Collects a promo code and redeems it for the stored token. The button closes the input
     * dialog, shows progress and sends the code. The result is either a toast with the server
     * message plus a credit refresh, or an error toast.
     */
    public static void showPromoDialog(final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.dialog_promo, null);

        final EditText messageText = rootView.findViewById(R.id.dialog_message);
        final TextView button = rootView.findViewById(R.id.dialog_positive_button);

        ImageView closeBtn = rootView.findViewById(R.id.dialog_close_button);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(context, v);
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The EditText keeps its text after the dialog is dismissed, so reading it here
                // still gets the code.
                String promoCode = messageText.getText().toString();

                String token = App.getInstance().getAppState().getToken(context);
                showProgress(context);
                App.getInstance().getApi().redeemPromoCode(new VerifyCodeRequest(token, promoCode)).enqueue(new Callback<CreditResponse>() {
                    @Override
                    public void onResponse(Call<CreditResponse> call, Response<CreditResponse> response) {
                        dismissProgress();

                        // handleError has already shown the server or generic error toast, and
                        // progress was dismissed just above.
                        if (handleError(response, context)) {
                            return;
                        }

                        CreditResponse creditResponse = response.body();
                        // A 2xx reply whose success flag is missing or false counts as a failure
                        // and shows the generic error; the second dismissProgress there does
                        // nothing because the reference is already null.
                        if (creditResponse == null || creditResponse.getSuccess() == null || !creditResponse.getSuccess()) {
                            onFailure(call, null);
                        } else {
                            Toast.makeText(context, creditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            // refreshCredits updates the stored credits and the on-screen count,
                            // using the Activity it receives.
                            refreshCredits(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<CreditResponse> call, Throwable t) {
                        dismissProgress();
                        Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Posted to the main looper like most dialogs here; the setup above runs on the caller's
        // thread.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        } catch (final Exception ex) {

        }
    }

    /**
     * Shows the rating prompt at most once per install. The flag is saved before the dialog is
     * built, so closing or ignoring the prompt also counts. The listener ignores both rating and
     * thresholdCleared: whenever the library calls it, it closes the dialog and starts the Play
     * in-app review flow.
     */
    public static void showRateUsDialog(final Activity context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alreadyShown = preferences.getBoolean("do_not_show_rate_us", false);
        if (alreadyShown) {
            return;
        } else {
            preferences.edit().putBoolean("do_not_show_rate_us", true).apply();
        }

        RatingDialog rateUsDialog = new RatingDialog
                .Builder(context)
                .threshold(4f)
                .positiveButtonText(context.getString(R.string.rating_not_now))
                .negativeButtonText(context.getString(R.string.rating_not_now))
                .formCancelText(context.getString(R.string.rating_cancel))
                .formSubmitText(context.getString(R.string.rating_submit))
                .formHint(context.getString(R.string.rating_tell_us_where_we_can_improve))
                .formTitle(context.getString(R.string.rating_submit_feedback))
                .title(context.getString(R.string.rating_how_was))
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                       @Override
                       public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                           ratingDialog.dismiss();

                           final ReviewManager manager = ReviewManagerFactory.create(context);
                           // requestReviewFlow must complete before launchReviewFlow can use its
                           // ReviewInfo. The review API does not report whether a review was left,
                           // so the launch result is not used.
                           Task<ReviewInfo> request = manager.requestReviewFlow();
                           request.addOnCompleteListener(task -> {
                               if (task.isSuccessful()) {
                                   // We can get the ReviewInfo object
                                   ReviewInfo reviewInfo = task.getResult();
                                   Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                                   flow.addOnCompleteListener(flowTask -> {

                                   });
                               } else {
                                   // There was some problem, continue regardless of the result.
                               }
                           });
                       }
                   }
                ).build();
        rateUsDialog.show();
    }

    /**
     * Plain message dialog; the confirm action runs whichever button closes it.
     */
    public static void showMessageDialog(Context context, String title, String message, View.OnClickListener confirmAction) {
        showGeneralDialog(context, title, R.drawable.dialog_message, message, context.getString(R.string.bottom_menu_close), confirmAction, confirmAction, true);
    }

    /**
     * Lets the user send a text suggestion for the given prank. An agreement checkbox controls the
     * submit button, and empty text gets a toast instead of a request. A successful submit leads
     * to the one-time rate-us prompt. The dialog is created and shown directly, so call this on
     * the main thread.
     */
    public static void showSubmitDialog(final Prank call, final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.dialog_submit_to_top_calls, null);

        final EditText messageText = rootView.findViewById(R.id.dialog_input);
        final TextView button = rootView.findViewById(R.id.dialog_positive_button);

        ImageView closeBtn = rootView.findViewById(R.id.dialog_close_button);
        ImageView checkbox = rootView.findViewById(R.id.agree_check);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(context, messageText);
                dialog.dismiss();
            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            // The toggle state lives in the listener itself and starts false. Each tap flips it
            // and updates the checkbox image, the button background and the enabled state
            // together.
            public boolean canSubmit = false;

            @Override
            public void onClick(View v) {
                canSubmit ^= true;
                checkbox.setImageResource(canSubmit ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
                button.setBackgroundResource(canSubmit ? R.drawable.submit_blue : R.drawable.submit_grey);
                button.setEnabled(canSubmit);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made only of spaces is sent.
                if (!messageText.getText().toString().isEmpty()) {
                    showProgress(context);

                    String userToken = App.getInstance().getAppState().getToken(context);
                    String content = messageText.getText().toString();
                    // Sends the token, the prank's id, the text, an empty string and true. Inside
                    // the callback below, call names the Retrofit call, not the prank.
                    App.getInstance().getApiClient().createService(DefaultApi.class).submitToHallOfFame(new CallReportRequest(userToken, call.getId(), content, "", true)).enqueue(new Callback<UploadResponse2>() {
                        @Override
                        public void onResponse(Call<UploadResponse2> call, Response<UploadResponse2> response) {
                            dismissProgress();

                            if (response.isSuccessful()) {
                                Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                                showRateUsDialog(context);
                            } else {
                                // A failed HTTP reply shows its status message inside the
                                // failed-request format string.
                                Toast.makeText(context, String.format(context.getString(R.string.failed_request_format), response.message()), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UploadResponse2> call, Throwable t) {
                            Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                    });
                    // The input dialog closes as soon as the request is queued; progress stays
                    // until one of the callbacks dismisses it.
                    dialog.dismiss();
                } else
                    Toast.makeText(context, R.string.error_no_suggestion, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Another name for showProblemDialog.
     */
    public static void showErrorDialog(Context context, View.OnClickListener onClickListener) {
        showProblemDialog(context, onClickListener);
    }

    /**
     * Voicemail notice; onClick runs whichever button closes it.
     */
    public static void showVoicemailDialog(Context context, View.OnClickListener onClick) {
        showGeneralDialog(context, context.getString(R.string.voicemail_dialog_title), R.drawable.dialog_voicemail, context.getString(R.string.voicemail_dialog_message), context.getString(R.string.bottom_menu_close), onClick, onClick, true);
    }
}
