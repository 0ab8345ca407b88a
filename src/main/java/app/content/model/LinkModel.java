/*
 * Title and url pair; BaseModel's empty writeToParcel means neither field is parceled.
 */
package app.content.model;

public class LinkModel extends BaseModel {

    public String title;
    public String url;

}
