/*
 * Implements ZendeskTracker with every event method left empty, so request, rating and Help Center
 * events are accepted and nothing is recorded.
 */
package app.network;

import com.zendesk.sdk.network.ZendeskTracker;

public class NoOpTracker implements ZendeskTracker {
	@Override
	public void requestCreated() {
		// NoOp
	}

	@Override
	public void requestUpdated() {
		// NoOp
	}

	@Override
	public void rateMyAppFeedbackSent() {
		// NoOp
	}

	@Override
	public void rateMyAppRated() {
		// NoOp
	}

	@Override
	public void helpCenterArticleViewed() {
		// NoOp
	}

	@Override
	public void helpCenterLoaded() {
		// NoOp
	}

	@Override
	public void helpCenterSearched(String query) {
		// NoOp
	}
}
