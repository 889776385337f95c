/*
 * Holds a deep link's type, the intents to place on the back stack and a fallback intent; all
 * three are fixed at construction and read back through getters.
 */
package app.deeplink;

import android.content.Intent;

import com.zendesk.sdk.deeplinking.targets.DeepLinkType;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkRoute {

	private final DeepLinkType mDeepLinkType;
	private final List<Intent> mBackStackActivities;
	private final Intent mFallbackActivity;

	public DeepLinkRoute(DeepLinkType deepLinkType,
						 List<Intent> backStackActivities,
						 Intent fallbackActivity) {
		mDeepLinkType = deepLinkType;
		mBackStackActivities = backStackActivities;
		mFallbackActivity = fallbackActivity;
	}

	/**
	 * Returns a fresh ArrayList on each call, so callers may change it freely; a null back stack
	 * yields an empty list.
	 */
	public ArrayList<Intent> getBackStackActivities() {
		if (mBackStackActivities != null) {
			return new ArrayList<>(mBackStackActivities);
		} else {
			return new ArrayList<>();
		}
	}

	public DeepLinkType getDeepLinkType() {
		return mDeepLinkType;
	}

	public Intent getFallbackActivity() {
		return mFallbackActivity;
	}
}
