package ch.ktf.ktf17.models.info;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file of the info screen: its title, the url of its HTML page and, once HtmlFileLoader has
 * fetched it, that page's HTML ("" until then).
 */
public class FileModel implements Serializable {

    private String title;
    private String url;
    private String htmlContent = "";

    public FileModel(JSONObject json) throws JSONException {
        title = json.getString("title");
        url = json.getString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
