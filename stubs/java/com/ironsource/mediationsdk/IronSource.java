// Stand-in for the IronSource mediation SDK (not served here / cloud out of reach): no ad is available unless a test makes one available (setAdAvailable); available ads play through their callbacks.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_NO_FILL = 509;

    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<AD_UNIT> available = EnumSet.noneOf(AD_UNIT.class);
    private static boolean interstitialLoaded;
    private static String userId;
    private static boolean adaptersDebug;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;

    private IronSource() {
    }

    /** Test hook: whether an ad of this unit is to be had from now on. */
    public static void setAdAvailable(AD_UNIT adUnit, boolean isAvailable) {
        synchronized (IronSource.class) {
            boolean changed = isAvailable ? available.add(adUnit) : available.remove(adUnit);
            if (!isAvailable && adUnit == AD_UNIT.INTERSTITIAL) {
                interstitialLoaded = false;
            }
            if (!changed || !initialized.contains(adUnit)) {
                return;
            }
        }
        reportAvailability(adUnit);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            synchronized (IronSource.class) {
                if (!initialized.add(adUnit)) {
                    continue;
                }
            }
            reportAvailability(adUnit);
        }
    }

    /**
     * Only stored here: no ad request uses it.
     */
    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void loadInterstitial() {
        final IronSourceError error;
        synchronized (IronSource.class) {
            error = unavailable(AD_UNIT.INTERSTITIAL);
            interstitialLoaded = error == null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdLoadFailed(error);
                }
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialLoaded && unavailable(AD_UNIT.INTERSTITIAL) == null;
    }

    /** A loaded ad is shown once and closed at once; without one, the show fails. */
    public static void showInterstitial() {
        final boolean ready;
        synchronized (IronSource.class) {
            ready = isInterstitialReady();
            interstitialLoaded = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = interstitialListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_FILL, "Interstitial not loaded"));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return unavailable(AD_UNIT.REWARDED_VIDEO) == null;
    }

    /** An available video plays to its end, rewards and closes; without one, the show fails. */
    public static void showRewardedVideo() {
        final IronSourceError error;
        synchronized (IronSource.class) {
            error = unavailable(AD_UNIT.REWARDED_VIDEO);
        }
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = rewardedVideoListener;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onRewardedVideoAdShowFailed(error);
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                // A fixed placement and reward here, while IronSource reports the placement and
                // reward set up for the app.
                listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Virtual Item", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static synchronized boolean isOfferwallAvailable() {
        return unavailable(AD_UNIT.OFFERWALL) == null;
    }

    /** An available offerwall opens and is closed by the user; without one, the show fails. */
    public static void showOfferwall() {
        final IronSourceError error;
        synchronized (IronSource.class) {
            error = unavailable(AD_UNIT.OFFERWALL);
        }
        post(new Runnable() {
            @Override
            public void run() {
                OfferwallListener listener = offerwallListener;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onOfferwallShowFailed(error);
                    return;
                }
                // Closes without crediting here: onOfferwallAdCredited is never called, while
                // IronSource reports the user's earned credits.
                listener.onOfferwallOpened();
                listener.onOfferwallClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final IronSourceError error;
        synchronized (IronSource.class) {
            error = unavailable(AD_UNIT.BANNER);
        }
        post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = banner.getBannerListener();
                if (error == null) {
                    banner.showAd();
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onBannerAdLoaded();
                } else {
                    listener.onBannerAdLoadFailed(error);
                }
            }
        });
    }

    /** Why no ad of this unit is to be had, or null when one is. */
    private static IronSourceError unavailable(AD_UNIT adUnit) {
        if (!initialized.contains(adUnit)) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, adUnit + " not initialized: call init first");
        }
        if (!available.contains(adUnit)) {
            return new IronSourceError(ERROR_NO_FILL, "No ads to show");
        }
        return null;
    }

    private static void reportAvailability(final AD_UNIT adUnit) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean now;
                synchronized (IronSource.class) {
                    now = unavailable(adUnit) == null;
                }
                if (adUnit == AD_UNIT.REWARDED_VIDEO && rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(now);
                } else if (adUnit == AD_UNIT.OFFERWALL && offerwallListener != null) {
                    offerwallListener.onOfferwallAvailable(now);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
