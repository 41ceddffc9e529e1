/*
 * Adds a reply list and a reply count to a comment. Its parcel is the CommentBean layout followed
 * by the typed reply list and then the count.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetailedBean extends CommentBean {

    @SerializedName("replayList")
    public List<CommentBean> replayList;
    @SerializedName("replayCount")
    public int replayCount;

    public CommentDetailedBean() {
    }

    public CommentDetailedBean(Parcel in) {
        super(in);
        // Replies are rebuilt with CommentBean.CREATOR, so each entry comes back as a plain
        // CommentBean. A null list written by writeTypedList reads back as null.
        replayList = in.createTypedArrayList(CommentBean.CREATOR);
        replayCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(replayList);
        // replayCount is parcelled separately from the list, so it is not derived from the list's
        // size.
        dest.writeInt(replayCount);
    }

    public static final Creator<CommentDetailedBean> CREATOR = new Creator<CommentDetailedBean>() {
        @Override
        public CommentDetailedBean createFromParcel(Parcel in) {
            return new CommentDetailedBean(in);
        }

        @Override
        public CommentDetailedBean[] newArray(int size) {
            return new CommentDetailedBean[size];
        }
    };

    public void setReplayList(List<CommentBean> replayList) {
        this.replayList = replayList;
    }

    public int getReplayCount() {
        return replayCount;
    }

    public List<CommentBean> getReplayList() {
        return replayList;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }
}
