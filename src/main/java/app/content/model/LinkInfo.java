package app.content.model;

/**
 * Sits outside the BaseModel hierarchy, so it is not Parcelable.
 */
public class LinkInfo {
    public String label;
    public String type;
    public String name;
    public String url;
    public String icon;
}
