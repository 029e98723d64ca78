/*
 * Parses a titled partner group from JSON and builds one PartnerModel per entry of its partners
 * array, passing the group's tag down to each. Only getters follow, so the group is fixed after
 * construction.
 */
package ch.ktf.ktf17.models.partner;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerGroupModel implements Serializable {

    private String title;
    private String tag;
    private List<PartnerModel> partners;

    /**
     * The constructor is used to create the partner group model.
     *
     * @param context   Context
     * @param json      JSONObject
     */
    public PartnerGroupModel(Context context, JSONObject json) {
        // Created before parsing, so getPartners returns an empty list rather than null when the
        // key is missing or parsing fails.
        partners = new ArrayList<>();

        try {
            if (json.has("title") && !json.isNull("title")) {
                title = json.getString("title");
            }

            if (json.has("tag") && !json.isNull("tag")) {
                tag = json.getString("tag");
            }

            if (json.has("partners") && !json.isNull("partners")) {
                JSONArray jsonPartners = json.getJSONArray("partners");

                for (int i = 0; i < jsonPartners.length(); i++) {
                    // The tag is read above, before this loop, so each partner receives it. A
                    // missing tag passes null, and a bad entry ends the loop while keeping the
                    // earlier partners.
                    partners.add(new PartnerModel(context, jsonPartners.getJSONObject(i), tag));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public List<PartnerModel> getPartners() {
        return partners;
    }
}
