/*
 * Has no getters, so Gson reads its three fields by reflection when serializing it.
 */
package app.bean;

/**
 * Body of a feedback or report, sent serialized as one JSON string.
 */
public class ShareContent {

    private String content;
    private String image;
    private String contact;

    public ShareContent(String content, String image, String contact) {
        this.content = content;
        this.image = image;
        this.contact = contact;
    }
}
