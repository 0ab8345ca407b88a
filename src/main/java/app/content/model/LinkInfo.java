/*
 * Plain record of five public strings, with no methods or parceling.
 */
package app.content.model;

public class LinkInfo {
    public String id;
    public String publishedTime;
    public String publicUrl;
    public String publicId;
    public String pageTitle;
}
