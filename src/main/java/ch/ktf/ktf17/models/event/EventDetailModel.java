/*
 * Extends the detail shape with an id, a location id and an image, given as a URL or a drawable
 * id.
 */
package ch.ktf.ktf17.models.event;

import android.content.Context;

import ch.ktf.ktf17.models.DetailModel;

public interface EventDetailModel extends DetailModel {
    int getId();
    String getImage();
    int getImageDrawableId(Context context);
    int getLocationId();
    boolean useUrlImage();
}
