/*
 * Seed: the small starting catalogue of the stub API server (a REPLACEMENT of the app's backend
 * for tests and the local start, not the real server): channels, celebrity shops with products
 * and videos, adverts, version/plugin/config, coupons, CRBT packages, greeting templates and
 * filter factors, plus the generated files they point at (PNG covers, an mp4, an apk).
 * JSON keys follow the app's beans (@SerializedName) exactly.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Backend.DAY;
import static stubs.server.Backend.m;

final class Seed {

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Deterministic bytes behind a small fake header: enough for MD5 checks and downloads. */
    static byte[] fakeFile(String header, int size, int salt) {
        byte[] h = header.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = i < h.length ? h[i] : (byte) ((i * 31 + salt) & 0xff);
        return b;
    }

    final Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, Map<String, Object>> videos = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, List<Object>> shopFactors = new LinkedHashMap<String, List<Object>>();
    final List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
    final Map<String, List<Map<String, Object>>> channelItems = new LinkedHashMap<String, List<Map<String, Object>>>();
    final Map<String, List<Map<String, Object>>> adverts = new LinkedHashMap<String, List<Map<String, Object>>>();
    final List<Map<String, Object>> factorGroups = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> crbtProducts = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
    final Map<String, List<String>> greetings = new LinkedHashMap<String, List<String>>();
    final Map<String, Object> config;
    final Map<String, Object> version;
    final List<Map<String, Object>> plugins = new ArrayList<Map<String, Object>>();
    final Map<Integer, String> groupIcons = new LinkedHashMap<Integer, String>();
    final String videoUrl;
    final String splashUrl;
    final String apkUrl;
    final String mysteryShopId = "s109";

    Seed(Backend b) {
        long now = System.currentTimeMillis();
        videoUrl = b.putFile("media/video.mp4", fakeFile("\0\0\0\u0018ftypmp42", 8192, 3), "video/mp4");
        splashUrl = b.putFile("media/splash.mp4", fakeFile("\0\0\0\u0018ftypisom", 6144, 5), "video/mp4");
        byte[] apk = fakeFile("PK\u0003\u0004", 4096, 7);
        apkUrl = b.putFile("app/wishare-2.0.0.apk", apk, "application/vnd.android.package-archive");
        for (int t : new int[]{1, 3, 4, 5}) groupIcons.put(t, b.putFile("img/message-" + t + ".png", PNG, "image/png"));

        // Celebrity shops: id, name, sex, tags, intro, factor ids, base price (fen).
        Object[][] shopRows = {
                {"s101", "林一", 1, "演员,歌手", "影视演员，代表作《南方的夏天》。", Arrays.asList("f11", "f21"), 8800},
                {"s102", "苏小满", 2, "主持人,网红", "人气主持人，擅长温暖的祝福。", Arrays.asList("f12", "f22"), 5200},
                {"s103", "老周说球", 1, "体育,解说", "足球解说员，二十年解说经验。", Arrays.asList("f13", "f21"), 3600},
                {mysteryShopId, "神秘嘉宾", 0, "神秘", "下单后揭晓的神秘明星。", Arrays.asList("f11"), 1990},
        };
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        users.add(b.seedUser("13800000001", "小雨"));
        users.add(b.seedUser("13800000002", "阿杰"));
        int n = 0;
        for (Object[] r : shopRows) {
            String id = (String) r[0];
            String name = (String) r[1];
            int price = (Integer) r[6];
            Map<String, Object> cover = b.cover(b.putFile("img/" + id + ".png", PNG, "image/png"));
            Map<String, Object> shopConfig = m("isCanShare", true, "rtBadge", n == 0 ? "热门" : "");
            Map<String, Object> p1 = product(id + "1", "视频祝福", id, name, 1, cover, price,
                    m("badge", 1, "videoImg", false, "content", "一段专属祝福视频", "sendGoods", false,
                            "urgent", Collections.singletonList(m("time", 24, "money", 2000)),
                            "bargain", m("floorPrice", price / 2, "times", 5)));
            Map<String, Object> p2 = product(id + "2", "签名照+视频", id, name, 2, cover, price * 2,
                    m("badge", 2, "videoImg", true, "content", "签名照随视频寄出", "sendGoods", true,
                            "urgent", Collections.emptyList(), "bargain", null));
            shopFactors.put(id, new ArrayList<Object>((List<?>) r[5]));
            shops.put(id, m("shopId", id, "name", name, "videoUrl", videoUrl, "covers", cover, "tpCovers", cover,
                    "sex", r[2], "introduction", r[4], "briefIntroduction", r[4], "displayPrice", price,
                    "price", price, "fromUserName", "小雨", "fromUserHeaderImgs", b.cover(b.defaultAvatar),
                    "productId", p1.get("productId"), "tags", r[3], "productCycleString", "3天内完成",
                    "acceptOrder", true, "acceptOrderMessage", "", "productCycle", 3,
                    "priceRangeMin", price, "priceRangeMax", price * 2, "averageScore", new float[]{4.8f, 4.6f, 4.4f, 4.2f}[n],
                    "commentCount", 12 - n, "expireTime", now + 7 * DAY, "shopConfig", shopConfig));
            if (!id.equals(mysteryShopId)) {
                for (int v = 1; v <= 2; v++) {
                    Map<String, Object> owner = users.get(v - 1);
                    String vid = "v" + id.substring(1) + v;
                    videos.put(vid, m("videoId", vid, "shopId", id, "orderId", null, "productId", p1.get("productId"),
                            "productName", "视频祝福", "userId", owner.get("displayId"), "videoUrl", videoUrl,
                            "videoOriginalUrl", videoUrl, "introdution", name + "送给" + owner.get("nickName") + "的祝福",
                            "orderTime", now - (n * 2 + v) * DAY, "covers", cover, "to", owner.get("nickName"),
                            "shopName", name, "open", 1, "shopConfig", shopConfig, "hasDig", 0,
                            "digCount", 20L * v + n, "commentCount", 0L, "videoRatio", "9:16", "empower", ""));
                }
            }
            n++;
        }

        channels.add(m("channelId", "c1", "channelName", "推荐", "visibility", true));
        channels.add(m("channelId", "c2", "channelName", "明星", "visibility", true));
        channels.add(m("channelId", "c3", "channelName", "网红达人", "visibility", true));
        Map<String, Object> html = m("covers", b.cover(b.putFile("img/activity.png", PNG, "image/png")),
                "productName", "新人专享", "subTitle", "首单立减10元", "briefIntroduction", "给朋友送上明星祝福",
                "action", b.server.baseUrl() + "/h/activity/newcomer");
        channelItems.put("c1", Arrays.asList(item(20001, html), item(20002, shops.get("s101")),
                item(20004, shops.get(mysteryShopId)), item(21002, shops.get("s102")), item(20002, shops.get("s103"))));
        channelItems.put("c2", Arrays.asList(item(20002, shops.get("s101")), item(20005, shops.get("s102")),
                item(20002, shops.get("s103"))));
        channelItems.put("c3", Arrays.asList(item(21002, shops.get("s102")), item(21005, shops.get("s103")),
                item(21006, shops.get("s101"))));

        Map<String, Object> adImg = b.cover(b.putFile("img/banner.png", PNG, "image/png"));
        adverts.put("wishrScreen", Collections.singletonList(m("advertId", "ad1", "img", adImg,
                "md5", Backend.hex(Backend.md5(b.fileBytes(splashUrl))), "duration", 3000L, "beginTime", now - DAY,
                "endTime", now + 30 * DAY, "type", 1, "mediaUrl", splashUrl, "url", b.server.baseUrl() + "/h/ad/1")));
        adverts.put("wishrHomeBanner_c1", Arrays.asList(
                m("advertId", "ad2", "img", adImg, "md5", "", "duration", 0L, "beginTime", now - DAY,
                        "endTime", now + 30 * DAY, "type", 2, "mediaUrl", "", "url", b.server.baseUrl() + "/h/ad/2"),
                m("advertId", "ad3", "img", adImg, "md5", Backend.hex(Backend.md5(b.fileBytes(videoUrl))),
                        "duration", 15000L, "beginTime", now - DAY, "endTime", now + 30 * DAY, "type", 3,
                        "mediaUrl", videoUrl, "url", "")));
        adverts.put("wishrHomeBanner_", Collections.singletonList(m("advertId", "ad4", "img", adImg, "md5", "",
                "duration", 0L, "beginTime", now - DAY, "endTime", now + 30 * DAY, "type", 2, "mediaUrl", "",
                "url", b.server.baseUrl() + "/h/ad/4")));

        factorGroups.add(m("factorName", "类型", "type", 1, "open", true, "factorList", Arrays.asList(
                m("factorId", "f11", "factorName", "明星"), m("factorId", "f12", "factorName", "网红"),
                m("factorId", "f13", "factorName", "达人"))));
        factorGroups.add(m("factorName", "性别", "type", 2, "open", true, "factorList", Arrays.asList(
                m("factorId", "f21", "factorName", "男"), m("factorId", "f22", "factorName", "女"))));
        factorGroups.add(m("factorName", "价格", "type", 3, "open", false, "factorList", Arrays.asList(
                m("factorId", "p0-50", "factorName", "0-50"), m("factorId", "p50-80", "factorName", "50-80"),
                m("factorId", "p80-0", "factorName", "80-0"))));

        crbtProducts.add(m("crbtProductId", "cp1", "price", 600, "displayPrice", 600, "time", 1, "available", true));
        crbtProducts.add(m("crbtProductId", "cp3", "price", 1500, "displayPrice", 1800, "time", 3, "available", true));
        crbtProducts.add(m("crbtProductId", "cp12", "price", 5000, "displayPrice", 7200, "time", 12, "available", true));
        coupons.add(m("couponId", "cou1", "name", "新人立减", "price", 1000, "minPrice", 3000, "expireTime", now + 30 * DAY));
        coupons.add(m("couponId", "cou2", "name", "生日专享", "price", 500, "minPrice", 0, "expireTime", now + 7 * DAY));

        categories.add(m("categoryId", "g1", "name", "生日"));
        categories.add(m("categoryId", "g2", "name", "婚礼"));
        categories.add(m("categoryId", "g3", "name", "节日"));
        greetings.put("g1", Arrays.asList("祝###生日快乐，***！", "亲爱的###，愿你新的一岁***。", "###，生日快乐！***"));
        greetings.put("g2", Arrays.asList("祝###新婚快乐，***！", "###，百年好合，***。"));
        greetings.put("g3", Arrays.asList("###，节日快乐！***", "祝###阖家欢乐，***。"));

        config = m("ringtoneEnabled", true, "bargainHidden", false, "logoUrl", b.putFile("img/logo.png", PNG, "image/png"),
                "customerTel", "400-000-0000", "shareHost", b.server.baseUrl() + "/h/share",
                "privacyUrl", b.server.baseUrl() + "/h/privacy", "couponEnabled", true, "minWithdrawAmount", 10000);
        version = m("id", 1, "appid", 1, "isForce", 0, "title", "发现新版本", "version", "2.0.0",
                "createtime", now - DAY, "message", "1. 修复已知问题\n2. 优化体验", "downloadUrl", apkUrl,
                "channel", "official", "md5Sum", Backend.hex(Backend.md5(apk)));
        plugins.add(m("pluginId", "player", "name", "player", "version", "1.0.1", "versionCode", 101,
                "downloadUrl", apkUrl, "md5", version.get("md5Sum")));
    }

    private Map<String, Object> product(String id, String name, String shopId, String shopName, int type,
                                        Map<String, Object> cover, int price, Map<String, Object> config) {
        Map<String, Object> p = m("productId", id, "productName", name, "shopId", shopId, "shopName", shopName,
                "type", type, "cover", cover, "price", price, "displayPrice", price, "displayProfit", price / 10,
                "couponPrice", 500, "acceptOrder", true, "acceptOrderMessage", "", "config", config,
                "salesCount", 100 + price % 97, "productCycle", 3, "requireHint", "写下想对TA说的话", "bargainId", null);
        products.put(id, p);
        return p;
    }

    static Map<String, Object> item(int code, Map<String, Object> data) { return m("code", code, "data", data); }
}
