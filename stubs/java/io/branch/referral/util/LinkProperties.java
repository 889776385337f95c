// Stand-in for Branch's link properties (not served here / cloud out of reach): the channel, feature and campaign a link carries.
package io.branch.referral.util;

/**
 * Holds only channel, feature and campaign, whereas Branch's LinkProperties also carries tags,
 * alias, stage and control parameters.
 */
public class LinkProperties {

    private String channel;
    private String feature;
    private String campaign;

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }

    public String getCampaign() {
        return campaign;
    }
}
