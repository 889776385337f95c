// Stand-in for the referral-rewards wallet's error on Branch rewards (not served here / cloud out of reach): a message.
package ext.wallet.core;

public class WalletError {

    private final String message;

    public WalletError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
