/*
 * Carries one share request's values from the calling thread, through the download step, to the
 * share call. Fields are public and mutable; the map step writes image on a worker thread and the
 * subscriber reads it on the main thread. Each constructor fills a different subset of fields and
 * leaves the rest null.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareInfo {
    public Context context;
    public String url;
    public String link;
    /**
     * Set only by the seven-argument constructor or setExtra.
     */
    public String extra;
    public String title;
    public String desc;
    /**
     * Filled after construction by the download step and null if that failed; getImage and
     * getImageBitmap both read it, setImage and setBitmap both write it.
     */
    public Bitmap image;
    public String tag;
    /**
     * Set only by the six-argument constructor or setFrom.
     */
    public String from;

    public ShareInfo(Context context, String url, String title, String desc, String link) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.link = link;
    }

    public ShareInfo(Context context, String url, String title, String from, String desc, String link) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.from = from;
        this.desc = desc;
        this.link = link;
    }

    // flag is not stored
    public ShareInfo(Context context, String path, String desc, String link, String extra, String tag, int flag) {
        this.context = context;
        this.url = path;
        this.desc = desc;
        this.link = link;
        this.extra = extra;
        this.tag = tag;
    }

    /**
     * Leaves every field null; values come only from the setters.
     */
    public ShareInfo() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public void setBitmap(Bitmap bitmap) {
        this.image = bitmap;
    }
}
