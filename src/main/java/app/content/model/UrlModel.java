package app.content.model;

public class UrlModel {

    public long uid;
    public String url;
    public String response;
    public long lastUpdatedTime;//last saved time


    /**
     * Prints uid, url and lastUpdatedTime only, and leaves out response.
     */
    @Override
    public String toString() {
        return "UrlModel{" +
                "uid=" + uid +
                ", url='" + url + '\'' +
                ", last_updated_time=" + lastUpdatedTime +
                '}';
    }
}
