/*
 * Mutable holder of one template string; setContent overwrites it in place.
 */
package app.bean;

/**
 * One greeting text template. "###" and "***" in it stand for the name and the wish filled in.
 */
public class TextContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
