// Stand-in for Branch's content object (not served here / cloud out of reach): makes a link on the local link domain (system property branch.link.domain, default https://links.local) carrying its content and the link properties; fails without a network.
package io.branch.indexing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC, PRIVATE
    }

    private String title;
    private String description;
    private String imageUrl;
    private CONTENT_INDEX_MODE indexMode = CONTENT_INDEX_MODE.PUBLIC;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    /** Answers on the main thread, as the real call does. */
    public void generateShortUrl(Context context, LinkProperties linkProperties, final Branch.BranchLinkCreateListener callback) {
        final String url;
        final BranchError error;
        if (!connected(context)) {
            url = null;
            error = new BranchError("Trouble creating a URL. Please check your network connection.", BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        } else {
            // Builds a long URL locally with every field as a query parameter, unlike the Branch
            // SDK, which asks Branch's servers for a registered short link, so this URL is not
            // known to any Branch backend.
            url = link(linkProperties);
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLinkCreate(url, error);
                }
            }
        });
    }

    private String link(LinkProperties properties) {
        Uri.Builder link = Uri.parse(System.getProperty("branch.link.domain", "https://links.local")).buildUpon().appendPath("a");
        if (properties != null) {
            add(link, "~channel", properties.getChannel());
            add(link, "~feature", properties.getFeature());
            add(link, "~campaign", properties.getCampaign());
        }
        add(link, "$og_title", title);
        add(link, "$og_description", description);
        add(link, "$og_image_url", imageUrl);
        add(link, "$publicly_indexable", String.valueOf(indexMode == CONTENT_INDEX_MODE.PUBLIC));
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            add(link, entry.getKey(), entry.getValue());
        }
        return link.build().toString();
    }

    private static void add(Uri.Builder link, String key, String value) {
        if (value != null) {
            link.appendQueryParameter(key, value);
        }
    }

    private static boolean connected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
