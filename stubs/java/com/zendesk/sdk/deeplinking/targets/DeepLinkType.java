// Stand-in for Zendesk's deep-link target kinds (not served here): what a support deep link opens.
package com.zendesk.sdk.deeplinking.targets;

public enum DeepLinkType {
    Article,
    Request,
    Unknown
}
