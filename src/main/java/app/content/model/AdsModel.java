/*
 * Holds one ad entry as public string fields and prints them all in toString.
 */
package app.content.model;

public class AdsModel extends BaseModel{


    public String id;
    public String ads_url;
    public String countries;
    /**
     * Starts as empty, so an unset value prints as ad_type=''.
     */
    public String ad_type = "";

    @Override
    public String toString() {
        return "AdsModel{" +
                "id='" + id + '\'' +
                ", ads_url='" + ads_url + '\'' +
                ", countries='" + countries + '\'' +
                ", ad_type='" + ad_type + '\'' +
                '}';
    }
}
