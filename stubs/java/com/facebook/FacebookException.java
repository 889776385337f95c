// Stand-in for the Facebook SDK's error (not served here / cloud out of reach).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
