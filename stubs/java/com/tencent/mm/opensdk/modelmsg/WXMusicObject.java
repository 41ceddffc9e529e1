// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served here): a piece of music in a share.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
