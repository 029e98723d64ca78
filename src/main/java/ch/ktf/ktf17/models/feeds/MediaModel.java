/*
 * Builds one media item from a JSON object by copying each present, non-null key into a field.
 * Absent or null keys leave the field at its default, which is Unknown for the media type and null
 * for the rest. The feed type string is resolved through FeedType.getFeedTypeFromString. A
 * JSONException is caught and printed, so a malformed value ends parsing early and keeps the
 * fields read before it. After construction the values are only read through getters.
 */
package ch.ktf.ktf17.models.feeds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaModel implements Serializable {

    private FeedType mediaType = FeedType.Unknown;
    private String title;
    private String description;
    private String credits;
    private String image;
    private String mediaId;
    private List<String> images;


    public MediaModel(JSONObject json) {

        try {

            if (json.has("feedtype") && !json.isNull("feedtype")) {
                mediaType = FeedType.getFeedTypeFromString(json.getString("feedtype"));
            }

            if (json.has("title") && !json.isNull("title")) {
                title = json.getString("title");
            }

            if (json.has("description") && !json.isNull("description")) {
                description = json.getString("description");
            }

            if (json.has("credits") && !json.isNull("credits")) {
                credits = json.getString("credits");
            }

            if (json.has("image") && !json.isNull("image")) {
                image = json.getString("image");
            }

            if (json.has("media_id") && !json.isNull("media_id")) {
                mediaId = json.getString("media_id");
            }

            // The image list is created only in this branch, so when the key is absent, null or an
            // empty string, getImages returns null rather than an empty list.
            if (json.has("images") && !json.isNull("images") && !json.getString("images").equals("")) {
                JSONArray imageArray = json.getJSONArray("images");

                images = new ArrayList<>();

                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Getters

    public FeedType getMediaType() {
        return mediaType;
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

    public String getImage() {
        return image;
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<String> getImages() {
        return images;
    }
}
