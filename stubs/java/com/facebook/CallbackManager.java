// Stand-in for the Facebook SDK's callback manager (not served here / cloud out of reach): the stand-in login opens no screen, so no activity result is its.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the result belonged to a Facebook screen; the stand-in opens none. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
