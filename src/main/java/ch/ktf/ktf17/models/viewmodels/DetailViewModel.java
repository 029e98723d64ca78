package ch.ktf.ktf17.models.viewmodels;

import java.io.Serializable;

/**
 * One row of the detail screen: a key, its value and the kind of row that shows them.
 */
public class DetailViewModel implements Serializable {

    public enum DetailViewModelType {
        SINGLE_LINE,
        MULTI_LINE,
        SUBTITLE,
        GRADES,
        LOCATION
    }

    private String key;
    private String value;
    private DetailViewModelType type;

    public DetailViewModel(String key, String value, DetailViewModelType type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public DetailViewModelType getType() {
        return type;
    }
}
