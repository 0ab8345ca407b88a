/*
 * Titled block with url, icon, style and a mixed list of BaseModel items such as SectionItem.
 */
package app.content.model;

import java.util.ArrayList;

public class SectionModel extends BaseModel {
    public String title;
    public String url;
    public String icon;
    public String style;
    public ArrayList<BaseModel> items;


    public static class SectionItem extends BaseModel {
        public String title;
        public String url;
    }

}
