package ch.ktf.ktf17.models.partner;

import android.content.Context;

import ch.ktf.ktf17.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerModel implements Serializable {

    private String tag;
    private String title;
    private String url;
    /**
     * Placeholder image, kept until a partner tag resolves to a drawable.
     */
    private int drawableId = R.drawable.img_no_image;
    private int drawableIdLocked = R.drawable.img_no_image;
    private boolean isHeader = false;

    /**
     * The constructor is used to form the partner groups.
     *
     * @param context   Context
     * @param json      JSONObject
     * @param groupTag  String
     */
    public PartnerModel(Context context, JSONObject json, String groupTag) {
        try {
            if (json.has("title") && !json.isNull("title")) {
                title = json.getString("title");
            }

            if (json.has("url") && !json.isNull("url")) {
                url = json.getString("url");
            }

            if (json.has("tag") && !json.isNull("tag")) {
                tag = json.getString("tag");
                // Looks up img_partner_<tag>. If no such drawable exists, getIdentifier returns 0
                // and the placeholder stays.
                int resId = context.getResources().getIdentifier("img_partner_" + tag, "drawable", context.getPackageName());
                if (resId != 0) {
                    drawableId = resId;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor is used to create the partner model header row.
     *
     * @param title     String
     */
    public PartnerModel(String title) {
        // Header row. Only the title is set, and the images keep the placeholder.
        this.title = title;
        isHeader = true;
    }

    // Getters

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getDrawableIdLocked() {
        return drawableIdLocked;
    }

    public boolean isHeader() {
        return isHeader;
    }
}
