// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, not served here): a web page in a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
