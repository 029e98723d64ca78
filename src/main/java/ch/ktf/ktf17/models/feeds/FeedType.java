/*
 * Enumerates the feed sources and maps a lowercase source key to one of them; matching is exact
 * and case sensitive, "rss" maps to Web, and any other string maps to Unknown.
 */
package ch.ktf.ktf17.models.feeds;

import java.io.Serializable;

public enum FeedType implements Serializable {
    Facebook,
    Twitter,
    Web,
    Youtube,
    Instagram,
    Unknown;

    public static FeedType getFeedTypeFromString(String feedStr) {
        return feedStr.equals("twitter") ? Twitter : feedStr.equals("facebook") ? Facebook : feedStr.equals("rss") ? Web : feedStr.equals("youtube") ? Youtube : feedStr.equals("instagram") ? Instagram : Unknown;
    }
}
