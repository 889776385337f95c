// Stand-in for the Branch SDK (not served here / cloud out of reach): its link-creation callback.
package io.branch.referral;

public class Branch {

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
