/*
 * Holds three parallel sets of web link, thumbnail link and button name (main, appendix and
 * digital appendix), plus a page title and a digital appendix flag, and prints them in toString.
 * Fields are public and set directly; the class keeps BaseModel's empty writeToParcel, so none of
 * them is carried through a Parcel.
 */
package app.content.model;

public class MagazineModel extends BaseModel {
    //digital appendex
    public boolean digitalAppendixAvailable = false;
    /**
     * Null until set; the flag above defaults to false on its own, whatever these hold.
     */
    public String digitalAppendixWebLink;
    public String digitalAppendixButtonName;
    public String digitalAppendixThumbnailLink;
    public String pageTitle;
    public String webLink;
    public String thumbnailLink;
    public String buttonName;
    public String appendixWebLink;
    public String appendixButtonName;
    public String appendixThumbnailLink;

    @Override
    public String toString() {
        // Labels differ from the field names, e.g. webLink prints as magazine_web_link.
        return "MagazineModel{" +
                "page_title='" + pageTitle + '\'' +
                ", magazine_web_link='" + webLink + '\'' +
                ", magazine_button_name='" + buttonName + '\'' +
                ", magazine_thumbnail_link='" + thumbnailLink + '\'' +
                ", appendix_web_link='" + appendixWebLink + '\'' +
                ", appendix_button_name='" + appendixButtonName + '\'' +
                ", appendix_thumbnail_link='" + appendixThumbnailLink + '\'' +
                ", is_digital_appendix_available=" + digitalAppendixAvailable +
                ", digital_appendix_web_link='" + digitalAppendixWebLink + '\'' +
                ", digital_appendix_magazine_button_name='" + null + '\'' +
                ", digital_appendix_thumbnail_link='" + digitalAppendixThumbnailLink + '\'' +
                ", digital_appendix_button_name='" + digitalAppendixButtonName + '\'' +
                '}';
    }
}
