// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served here): a web page in a share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
