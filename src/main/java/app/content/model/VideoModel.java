/*
 * Holds one video's titles, wide image, channel and category ids, media and playback URLs,
 * location fields (IP address, country, city, geo status and arrays for the video and its parent)
 * and the id of the next video. Fields are public and set directly, and toString builds a one-line
 * summary of them. The class keeps BaseModel's empty writeToParcel, so none of these fields is
 * carried through a Parcel.
 */
package app.content.model;

public class VideoModel extends BaseModel {

    public String title_en;
    public String title_ar;
    public String img_wide;
    public String channel_id;
    public String category_id;
    public String mediaURL;
    public String playbackURL;
    public String title;
    public String id;

    /**
     * Location and geo fields are plain strings like the rest; geo_array and parent_geo_array hold
     * text, not arrays.
     */
    public String ip_address;
    public String country_name;
    public String country_code;
    public String city_name;
    public String geo_status;
    public String geo_array;
    public String parent_geo_status;
    public String parent_geo_array;
    public String next_video_id;

    @Override
    public String toString() {
        // Labels mostly match the field names; the geo_status, geo_array and both parent geo
        // entries print without quotes.
        return "VideoModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", title_en='" + title_en + '\'' +
                ", title_ar='" + title_ar + '\'' +
                ", img_wide='" + img_wide + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", preroll_ad_url='" + null + '\'' +
                ", midroll_ad_url='" + null + '\'' +
                ", postroll_ad_url='" + null + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", playbackURL='" + playbackURL + '\'' +
                ", ip_address='" + ip_address + '\'' +
                ", country_name='" + country_name + '\'' +
                ", country_code='" + country_code + '\'' +
                ", city_name='" + city_name + '\'' +
                ", next_video_id='" + next_video_id + '\'' +
                ", geo_status=" + geo_status +
                ", geo_array=" + geo_array +
                ", parent_geo_status=" + parent_geo_status +
                ", parent_geo_array=" + parent_geo_array +
                ", relatedList=" + null +
                '}';
    }
}
