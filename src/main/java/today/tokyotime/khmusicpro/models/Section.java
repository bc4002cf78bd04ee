/*
 * Wraps a heading string as an Item, so a heading can sit in the same Item-typed list as the
 * models beside it.
 */
package today.tokyotime.khmusicpro.models;

public class Section implements Item {

    private String title;

    public Section(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
