/*
 * Plain record of an id and a list of sections, each with title, code, type and a list of named
 * options.
 */
package app.content.model;

import java.util.List;

public class ListingModel {

    public String id;
    public List<ArticleSection> questions;


    public static class ArticleSection {
        public String title;
        public String code;
        public String type;
        public List<TagItem> options;
    }

    public static class TagItem {
        public String name;
    }
}
