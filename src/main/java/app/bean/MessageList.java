/*
 * Gson bean for one row of the message detail lists; all fields come from JSON, and items is the
 * only one with a setter.
 */
package app.bean;

import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.bean.UserBean;

import java.util.List;

/**
 * One message of a detail list (system, praise, comment). A system message carries its blocks as
 * JSON in content.json; items holds them once parsed.
 */
public class MessageList {

    private String title;
    /**
     * Boxed Long, so a missing time parses to null rather than 0; unboxing it unchecked would
     * throw.
     */
    private Long createTime;
    private UserBean author;
    /**
     * Null when the reply has no content object.
     */
    private MessageSource content;
    private List<MessageBlock> items;

    public String getTitle() {
        return title;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public UserBean getAuthor() {
        return author;
    }

    public MessageSource getContent() {
        return content;
    }

    public List<MessageBlock> getItems() {
        return items;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setItems(List<MessageBlock> items) {
        this.items = items;
    }

    /**
     * What the message is about. duration holds the video id the row opens.
     */
    public static class MessageSource {

        private CoverBean cover;
        private String text;
        /**
         * A JSON string nested inside the JSON; Gson leaves it as text, so it must be decoded
         * separately into MessageBlock items.
         */
        private String json;
        private String duration;

        public CoverBean getCover() {
            return cover;
        }

        public String getText() {
            return text;
        }

        public String getJson() {
            return json;
        }

        public String getDuration() {
            return duration;
        }
    }

    /**
     * One block of a system message: an image with its aspect ratio, a text and a jump path.
     */
    public static class MessageBlock {

        private String cover;
        /**
         * Stays 0 when the server leaves it out.
         */
        private float coverAspect;
        private String text;
        private String jumpUrl;

        public String getCover() {
            return cover;
        }

        public float getCoverAspect() {
            return coverAspect;
        }

        public String getText() {
            return text;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
