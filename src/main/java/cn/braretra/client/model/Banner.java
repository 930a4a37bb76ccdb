/*
 * A mutable holder for one integer rank and six text fields, each read and written through its own
 * getter and setter with no checks or conversion.
 */
package cn.braretra.client.model;

public class Banner {
    /**
     * Defaults to 0 until setRank is called; this class puts no range or uniqueness rule on it, so
     * negative or duplicate ranks are stored as given.
     */
    private int rank;
    private String title;
    private String subtitle;
    private String caption;
    private String description;
    private String footnote;
    private String tagline;
    public int getRank() {
        return rank;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public String getTitle() {
        return title;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getCaption() {
        return caption;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }
    public String getFootnote() {
        return footnote;
    }
    public void setTagline(String tagline) {
        this.tagline = tagline;
    }
    public String getTagline() {
        return tagline;
    }
}
