/*
 * Represents one comment, bound by Gson and passed through Android Parcels. It holds its own id,
 * the content and parent ids, the posting user, the author and the addressed author, the text, a
 * creation time, a dig count and a hasDig flag. The Parcel layout puts the plain fields first and
 * the two nested AuthorBean objects last, unlike the declaration order. CommentDetailedBean
 * appends its reply data after this layout.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentBean implements Parcelable {

    @SerializedName("commentId")
    public String commentId;

    @SerializedName("contentId")
    public String contentId;

    @SerializedName("parentId")
    public String parentId;

    @SerializedName("userId")
    public String userId;

    @SerializedName("author")
    public AuthorBean author;

    /**
     * toAuthor is a second AuthorBean. When its key is absent from the JSON it stays null, and it
     * is parcelled and restored as null.
     */
    @SerializedName("toAuthor")
    public AuthorBean toAuthor;

    @SerializedName("content")
    public String content;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("digCount")
    public long digCount;

    @SerializedName("hasDig")
    public boolean hasDig;

    public CommentBean() {
    }

    /**
     * Reads the strings, then the two longs, the boolean byte and finally the two AuthorBean
     * values, exactly as writeToParcel emits them. Subclasses continue from the end of this
     * sequence.
     */
    public CommentBean(Parcel in) {
        commentId = in.readString();
        contentId = in.readString();
        parentId = in.readString();
        userId = in.readString();
        content = in.readString();
        createTime = in.readLong();
        digCount = in.readLong();
        // Any non-zero byte becomes true, and writeToParcel only ever writes 1 or 0.
        hasDig = in.readByte() != 0;
        // author is read before toAuthor. Because both are the same type, swapping them would
        // exchange the two users silently.
        author = in.readParcelable(AuthorBean.class.getClassLoader());
        toAuthor = in.readParcelable(AuthorBean.class.getClassLoader());
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getDigCount() {
        return digCount;
    }

    public String getParentId() {
        return parentId;
    }

    public AuthorBean getToAuthor() {
        return toAuthor;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHasDig() {
        return hasDig;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setHasDig(boolean hasDig) {
        this.hasDig = hasDig;
    }

    public void setDigCount(long digCount) {
        this.digCount = digCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setToAuthor(AuthorBean toAuthor) {
        this.toAuthor = toAuthor;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(contentId);
        dest.writeString(parentId);
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(digCount);
        dest.writeByte((byte) (hasDig ? 1 : 0));
        // The nested authors go last so the Parcel constructor can read them after the flag byte.
        dest.writeParcelable(author,flags);
        dest.writeParcelable(toAuthor,flags);
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
