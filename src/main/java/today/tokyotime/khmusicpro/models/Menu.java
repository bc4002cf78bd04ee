/*
 * Describes one menu entry, shown either by a drawable resource id or by an image string,
 * depending on which constructor made it; there are no setters, so content, hide and duration keep
 * their defaults.
 */
package today.tokyotime.khmusicpro.models;

public class Menu {

    private String id;
    private String name;
    /**
     * Set only by the first constructor and left 0 by the second; image is set the other way
     * round.
     */
    private int icon;
    private String image;
    private String content;
    private boolean hide;
    private String duration;

    public Menu(String id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public Menu(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    /**
     * Parses the string id on each call, so "12" gives 12, while a null or non-numeric id such as
     * "home" throws NumberFormatException.
     */
    public int getIdInt() {
        return Integer.parseInt(id);
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public boolean isHide() {
        return hide;
    }

    public String getDuration() {
        return duration;
    }
}
