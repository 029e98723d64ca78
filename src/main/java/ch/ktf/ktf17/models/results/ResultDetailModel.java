/*
 * Extends DetailModel with the rank and award flag that result details expose.
 */
package ch.ktf.ktf17.models.results;

import ch.ktf.ktf17.models.DetailModel;

public interface ResultDetailModel extends DetailModel {

    int getRank();
    boolean isAwarded();
}
