/*
 * Lists the kinds of lists: favorites, festival, and event or result lists per competition type.
 */
package ch.ktf.ktf17.models.types;

import java.io.Serializable;

public enum ListType implements Serializable {
    FAVORITES,
    FESTIVAL,
    EVENT_CLUB_COMPETITION,
    EVENT_SINGLE_COMPETITION,
    EVENT_GAME,
    RESULT_CLUB_COMPETITION,
    RESULT_SINGLE_COMPETITION,
    RESULT_GAME,
}
