/*
 * Holds one discipline's name, optional branch, final grade and part number, filled after
 * construction by one of two loaders for differently shaped JSON. The club loader reads name and
 * grade from a nested disziplin object plus a part. The single loader reads name, branch and grade
 * at top level and never sets the part, which stays 0.
 */
package ch.ktf.ktf17.models.results;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DisciplineModel implements Serializable {

    /**
     * Empty rather than null, so getName can compare and concatenate them directly.
     */
    private String name = "";
    private String branch = "";
    /**
     * Null when no final grade was present.
     */
    private String grade;
    private int part;

    /**
     * Loads the discipline model for a club competition.
     *
     * @param json JSONObject
     */
    public void loadClubCompetitionDiscipline(JSONObject json) {
        try {
            if (json.has("disziplin") && !json.isNull("disziplin")) {
                JSONObject discipline = json.getJSONObject("disziplin");

                if (discipline.has("name") && !discipline.isNull("name")) {
                    name = discipline.getString("name");
                }

                if (discipline.has("rang") && !discipline.isNull("rang")) {
                    JSONObject rankJson = discipline.getJSONObject("rang");

                    if (rankJson.has("endnote") && !rankJson.isNull("endnote")) {
                        grade = rankJson.getString("endnote");
                    }
                }
            }

            // Read outside the disziplin check, so the part is set even when the nested object is
            // missing.
            if (json.has("teil") && !json.isNull("teil")) {
                part = json.getInt("teil");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the discipline model for the single competition.
     *
     * @param json JSONObject
     */
    public void loadSingleCompetitionDiscipline(JSONObject json) {
        try {
            if (json.has("name") && !json.isNull("name")) {
                name = json.getString("name");
            }

            if (json.has("sparte") && !json.isNull("sparte")) {
                branch = json.getString("sparte");
            }

            if (json.has("rang") && !json.isNull("rang")) {
                JSONObject rankJson = json.getJSONObject("rang");

                if (rankJson.has("endnote") && !rankJson.isNull("endnote")) {
                    grade = rankJson.getString("endnote");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Getters

    /**
     * Gives the name of the discipline. If both name and branch are set,
     * the name is combined with the branch.
     *
     * @return String
     */
    public String getName() {
        // Example: name "A" and branch "B" give "A - B"; an empty name gives the branch alone, and
        // an empty branch gives the name alone.
        return name.equals("") ? branch : branch.equals("") ? name : name + " - " + branch;
    }

    public String getGrade() {
        return grade;
    }

    public int getPart() {
        return part;
    }
}
