// Stand-in for the Facebook SDK's share dialog (not served here / cloud out of reach): without the Facebook app, shares through the web share page in a browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static void show(Activity activity, ShareContent shareContent) {
        if (activity == null || shareContent == null || shareContent.getContentUrl() == null) {
            return;
        }
        Uri.Builder page = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", shareContent.getContentUrl().toString());
        if (shareContent instanceof ShareLinkContent && ((ShareLinkContent) shareContent).getContentTitle() != null) {
            page.appendQueryParameter("t", ((ShareLinkContent) shareContent).getContentTitle());
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
        } catch (ActivityNotFoundException e) {
            // No browser: nothing to share with, as the real dialog shows nothing then either.
        }
    }
}
