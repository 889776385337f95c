/*
 * Stateless static checks and formatting: each reads only its argument, the Context passed in, or
 * App's stored state, and nothing is kept between calls.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.Renmenia.prankwars.App;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small device and format checks shared by the screens.
 */
public class DeviceUtils {

    public static boolean isValidEmail(String email) {
        // A null email gives false before the pattern is used, and matches requires the whole
        // string to be an address, not just part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True while an active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the method returns false instead
        // of throwing.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants rise from small to
        // extra large and undefined is 0, so only large and extra large pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The stored purchase flag, as last reported by the server.
     */
    public static boolean isSubscribed(Context context) {
        return App.getInstance().getAppState().hasPurchased(context);
    }

    /**
     * Player position in milliseconds as minutes and seconds, for example 65000 gives "01:05".
     */
    public static String formatDuration(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Seconds are what is left after the whole minutes, and minutes are not folded into hours,
        // so 3,600,000 ms gives "60:00".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
