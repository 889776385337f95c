// Stand-in for the Facebook SDK's result callback (not served here / cloud out of reach).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
