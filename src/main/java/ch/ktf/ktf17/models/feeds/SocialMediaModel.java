package ch.ktf.ktf17.models.feeds;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social media entry from assets social.json: the name shown, its type (facebook, twitter,
 * instagram, else Web), the page url and, for Twitter, the user id.
 */
public class SocialMediaModel implements Serializable {

    private String name;
    private FeedType socialMediaType;
    private String url;
    private String user;

    public SocialMediaModel(Context context, JSONObject json) throws JSONException {
        name = json.getString("name");
        socialMediaType = FeedType.getFeedTypeFromString(json.getString("type"));
        url = json.getString("url");
        if (json.has("user") && !json.isNull("user")) {
            user = json.getString("user");
        }
    }

    public String getName() {
        return name;
    }

    public FeedType getSocialMediaType() {
        return socialMediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }
}
