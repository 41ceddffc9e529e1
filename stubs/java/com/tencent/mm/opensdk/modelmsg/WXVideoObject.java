// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served here): a video page in a share.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
