/*
 * Parses one imprint entry: name and description are required and throw JSONException when
 * missing, while an optional logo name is resolved to a drawable id in the app's package at
 * construction.
 */
package ch.ktf.ktf17.models.info;

import android.content.Context;

import ch.ktf.ktf17.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imprint entry from assets impressum.json: a name, a logo (drawable name) and an HTML
 * description.
 */
public class ImprintModel implements Serializable {

    private String name;
    private String description;
    /**
     * Kept when the JSON has no logo key or a null logo.
     */
    private int drawableId = R.drawable.img_no_image;

    public ImprintModel(Context context, JSONObject json) throws JSONException {
        name = json.getString("name");
        description = json.getString("description");
        if (json.has("logo") && !json.isNull("logo")) {
            // Looked up by resource name at runtime, so the JSON value must match a drawable's
            // file name.
            drawableId = context.getResources().getIdentifier(json.getString("logo"), "drawable", context.getPackageName());
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
