// Stand-in for the referral-coins wallet on Branch rewards (not served here / cloud out of reach): holds the coins a test credits, reports each credit to its listener, and redeems.
package ext.wallet.core;

import android.content.Context;

public class CoinWallet {

    public interface CoinListener {
        void onStateChanged(boolean referring, WalletError error);
    }

    private static CoinWallet instance;

    private int coins;
    private CoinListener listener;

    private CoinWallet() {
    }

    /** Starts an empty wallet for this process (again on each call). */
    public static synchronized void initialize(Context context) {
        instance = new CoinWallet();
    }

    public static synchronized CoinWallet getInstance(Context context) {
        if (instance == null) {
            instance = new CoinWallet();
        }
        return instance;
    }

    /** Test hook: referral coins earned; the listener hears of them on the calling thread. */
    public static void credit(int amount) {
        CoinWallet wallet = getInstance(null);
        CoinListener target;
        synchronized (wallet) {
            wallet.coins += amount;
            target = wallet.listener;
        }
        if (target != null) {
            target.onStateChanged(true, null);
        }
    }

    public synchronized void setCoinListener(CoinListener listener) {
        this.listener = listener;
    }

    public synchronized int getCoinAmount() {
        return coins;
    }

    /** Takes amount off the balance; more than is held, or nothing, redeems nothing. */
    public synchronized void redeemCoins(int amount) {
        if (amount > 0 && amount <= coins) {
            coins -= amount;
        }
    }
}
