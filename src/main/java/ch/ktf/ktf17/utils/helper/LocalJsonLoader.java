/*
 * Fills the app configuration with partner groups, imprint entries and social media links parsed
 * from bundled JSON asset files, plus personal locations restored from file storage. Each asset
 * loader parses a top-level JSON array and builds one model per element with the app context. It
 * hands the list to the configuration even when parsing stopped early.
 */
package ch.ktf.ktf17.utils.helper;

import android.content.Context;

import ch.ktf.ktf17.models.feeds.SocialMediaModel;
import ch.ktf.ktf17.models.info.ImprintModel;
import ch.ktf.ktf17.models.location.LocationModel;
import ch.ktf.ktf17.models.partner.PartnerGroupModel;
import ch.ktf.ktf17.utils.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalJsonLoader {

    public static void loadAssetData(AppContext context) {
        loadPartners(context);
        loadImpressum(context);
        loadSocialMedia(context);
        loadPersonalLocations(context);
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; returns
     * null when the asset can't be opened or read.
     */
    private static String loadJsonFromAssets(Context context, String jsonFileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private static void loadPartners(AppContext appContext) {
        List<PartnerGroupModel> partners = new ArrayList<>();
        try {
            JSONArray base = new JSONArray(loadJsonFromAssets(appContext, "partners.json"));
            for(int i = 0; i < base.length(); i++) {
                partners.add(new PartnerGroupModel(appContext, base.getJSONObject(i)));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // On a malformed entry the loop stops, so the list keeps the groups parsed before it, and
        // the configuration still receives that partial or empty list.
        appContext.getConfiguration().setPartners(partners);
    }

    private static void loadImpressum(AppContext appContext) {
        List<ImprintModel> imprintList = new ArrayList<>();
        try {
            JSONArray base = new JSONArray(loadJsonFromAssets(appContext, "impressum.json"));
            for(int i = 0; i < base.length(); i++) {
                imprintList.add(new ImprintModel(appContext, base.getJSONObject(i)));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        appContext.getConfiguration().setImprint(imprintList);
    }

    private static void loadSocialMedia(AppContext appContext) {
        List<SocialMediaModel> socialMediaList = new ArrayList<>();
        try {
            JSONArray base = new JSONArray(loadJsonFromAssets(appContext, "social.json"));
            for(int i = 0; i < base.length(); i++) {
                socialMediaList.add(new SocialMediaModel(appContext, base.getJSONObject(i)));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        appContext.getConfiguration().setSocialMedias(socialMediaList);
    }

    private static void loadPersonalLocations(AppContext appContext) {
        // Reads the list saved under this key through FileStorageHandler, which adds the language
        // suffix; a missing or unreadable file yields null, replaced by an empty list so the
        // configuration never receives null.
        List<LocationModel> locationModels = FileStorageHandler.loadObject(appContext, "KtfAppContext.PersonalLocations");
        if(locationModels == null) {
            locationModels = new ArrayList<>();
        }
        appContext.getConfiguration().setPersonalLocationList(appContext, locationModels);
    }
}
