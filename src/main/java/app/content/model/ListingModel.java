package app.content.model;

import java.util.List;

/**
 * Plain holder with no Parcel support. Each TagItem carries only a name.
 */
public class ListingModel {

    public String title;
    public List<ArticleSection> items;


    public static class ArticleSection {
        public String title;
        public String url;
        public String type;
        public List<TagItem> tags;
    }

    public static class TagItem {
        public String name;
    }
}
