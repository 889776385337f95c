// Stand-in for Branch's error (not served here / cloud out of reach): a message and a code.
package io.branch.referral;

public class BranchError {

    public static final int ERR_BRANCH_NO_CONNECTIVITY = -113;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message + " (" + errorCode + ")";
    }
}
