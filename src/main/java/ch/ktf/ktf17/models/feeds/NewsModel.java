package ch.ktf.ktf17.models.feeds;

import ch.ktf.ktf17.utils.helper.DateHelper;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * News item built from a feed JSON object. Title, description and timestamp (Unix seconds) are
 * required; a missing one throws. Absent optional keys leave the field at its default: Unknown
 * for the type, null otherwise.
 */
public class NewsModel implements Serializable {

    private FeedType newstype = FeedType.Unknown;
    private String title;
    private String description;
    private String credits;
    private String url;
    private Calendar timestamp;

    public NewsModel(JSONObject json) throws JSONException {

        if (json.has("feedtype") && !json.isNull("feedtype")) {
            newstype = FeedType.getFeedTypeFromString(json.getString("feedtype"));
        }

        title = json.getString("title");
        description = json.getString("description");

        if (json.has("credits") && !json.isNull("credits")) {
            credits = json.getString("credits");
        }

        if (json.has("url") && !json.isNull("url")) {
            url = json.getString("url");
        }

        timestamp = DateHelper.getCalendarFromTimestamp(json.getLong("timestamp"));
    }

    // Getters

    public FeedType getNewstype() {
        return newstype;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCredits() {
        return credits;
    }

    public String getUrl() {
        return url;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }
}
