/*
 * Reads a club's id, stvId, name and part from a JSON object, keeping the defaults for keys that
 * are absent or null.
 */
package ch.ktf.ktf17.models.event;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubModel implements Serializable {

    private int id;
    /**
     * Starts as an empty string, so getStvId returns an empty string rather than null when the key
     * is absent.
     */
    private String stvId = "";
    private String name;
    private String part;

    public ClubModel(JSONObject jsonObject) {
        // Keys are read in order inside one try, so a JSONException at one key leaves the later
        // fields unset. The exception is only printed and the object is still built.
        try {
            if (jsonObject.has("vereinsId") && !jsonObject.isNull("vereinsId")) {
                this.id = jsonObject.getInt("vereinsId");
            }
            if (jsonObject.has("vereinsIdStv") && !jsonObject.isNull("vereinsIdStv")) {
                this.stvId = jsonObject.getString("vereinsIdStv");
            }
            if (jsonObject.has("vereinsName") && !jsonObject.isNull("vereinsName")) {
                this.name = jsonObject.getString("vereinsName");
            }
            if (jsonObject.has("vereinsTeil") && !jsonObject.isNull("vereinsTeil")) {
                this.part = jsonObject.getString("vereinsTeil");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getStvId() {
        return stvId;
    }

    public String getName() {
        return name;
    }

    public String getPart() {
        return part;
    }
}
