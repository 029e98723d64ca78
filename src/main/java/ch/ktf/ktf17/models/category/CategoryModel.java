/*
 * A serializable category with an optional numeric id and a title, where equality depends on the
 * title alone.
 */
package ch.ktf.ktf17.models.category;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private long id;
    private String title;

    /**
     * This constructor leaves the id at 0.
     */
    public CategoryModel(String title) {
        this.title = title;
    }

    public CategoryModel(long id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof CategoryModel) {
            CategoryModel category = (CategoryModel) object;
            // Two null titles count as equal, while a null and a non-null title do not. Ids are
            // ignored, so categories 1 and 2 both titled A are equal.
            if (category.title == null && title == null) result = true;
            else if (!(category.title == null || title == null)) result = category.title.equals(title);
        }
        return result;
    }

    /**
     * Built from the title alone, as equals is.
     */
    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
