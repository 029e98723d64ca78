/*
 * The common shape of items shown on a detail screen: a type, a title and subtitle, and detail
 * rows built with a Context.
 */
package ch.ktf.ktf17.models;

import android.content.Context;

import ch.ktf.ktf17.models.viewmodels.DetailViewModel;

import java.io.Serializable;
import java.util.List;

public interface DetailModel extends Serializable {

    DetailType getType();
    String getTitle();
    String getSubTitle();
    List<DetailViewModel> getDetailElements(Context context);

    enum DetailType {
        EVENT, RESULT;
    }
}
