/*
 * Gson bean for the message centre list, one object per msgType; only the unread count can change
 * after parsing.
 */
package app.bean;

import com.ixrorel.wishare.library.bean.UserBean;

/**
 * One row of the message centre: a message type with its unread count and latest message.
 */
public class MessageGroup {

    private String groupName;
    private String cover;
    private int msgType;
    /**
     * The only field with a setter, so the count can be changed in place without parsing the group
     * again.
     */
    private int noReadNum;
    /**
     * Null when the reply has no message object for this group.
     */
    private Message message;

    public String getGroupName() {
        return groupName;
    }

    public String getCover() {
        return cover;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * The latest message of the group.
     */
    public static class Message {

        private long time;
        private String content;
        private UserBean sender;

        public long getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public UserBean getSender() {
            return sender;
        }
    }
}
