/*
 * Backend: the in-memory state and the endpoints of the stub API server, a REPLACEMENT of the
 * app's backend for tests and the local start (not the real server). Users, tokens, SMS codes,
 * orders, payments, comments, likes, messages, invites, uploads, reports and pushes are kept
 * here and really change; the public synchronized methods at the end are the test accessors.
 * Money is in fen (int). Order status: 1 unpaid, 2 awaiting acceptance, 3 producing,
 * 4 video done, 7 cancelled, 8 shipped, 11 to rate, 13 rated/finished.
 */
package stubs.server;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import app.ui.util.VersionUtils;
import stubs.server.ApiServer.Call;
import stubs.server.ApiServer.Fail;
import stubs.server.ApiServer.Part;
import stubs.server.ApiServer.Raw;
import stubs.server.ApiServer.Route;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubs.server.ApiServer.GSON;

public final class Backend {
    public static final int SESSION_MISSING = 1001;
    public static final int SESSION_INVALID = 1002;
    public static final int EMPTY = 404;
    public static final int NEED_PHONE_CHECK = 200100403;
    static final long MIN = 60_000L;
    static final long DAY = 86_400_000L;
    static final String OSS_KEY_ID = "STUBOSSACCESSKEY";
    private static final String OSS_SECRET = "stub-oss-secret";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static final class User {
        final String id;
        String mobile, nickName, avatar, signature = "", openId, inviteCode, invitedBy, crbtVerified, crbtMobile, crbtContent;
        long birthday, updated = now(), invitedAt, crbtBegin, crbtEnd;
        int sex, balance = 100_000, orderChanges, status;
        boolean newUser = true, agent, oldPhoneChecked;
        final List<Msg> msgs = new ArrayList<Msg>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Msg {
        final String id, title, text, fromId, cover, jump;
        final int type;
        final long time = now();
        boolean read;
        /** The video a like or comment message is about: the app opens it from content.duration. */
        String contentId;

        Msg(String id, int type, String title, String text, String fromId, String cover, String jump) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.text = text;
            this.fromId = fromId;
            this.cover = cover;
            this.jump = jump;
        }
    }

    static final class Comment {
        String id, contentId, parentId, userId, toUserId, content;
        long time = now();
    }

    static final class Order {
        String id, userId, shopId, productId, bargainId, parentOrderId, crbtProductId, title, name, typeName, payChannel, videoId, scoreMsg, expressNo;
        int type = 1, status = 1, price, payPrice, urgentPrice, couponPrice, discountPrice, goodsStatus, months, open = 1;
        long createTime = now(), payTime, finishTime, sendTime, getTime;
        float score = -1;
        Map<String, Object> cover, goods, detail = new LinkedHashMap<String, Object>();
    }

    static final class Bargain {
        String id, userId, productId;
        int price, current, floor, times, helps, status = 1;
        long created = now(), updated = now();
    }

    static final class StoredFile {
        final byte[] data;
        final String type;
        boolean wrongMd5;

        StoredFile(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    final ApiServer server;
    final String defaultAvatar;
    final Seed seed;
    private final Random random = new Random(20240601L);
    private int seq = 1000;
    private int nextUserId = 10001;
    private final User system = new User("0");
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> byMobile = new HashMap<String, String>();
    private final Map<String, String> byOpenId = new HashMap<String, String>();
    private final Map<String, String> byInvite = new HashMap<String, String>();
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();
    private final Map<String, String> wxTokens = new HashMap<String, String>();
    private final Map<String, String[]> sms = new HashMap<String, String[]>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Bargain> bargains = new LinkedHashMap<String, Bargain>();
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private final Map<String, Set<String>> digs = new HashMap<String, Set<String>>();
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private final Map<String, String[]> policies = new HashMap<String, String[]>();
    private final List<String> uploaded = new ArrayList<String>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> pushTokens = new ArrayList<Map<String, Object>>();
    private final List<String> reports = new ArrayList<String>();
    private final List<byte[]> reportFiles = new ArrayList<byte[]>();
    private int syncCount;

    Backend(ApiServer server) {
        this.server = server;
        system.nickName = "微享小助手";
        defaultAvatar = putFile("img/avatar.png", Seed.PNG, "image/png");
        system.avatar = defaultAvatar;
        seed = new Seed(this);
        Comment top = comment("v1011", null, "10001", null, "太感人了，谢谢林一！");
        comment("v1011", top.id, "10002", "10001", "同感，我也想给朋友定一个");
    }

    /** Every app path -> its handler. Params and data shapes are in the ApiServer report table. */
    void register(Map<String, Route> r, Map<String, Route> prefix) {
        // comments, likes, feedback
        r.put("/interaction/comment/getCommentList", this::commentList);
        r.put("/interaction/comment/create", this::commentCreate);
        r.put("/interaction/comment/replay", this::commentReply);
        r.put("/interaction/comment/delete", this::commentDelete);
        r.put("/interaction/comment/getReplayCommentList", this::replyList);
        r.put("/interaction/dig/dig", c -> dig(c, true));
        r.put("/interaction/dig/unDig", c -> dig(c, false));
        r.put("/interaction/feedback/feedback", this::feedback);
        // upload, files, reports, pages
        r.put("/upload/getUploadConfig", this::uploadConfig);
        r.put(ApiServer.OSS_UPLOAD, this::ossUpload);
        prefix.put(ApiServer.FILES, this::download);
        prefix.put(ApiServer.PAGES, c -> Raw.html("微享", "测试服务器页面 " + c.path));
        r.put(ApiServer.REPORT, c -> report(c, false));
        r.put(ApiServer.REPORTS, c -> report(c, true));
        // app
        r.put("/app/advert/getByCode", this::adverts);
        r.put("/app/config/getConfig", c -> seed.config);
        r.put("/app/version/checkVersion", this::checkVersion);
        r.put("/app/version/checkPluginVersion", c -> page(seed.plugins, c));
        r.put(ApiServer.SYNC, this::sync);
        r.put(ApiServer.PUSH_TOKEN, this::pushToken);
        // login and user
        r.put("/user/secure/sendSms", this::sendSms);
        r.put(ApiServer.SMS_LOGIN, this::smsLogin);
        r.put(ApiServer.VERIFY_NEW_USER, this::smsLogin);
        r.put(ApiServer.VERIFY_OLD_PHONE, this::verifyOldPhone);
        r.put(ApiServer.BIND_NEW_PHONE, this::bindNewPhone);
        r.put(ApiServer.THIRD_PARTY_LOGIN, this::thirdPartyLogin);
        r.put(ApiServer.WX_ACCESS_TOKEN, this::wxAccessToken);
        r.put(ApiServer.WX_MEMBER, this::wxMember);
        r.put(ApiServer.LOGOUT, this::logout);
        r.put("/user/login/qrcodeLogin", this::qrcodeLogin);
        r.put("/user/login/redirect", c -> Raw.html("登录", "已收到登录请求"));
        r.put(ApiServer.USER_INFO, c -> member(me(c), c.token));
        r.put(ApiServer.USER_UPDATE, c -> updateUser(c, false));
        r.put(ApiServer.UPDATE_NICKNAME, c -> updateUser(c, true));
        r.put(ApiServer.INVITE_FETCH, this::inviteFetch);
        r.put(ApiServer.INVITE_LOAD, this::inviteLoad);
        r.put(ApiServer.INVITE_SUBMIT, this::inviteSubmit);
        r.put(ApiServer.MESSAGE_GROUPS, this::messageGroups);
        r.put(ApiServer.MESSAGE_LIST, this::messageList);
        r.put("/wr/message/queryNewMessage", this::newMessageCount);
        r.put("/wr/im/getImUrl", c -> server.baseUrl() + "/h/im?message=" + enc(c.p("message") == null ? "" : c.p("message")));
        // agent
        r.put("/wr/agentUser/get", c -> agentStats(agent(c), c.token));
        r.put("/wr/agentUser/getUserProfit", this::agentMembers);
        r.put("/wr/orderProfit/list", this::orderProfits);
        r.put("/wr/agentUser/validatePassword", this::validatePassword);
        // bargain
        r.put("/wr/bargainUser/create", this::bargainCreate);
        r.put("/wr/bargainUser/getFirst", this::bargainFirst);
        r.put("/wr/bargainUser/list", c -> page(bargainBeans(me(c)), c));
        r.put("/wr/product/shareBargin", this::bargainShare);
        // shops, products, videos, share
        r.put("/wr/shop/getShopInfo", c -> copy(shop(c.need("shopId"))));
        r.put("/wr/product/getWishrShopProduct", c -> copy(shop(seed.mysteryShopId)));
        r.put("/wr/product/getShopProductInfo", this::shopProductInfo);
        r.put("/wr/product/getProductsByShopId", c -> productsOf(shop(c.need("shopId")).get("shopId")));
        r.put("/wr/product/getProductsByOrderId", c -> productsOf(order(c).shopId));
        r.put("/wr/product/getShopVideos", c -> shopVideos(c, null));
        r.put("/wr/shopVideo/getShopVideosByProductId", c -> shopVideos(c, c.p("productId")));
        r.put("/wr/shopVideo/getShopVideoByUserId", this::userVideos);
        r.put("/wr/shopVideo/getShopVideo", this::videoGet);
        r.put("/wr/shopVideo/getVideoByOrderId", this::orderVideo);
        r.put("/wr/shopVideo/updateUserVideoOpenStyle", this::videoOpen);
        r.put("/wr/product/share", this::share);
        r.put("/wr/product/shareProduct", this::shareProduct);
        // index and search
        r.put("/wr/channel/getChannelList", c -> m("show", true, "list", seed.channels));
        r.put("/wr/channel/getChannelProductList", this::channelItems);
        r.put("/wr/product/searchProduct", this::search);
        r.put("/wr/product/searchProductTips", this::searchTips);
        r.put("/wr/factor/getParentFactorList", c -> seed.factorGroups);
        // orders and payment
        r.put("/wr/order/create", this::orderCreate);
        r.put("/wr/order/get", c -> orderBean(order(c)));
        r.put("/wr/order/list", this::orderList);
        r.put("/wr/order/cancel", this::orderCancel);
        r.put("/wr/order/del", this::orderDelete);
        r.put("/wr/order/confirmReceipt", this::orderReceipt);
        r.put("/wr/order/getOrderCount", this::orderCount);
        r.put("/wr/order/score", this::orderScore);
        r.put("/wr/order/getScore", c -> {
            Order o = order(c);
            return o.score < 0 ? null : m("score", o.score, "msg", o.scoreMsg);
        });
        r.put("/wr/order/getCouponList", c -> seed.coupons);
        r.put("/wr/order/order/queryOrderChange", c -> {
            User u = me(c);
            int n = u.orderChanges;
            u.orderChanges = 0;
            return n;
        });
        r.put("/wr/order/getPayWay", this::payWay);
        r.put("/wr/orderpay/getPayParam", c -> payParams(c, null));
        r.put("/wr/order/pay", c -> payParams(c, "1"));
        r.put("/wr/order/getPayResult", c -> orderBean(order(c)));
        // CRBT (video ringback tone)
        r.put("/wr/mobileCrbt/get", this::crbtGet);
        r.put("/wr/mobileCrbt/getCrbtProduct", c -> seed.crbtProducts);
        r.put("/wr/mobileCrbt/createOrder", this::crbtOrder);
        r.put("/wr/mobileCrbt/update", this::crbtUpdate);
        r.put("/wr/mobileCrbt/validate", this::crbtValidate);
        // greetings, star settle
        r.put("/wr/category/list", c -> page(seed.categories, c));
        r.put("/wr/congratulation/list", this::congratulations);
        r.put("/wr/starSettleRequestRecord/create", c -> record("starSettle", c, "content", "tel"));
    }

    // ------------------------------------------------------------------ helpers

    static long now() { return System.currentTimeMillis(); }

    /** A JSON object from key, value pairs (kept in order). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> copy(Map<String, Object> src) { return new LinkedHashMap<String, Object>(src); }

    /** ResponseDataBean: a 1-based page of {@code all} (params page, limit; default 20). */
    static Map<String, Object> page(List<?> all, Call c) {
        int page = Math.max(1, c.i("page", 1));
        int limit = c.i("limit", 20);
        limit = limit <= 0 ? 20 : limit;
        int from = (int) Math.min(all.size(), (long) (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return m("list", new ArrayList<Object>(all.subList(from, to)), "limit", limit, "count", to - from,
                "total", all.size(), "cursor", (long) page, "hasMore", to < all.size());
    }

    /** Like page(), but an empty page is result 404 (what the profit, greeting and order list screens expect). */
    static Map<String, Object> pageOr404(List<?> all, Call c) {
        Map<String, Object> p = page(all, c);
        if (((List<?>) p.get("list")).isEmpty()) throw new Fail(EMPTY, "暂无数据");
        return p;
    }

    Map<String, Object> cover(String url) { return url == null ? null : m("b", url, "m", url, "s", url); }

    private String nextId(String prefix) { return prefix + (++seq); }

    private String randomCode(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(OSS_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw new Fail(0, "手机号格式不正确");
        return m;
    }

    private static long monthOf(long t) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    // ------------------------------------------------------------------ users and login

    /** The logged-in user: no token is 1001, an unknown or logged-out token is 1002. */
    User me(Call c) {
        if (c.token == null) throw new Fail(SESSION_MISSING, "请先登录");
        User u = userOf(c.token);
        if (u == null) throw new Fail(SESSION_INVALID, "登录已失效，请重新登录");
        return u;
    }

    /** The caller if logged in, else null (public endpoints). */
    private User viewer(Call c) { return c.token == null ? null : userOf(c.token); }

    private User userOf(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private User newUser(String mobile) {
        User u = new User(String.valueOf(nextUserId++));
        u.mobile = mobile;
        u.nickName = "用户" + (mobile != null ? mobile.substring(7) : u.id);
        u.avatar = defaultAvatar;
        users.put(u.id, u);
        if (mobile != null) byMobile.put(mobile, u.id);
        notify(u, 1, "欢迎来到微享", "在这里可以向喜欢的明星定制专属祝福视频。", null, null);
        return u;
    }

    Map<String, Object> seedUser(String mobile, String nick) {
        User u = newUser(mobile);
        u.nickName = nick;
        u.newUser = false;
        return userBean(u);
    }

    private Map<String, Object> author(User u) {
        return u == null ? null : m("displayId", u.id, "avatar", cover(u.avatar), "nickName", u.nickName);
    }

    private Map<String, Object> userBean(User u) {
        int works = 0;
        for (Map<String, Object> v : seed == null ? Collections.<Map<String, Object>>emptyList() : seed.videos.values()) {
            works += u.id.equals(v.get("userId")) ? 1 : 0;
        }
        return m("displayId", u.id, "nickName", u.nickName, "avatar", cover(u.avatar), "birthday", u.birthday,
                "sex", u.sex, "signature", u.signature, "followCount", 0, "fansCount", 0, "creakCount", works,
                "digCount", 0, "receiveDigCount", 0, "hasFlow", 0);
    }

    /** MemberBean: UserDetailBean fields plus the session. */
    private Map<String, Object> member(User u, String token) {
        Map<String, Object> m = userBean(u);
        m.putAll(m("ext", "", "status", u.status, "regType", u.openId != null ? "wechat" : "mobile", "isNewUser", u.newUser,
                "isBindMobile", u.mobile != null, "accessToken", token, "refreshtoken", token == null ? null : "r" + token,
                "updateTime", u.updated, "mobile", u.mobile, "businessUser", u.agent));
        return m;
    }

    /** Issues a token and answers MemberBean; isNewUser is true only in the first answer. */
    private Map<String, Object> session(User u) {
        String token = "tk" + hex(md5((u.id + now() + random.nextLong()).getBytes(StandardCharsets.UTF_8)));
        tokens.put(token, u.id);
        Map<String, Object> out = member(u, token);
        u.newUser = false;
        return out;
    }

    private void checkCode(String mobile, String code) {
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code)) throw new Fail(0, "验证码错误");
        if (now() - Long.parseLong(s[2]) > 10 * MIN) {
            sms.remove(mobile);
            throw new Fail(0, "验证码已过期");
        }
        sms.remove(mobile);
    }

    private Object sendSms(Call c) {
        String mobile = mobile(c.need("mobile"));
        String code = randomCode("0123456789", 6);
        sms.put(mobile, new String[]{code, c.p("businessType"), String.valueOf(now())});
        lastCodes.put(mobile, code);
        return null;
    }

    private Object smsLogin(Call c) {
        String mobile = mobile(c.need("mobile", "phone"));
        checkCode(mobile, c.need("code", "smsCode", "verifyCode"));
        String id = byMobile.get(mobile);
        return session(id == null ? newUser(mobile) : users.get(id));
    }

    private Object verifyOldPhone(Call c) {
        User u = me(c);
        if (u.mobile == null) throw new Fail(0, "尚未绑定手机号");
        checkCode(u.mobile, c.need("smsCode", "code"));
        u.oldPhoneChecked = true;
        return null;
    }

    private Object bindNewPhone(Call c) {
        User u = me(c);
        if (u.mobile != null && !u.oldPhoneChecked) throw new Fail(0, "请先验证原手机号");
        String mobile = mobile(c.need("mobile", "phone"));
        checkCode(mobile, c.need("smsCode", "code"));
        if (byMobile.containsKey(mobile) && !byMobile.get(mobile).equals(u.id)) throw new Fail(0, "该手机号已被其他账号使用");
        byMobile.remove(u.mobile);
        u.mobile = mobile;
        u.oldPhoneChecked = false;
        byMobile.put(mobile, u.id);
        return member(u, c.token);
    }

    private Object thirdPartyLogin(Call c) {
        String openId = c.need("openId", "uid");
        String mobile = c.p("mobile");
        String id = byOpenId.get(openId);
        if (id == null && mobile != null) id = byMobile.get(mobile(mobile));
        User u;
        if (id == null) {
            u = newUser(null);
            u.nickName = c.p("nick") == null ? "微信用户" : c.p("nick");
            u.avatar = c.p("headface") == null ? defaultAvatar : c.p("headface");
            u.sex = c.i("gender", 0);
        } else u = users.get(id);
        u.openId = openId;
        byOpenId.put(openId, u.id);
        if (u.mobile == null && mobile != null && !byMobile.containsKey(mobile)) {
            u.mobile = mobile;
            byMobile.put(mobile, u.id);
        }
        return session(u);
    }

    private Object wxAccessToken(Call c) {
        String h = hex(md5(c.need("code").getBytes(StandardCharsets.UTF_8)));
        String token = "wx" + h.substring(0, 20);
        wxTokens.put(token, "o" + h.substring(0, 16));
        return m("access_token", token, "openid", "o" + h.substring(0, 16), "unionid", "u" + h.substring(16),
                "accessToken", token, "openId", "o" + h.substring(0, 16), "unionId", "u" + h.substring(16));
    }

    private Object wxMember(Call c) {
        String openId = c.need("openId");
        if (!openId.equals(wxTokens.get(c.need("accessToken", "token")))) throw new Fail(0, "微信授权已失效");
        return m("nickName", "微信用户" + openId.substring(1, 5), "avatar", cover(defaultAvatar), "sex", 1,
                "mobile", "", "isBindMobile", false);
    }

    private Object logout(Call c) {
        if (c.token != null) tokens.remove(c.token);
        return null;
    }

    private Object qrcodeLogin(Call c) {
        User u = me(c);
        Map<String, Object> scan = new LinkedHashMap<String, Object>(c.params);
        scan.remove("ak");
        scan.remove("accessToken");
        if (scan.isEmpty()) throw new Fail(0, "二维码无效");
        scan.put("userId", u.id);
        records.add(m("kind", "qrcodeLogin", "params", scan, "time", now()));
        return null;
    }

    private Object updateUser(Call c, boolean nickOnly) {
        User u = me(c);
        String nick = nickOnly ? c.need("nickName") : c.p("nickName");
        if (nick != null && nick.length() > 20) throw new Fail(0, "昵称不能超过20个字");
        String sign = nickOnly ? null : c.p("signature");
        if (sign != null && sign.length() > 120) throw new Fail(0, "个性签名不能超过120个字");
        int sex = nickOnly ? -1 : c.i("sex", -1);
        if (sex > 2) throw new Fail(0, "性别不正确");
        long birthday = nickOnly ? -1 : c.l("birthday", -1);
        String avatar = nickOnly ? null : c.p("avatar");
        if (nick == null && sign == null && sex < 0 && birthday < 0 && avatar == null) throw new Fail(0, "没有要修改的资料");
        u.nickName = nick == null ? u.nickName : nick;
        u.signature = sign == null ? u.signature : sign;
        u.sex = sex < 0 ? u.sex : sex;
        u.birthday = birthday < 0 ? u.birthday : birthday;
        u.avatar = avatar == null ? u.avatar : avatar;
        u.updated = now();
        return member(u, c.token);
    }

    private Object inviteFetch(Call c) {
        User u = me(c);
        if (u.inviteCode == null) {
            do {
                u.inviteCode = randomCode(CODE_CHARS, 6);
            } while (byInvite.containsKey(u.inviteCode));
            byInvite.put(u.inviteCode, u.id);
        }
        return m("invitationCode", u.inviteCode);
    }

    private Object inviteLoad(Call c) {
        User u = me(c);
        if (u.invitedBy == null) throw new Fail(EMPTY, "还没有填写邀请码");
        return m("invitationCode", u.invitedBy, "inviter", byInvite.get(u.invitedBy));
    }

    private Object inviteSubmit(Call c) {
        User u = me(c);
        String code = c.need("code", "invitationCode").toUpperCase(Locale.ROOT);
        String owner = byInvite.get(code);
        if (owner == null) throw new Fail(0, "邀请码不存在");
        if (owner.equals(u.id)) throw new Fail(0, "不能填写自己的邀请码");
        if (u.invitedBy != null) throw new Fail(0, "已经填写过邀请码");
        u.invitedBy = code;
        u.invitedAt = now();
        notify(users.get(owner), 1, "新成员加入", u.nickName + " 填写了你的邀请码", null, null);
        return m("invitationCode", code, "inviter", owner);
    }

    // ------------------------------------------------------------------ messages

    private void notify(User to, int type, String title, String text, User from, String cover) {
        notify(to, type, title, text, from, cover, null);
    }

    private void notify(User to, int type, String title, String text, User from, String cover, String contentId) {
        if (to != null && to != from) {
            Msg msg = new Msg(nextId("m"), type, title, text, from == null || from == system ? null : from.id, cover, null);
            msg.contentId = contentId;
            to.msgs.add(0, msg);
        }
    }

    private int unread(User u, int type) {
        int n = 0;
        for (Msg msg : u.msgs) n += !msg.read && (type == 0 || msg.type == type) ? 1 : 0;
        return n;
    }

    private Object messageGroups(Call c) {
        User u = me(c);
        String[] names = {"系统消息", "赞", "评论", "客服"};
        int[] types = {1, 3, 4, 5};
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < types.length; i++) {
            Msg last = null;
            for (Msg msg : u.msgs) if (msg.type == types[i] && last == null) last = msg;
            User from = last == null || last.fromId == null ? system : users.get(last.fromId);
            out.add(m("msgType", types[i], "groupName", names[i], "cover", seed.groupIcons.get(types[i]),
                    "noReadNum", unread(u, types[i]), "message", last == null ? null : m("time", last.time,
                            "content", last.text, "sender", m("displayId", from.id, "nickName", from.nickName, "avatar", cover(from.avatar)))));
        }
        return page(out, c);
    }

    private Object messageList(Call c) {
        User u = me(c);
        int type = c.i("msgType", 1);
        List<Msg> mine = new ArrayList<Msg>();
        for (Msg msg : u.msgs) if (msg.type == type) mine.add(msg);
        Map<String, Object> p = page(mine, c);
        List<Object> list = new ArrayList<Object>();
        for (Object o : (List<?>) p.get("list")) {
            Msg msg = (Msg) o;
            msg.read = true;
            User from = msg.fromId == null ? system : users.get(msg.fromId);
            List<Object> items = Collections.<Object>singletonList(m("cover", msg.cover, "coverAspect", 1.78f,
                    "text", msg.text, "jumpUrl", msg.jump));
            list.add(m("messageId", msg.id, "msgType", msg.type, "title", msg.title, "createTime", msg.time,
                    "author", userBean(from), "content", m("cover", cover(msg.cover), "text", msg.text,
                            "json", GSON.toJson(items), "duration", msg.contentId), "items", items));
        }
        p.put("list", list);
        return p;
    }

    private Object newMessageCount(Call c) {
        User u = viewer(c);
        int unpaid = 0;
        for (Order o : orders.values()) unpaid += u != null && o.userId.equals(u.id) && o.status == 1 ? 1 : 0;
        return m("messageCount", u == null ? 0 : unread(u, 0), "orderCount", unpaid);
    }

    // ------------------------------------------------------------------ comments, likes, feedback

    private Comment comment(String contentId, String parentId, String userId, String toUserId, String content) {
        Comment k = new Comment();
        k.id = nextId("cm");
        k.contentId = contentId;
        k.parentId = parentId;
        k.userId = userId;
        k.toUserId = toUserId;
        k.content = content;
        comments.put(k.id, k);
        return k;
    }

    private List<Comment> replies(String parentId) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment k : comments.values()) if (parentId.equals(k.parentId)) out.add(k);
        return out;
    }

    private int digCount(String contentId) {
        Set<String> s = digs.get(contentId);
        return s == null ? 0 : s.size();
    }

    private boolean hasDig(String contentId, User viewer) {
        Set<String> s = digs.get(contentId);
        return viewer != null && s != null && s.contains(viewer.id);
    }

    private Map<String, Object> commentBean(Comment k, User viewer, boolean detailed) {
        Map<String, Object> m = m("commentId", k.id, "contentId", k.contentId, "parentId", k.parentId,
                "userId", k.userId, "author", author(users.get(k.userId)),
                "toAuthor", k.toUserId == null ? null : author(users.get(k.toUserId)), "content", k.content,
                "createTime", k.time, "digCount", (long) digCount(k.id), "hasDig", hasDig(k.id, viewer));
        if (detailed) {
            List<Object> list = new ArrayList<Object>();
            List<Comment> all = replies(k.id);
            for (Comment r : all.subList(0, Math.min(3, all.size()))) list.add(commentBean(r, viewer, false));
            m.put("replayList", list);
            m.put("replayCount", all.size());
        }
        return m;
    }

    private Object commentList(Call c) {
        User v = viewer(c);
        String contentId = c.need("contentId");
        List<Object> out = new ArrayList<Object>();
        for (Comment k : comments.values()) {
            if (k.contentId.equals(contentId) && k.parentId == null) out.add(0, commentBean(k, v, true));
        }
        return page(out, c);
    }

    private Object replyList(Call c) {
        User v = viewer(c);
        List<Object> out = new ArrayList<Object>();
        for (Comment k : replies(c.need("commentId"))) out.add(commentBean(k, v, false));
        return page(out, c);
    }

    private String checkedText(Call c) {
        String text = c.need("content");
        if (text.length() > 500) throw new Fail(0, "评论不能超过500字");
        return text;
    }

    private Object commentCreate(Call c) {
        User u = me(c);
        String contentId = c.need("contentId");
        Comment k = comment(contentId, null, u.id, c.p("toUserId"), checkedText(c));
        Map<String, Object> video = seed.videos.get(contentId);
        User owner = users.get(video != null ? (String) video.get("userId") : c.p("toUserId"));
        notify(owner, 4, "评论了你的视频", k.content, u, video == null ? null : coverUrl(video), contentId);
        return commentBean(k, u, true);
    }

    private Object commentReply(Call c) {
        User u = me(c);
        Comment parent = comments.get(c.need("parentId"));
        if (parent == null) throw new Fail(0, "评论不存在");
        String top = parent.parentId == null ? parent.id : parent.parentId;
        String to = c.p("toUserId") == null ? parent.userId : c.p("toUserId");
        Comment k = comment(parent.contentId, top, u.id, to, checkedText(c));
        notify(users.get(to), 4, "回复了你的评论", k.content, u, null, parent.contentId);
        return commentBean(k, u, false);
    }

    private Object commentDelete(Call c) {
        User u = me(c);
        Comment k = comments.get(c.need("commentId"));
        if (k == null) throw new Fail(0, "评论不存在");
        Map<String, Object> video = seed.videos.get(k.contentId);
        if (!k.userId.equals(u.id) && (video == null || !u.id.equals(video.get("userId")))) throw new Fail(0, "无权删除该评论");
        comments.remove(k.id);
        for (Comment r : replies(k.id)) comments.remove(r.id);
        return commentBean(k, u, false);
    }

    /** The latest version when it is newer than the app's, else no data: the app has nothing to do. */
    private Object checkVersion(Call c) {
        String app = c.device("av");
        return app == null || VersionUtils.compareVersion((String) seed.version.get("version"), app) > 0 ? seed.version : null;
    }

    private Object dig(Call c, boolean on) {
        User u = me(c);
        String id = c.need("contentId");
        Comment k = comments.get(id);
        Map<String, Object> video = seed.videos.get(id);
        if (k == null && video == null) throw new Fail(0, "内容不存在");
        Set<String> s = digs.get(id);
        if (s == null) digs.put(id, s = new LinkedHashSet<String>());
        if (on && s.add(u.id)) {
            notify(users.get(k != null ? k.userId : (String) video.get("userId")), 3,
                    k != null ? "赞了你的评论" : "赞了你的视频", k != null ? k.content : (String) video.get("introdution"),
                    u, video == null ? null : coverUrl(video), k != null ? k.contentId : id);
        } else if (!on) {
            s.remove(u.id);
        }
        long count = digCount(id) + (video == null ? 0 : ((Number) video.get("digCount")).longValue());
        return m("contentId", id, "digCount", count, "hasDig", on);
    }

    private Object feedback(Call c) {
        User u = viewer(c);
        String business = c.need("businessId");
        String raw = c.p("content");
        Object content = raw;
        try {
            content = raw == null ? null : GSON.fromJson(raw, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (JsonSyntaxException ignored) {
            // plain text feedback is kept as is
        }
        if ("90000".equals(business)) {
            Object text = content instanceof Map ? ((Map<?, ?>) content).get("content") : content;
            if (text == null || text.toString().trim().isEmpty()) throw new Fail(0, "请填写反馈内容");
        }
        String id = nextId("fb");
        feedbacks.add(m("feedbackId", id, "businessId", business, "toUserId", c.p("toUserId"),
                "contentId", c.p("contentId"), "content", content, "userId", u == null ? null : u.id, "time", now()));
        return id;
    }

    private Object record(String kind, Call c, String... required) {
        Map<String, Object> r = m("kind", kind, "recordId", nextId("r"), "time", now());
        for (String k : required) r.put(k, c.need(k));
        records.add(r);
        return m("recordId", r.get("recordId"));
    }

    // ------------------------------------------------------------------ upload, download, reports

    private Object uploadConfig(Call c) {
        String name = c.need("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "upload/" + (c.p("businessId") == null ? "10001" : c.p("businessId")) + "/" + (++seq) + "-" + name;
        long expires = now() + 30 * MIN;
        // The policy's expiration is written as epoch milliseconds in a string, whereas the OSS
        // service expects an ISO 8601 UTC time in that field. ossUpload checks expiry against the
        // value stored in policies, not this text.
        String policy = b64(GSON.toJson(m("expiration", String.valueOf(expires),
                "conditions", Arrays.asList(m("key", key), Arrays.asList("content-length-range", 0, 10 << 20)))));
        policies.put(key, new String[]{policy, String.valueOf(expires)});
        return m("accessKeyId", OSS_KEY_ID, "policy", policy, "signature", hmac(policy), "key", key,
                "callback", b64(GSON.toJson(m("callbackUrl", server.baseUrl() + "/oss/callback", "callbackBody", "key=${object}"))),
                "uploadUrl", server.baseUrl() + ApiServer.OSS_UPLOAD, "url", server.fileUrl(key), "expireTime", expires);
    }

    private static Raw ossError(int status, String code, String msg) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>";
        return new Raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private Object ossUpload(Call c) {
        if (!"POST".equals(c.method)) return ossError(405, "MethodNotAllowed", "use a multipart POST");
        String key = c.p("key");
        Part file = c.files.get("file");
        if (key == null || file == null) return ossError(400, "InvalidArgument", "key and file are required");
        String[] policy = policies.get(key);
        String sent = c.p("policy");
        if (policy == null || !OSS_KEY_ID.equals(c.p("OSSAccessKeyId")) || !policy[0].equals(sent)
                || !hmac(sent).equals(c.p("signature"))) {
            return ossError(403, "SignatureDoesNotMatch", "policy, key id or signature do not match");
        }
        if (now() > Long.parseLong(policy[1])) return ossError(403, "AccessDenied", "policy expired");
        policies.remove(key);
        putFile(key, file.data, file.type == null ? "application/octet-stream" : file.type);
        uploaded.add(key);
        int status = c.i("success_action_status", 204);
        if (status != 200 && status != 201) return new Raw(204, null, null);
        return ApiServer.json(status, ApiServer.envelope(1, "ok", m("key", key, "url", server.fileUrl(key))));
    }

    private Object download(Call c) {
        StoredFile f = files.get(ApiServer.decode(c.path.substring(ApiServer.FILES.length())));
        if (f == null) return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        Raw raw = new Raw(200, f.type, f.data);
        byte[] digest = md5(f.data);
        if (f.wrongMd5) digest[0] ^= 0x5a;
        raw.headers.put("Content-MD5", Base64.getEncoder().encodeToString(digest));
        return raw;
    }

    private Object report(Call c, boolean file) {
        if (c.body.length == 0) throw new Fail(0, "上报内容为空");
        if (file) {
            reportFiles.add(c.body);
        } else {
            String json = new String(c.body, StandardCharsets.UTF_8);
            try {
                JsonParser.parseString(json);
            } catch (JsonSyntaxException e) {
                throw new Fail(0, "上报内容不是JSON");
            }
            reports.add(json);
        }
        return null;
    }

    // ------------------------------------------------------------------ app

    private Object adverts(Call c) {
        String code = c.need("code");
        List<Map<String, Object>> ads = seed.adverts.get(code);
        if (ads == null && code.startsWith("wishrHomeBanner_")) ads = seed.adverts.get("wishrHomeBanner_");
        List<Object> out = new ArrayList<Object>();
        long t = now();
        for (Map<String, Object> ad : ads == null ? Collections.<Map<String, Object>>emptyList() : ads) {
            if ((Long) ad.get("beginTime") <= t && t <= (Long) ad.get("endTime")) out.add(ad);
        }
        return out;
    }

    private Object sync(Call c) {
        User u = me(c);
        syncCount++;
        return m("syncTime", now(), "member", member(u, c.token), "unread", unread(u, 0));
    }

    private Object pushToken(Call c) {
        User u = viewer(c);
        pushTokens.add(m("deviceToken", c.need("deviceToken"), "tokenType", c.p("tokenType"),
                "userId", u == null ? null : u.id, "time", now()));
        return true;
    }

    // ------------------------------------------------------------------ agent

    private User agent(Call c) {
        User u = me(c);
        if (!u.agent) throw new Fail(0, "您还不是代理");
        return u;
    }

    private List<User> members(User agent) {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) if (agent.inviteCode != null && agent.inviteCode.equals(u.invitedBy)) out.add(u);
        return out;
    }

    private static boolean paid(Order o) { return o.status != 1 && o.status != 7; }

    private static boolean finished(Order o) { return o.status == 4 || o.status == 11 || o.status == 13; }

    private Map<String, Object> agentStats(User agent, String token) {
        int done = 0, open = 0, doneProfit = 0, openProfit = 0;
        List<User> members = members(agent);
        for (Order o : orders.values()) {
            if (paid(o) && members.contains(users.get(o.userId))) {
                done += finished(o) ? 1 : 0;
                open += finished(o) ? 0 : 1;
                doneProfit += finished(o) ? o.payPrice / 10 : 0;
                openProfit += finished(o) ? 0 : o.payPrice / 10;
            }
        }
        return m("accessToken", token, "assistantAmount", 0, "availableAmount", doneProfit, "finishOrder", done,
                "level", 1, "memberCount", members.size(), "mobile", agent.mobile, "unFinishAmount", openProfit,
                "unFinishOrderCount", open);
    }

    /**
     * Groups one page of (time, row, amount) triples into PagedResult month groups; a group's sum is
     * its whole month's, so a month split across pages shows one total.
     */
    private Map<String, Object> monthGroups(List<Object[]> rows, Call c) {
        Map<String, Object> p = pageOr404(rows, c);
        Map<Long, Map<String, Object>> groups = new LinkedHashMap<Long, Map<String, Object>>();
        for (Object o : (List<?>) p.get("list")) {
            Object[] row = (Object[]) o;
            long month = monthOf((Long) row[0]);
            Map<String, Object> g = groups.get(month);
            if (g == null) {
                int sum = 0;
                for (Object[] r : rows) sum += monthOf((Long) r[0]) == month ? (Integer) r[2] : 0;
                groups.put(month, g = m("time", month, "sumAmount", sum, "list", new ArrayList<Object>()));
            }
            ((List<Object>) g.get("list")).add(row[1]);
        }
        p.put("list", new ArrayList<Object>(groups.values()));
        return p;
    }

    private Object agentMembers(Call c) {
        User agent = agent(c);
        long time = c.l("time", 0);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (User u : members(agent)) {
            int count = 0, profit = 0;
            for (Order o : orders.values()) {
                if (o.userId.equals(u.id) && paid(o)) {
                    count++;
                    profit += o.payPrice / 10;
                }
            }
            if (time <= 0 || monthOf(u.invitedAt) == monthOf(time)) {
                rows.add(0, new Object[]{u.invitedAt, m("userName", u.nickName, "headImg", cover(u.avatar),
                        "orderCount", count, "agentProfit", profit, "parentAgentProfit", 0), profit});
            }
        }
        return monthGroups(rows, c);
    }

    private Object orderProfits(Call c) {
        User agent = agent(c);
        long time = c.l("time", 0);
        List<User> members = members(agent);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Order o : orders.values()) {
            User buyer = users.get(o.userId);
            if (paid(o) && members.contains(buyer) && (time <= 0 || monthOf(o.payTime) == monthOf(time))) {
                rows.add(0, new Object[]{o.payTime, m("amount", o.payPrice, "amountProfitShow", o.payPrice / 10,
                        "headImg", cover(buyer.avatar), "payTime", o.payTime, "productName", o.title,
                        "productTypeName", o.typeName, "userName", buyer.nickName), o.payPrice / 10});
            }
        }
        return monthGroups(rows, c);
    }

    private Object validatePassword(Call c) {
        agent(c);
        if (!"123456".equals(c.need("password"))) throw new Fail(0, "密码错误");
        return null;
    }

    // ------------------------------------------------------------------ bargain

    private Map<String, Object> bargainBean(Bargain b) {
        Map<String, Object> p = product(b.productId);
        Map<String, Object> config = (Map<String, Object>) p.get("config");
        int status = b.status == 1 && now() > b.created + DAY ? -1 : b.status;
        Map<String, Object> sp = copy(p);
        sp.put("bargainId", b.id);
        return m("bargainId", b.id, "userId", b.userId, "shopId", p.get("shopId"), "shopName", p.get("shopName"),
                "config", config.get("bargain"), "status", status, "updateTime", b.updated, "createTime", b.created,
                "bargainExpiryTime", b.created + DAY, "currentPrice", b.current, "shopProduct", sp,
                "shareUrl", server.baseUrl() + "/h/bargain/" + b.id);
    }

    private List<Object> bargainBeans(User u) {
        List<Object> out = new ArrayList<Object>();
        for (Bargain b : bargains.values()) if (b.userId.equals(u.id)) out.add(0, bargainBean(b));
        return out;
    }

    private Object bargainCreate(Call c) {
        User u = me(c);
        Map<String, Object> p = product(c.need("productId"));
        Map<String, Object> rule = (Map<String, Object>) ((Map<String, Object>) p.get("config")).get("bargain");
        if (rule == null) throw new Fail(0, "该商品不支持砍价");
        for (Bargain b : bargains.values()) {
            if (b.userId.equals(u.id) && b.productId.equals(p.get("productId")) && (b.status == 1 || b.status == 2)
                    && now() <= b.created + DAY) {
                return bargainBean(b);
            }
        }
        Bargain b = new Bargain();
        b.id = nextId("b");
        b.userId = u.id;
        b.productId = (String) p.get("productId");
        b.price = b.current = (Integer) p.get("price");
        b.floor = (Integer) rule.get("floorPrice");
        b.times = (Integer) rule.get("times");
        bargains.put(b.id, b);
        return bargainBean(b);
    }

    private Object bargainFirst(Call c) {
        List<Object> all = bargainBeans(me(c));
        return m("total", all.size(), "bargainUser", all.isEmpty() ? null : all.get(0));
    }

    private Object bargainShare(Call c) {
        Bargain b = bargains.get(c.need("bargainId"));
        if (b == null) throw new Fail(0, "砍价不存在");
        Map<String, Object> p = product(b.productId);
        return shareInfo("帮我砍一刀：" + p.get("productName"), p.get("shopName") + " 的祝福视频，一起砍到底价",
                server.baseUrl() + "/h/bargain/" + b.id, (Map<String, Object>) p.get("cover"));
    }

    // ------------------------------------------------------------------ shops, products, videos, share

    private Map<String, Object> shop(Object id) {
        Map<String, Object> s = seed.shops.get(id);
        if (s == null) throw new Fail(0, "店铺不存在");
        return s;
    }

    private Map<String, Object> product(String id) {
        Map<String, Object> p = seed.products.get(id);
        if (p == null) throw new Fail(0, "商品不存在");
        return p;
    }

    private List<Object> productsOf(Object shopId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : seed.products.values()) if (p.get("shopId").equals(shopId)) out.add(copy(p));
        return out;
    }

    private Object shopProductInfo(Call c) {
        String productId = c.p("productId");
        Map<String, Object> s = copy(shop(productId != null ? product(productId).get("shopId") : c.need("shopId")));
        if (productId != null) s.put("productId", productId);
        return s;
    }

    private static String coverUrl(Map<String, Object> bean) {
        Map<?, ?> cover = (Map<?, ?>) bean.get("covers");
        return cover == null ? null : (String) cover.get("b");
    }

    private Map<String, Object> videoBean(Map<String, Object> v, User viewer) {
        Map<String, Object> out = copy(v);
        String id = (String) v.get("videoId");
        int count = 0;
        for (Comment k : comments.values()) count += id.equals(k.contentId) ? 1 : 0;
        out.put("hasDig", hasDig(id, viewer) ? 1 : 0);
        out.put("digCount", ((Number) v.get("digCount")).longValue() + digCount(id));
        out.put("commentCount", ((Number) v.get("commentCount")).longValue() + count);
        return out;
    }

    private Map<String, Object> video(String id) {
        Map<String, Object> v = seed.videos.get(id);
        if (v == null) throw new Fail(0, "视频不存在");
        return v;
    }

    private Object shopVideos(Call c, String productId) {
        User v = viewer(c);
        Object shopId = shop(c.need("shopId")).get("shopId");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> video : seed.videos.values()) {
            if (shopId.equals(video.get("shopId")) && Integer.valueOf(1).equals(video.get("open"))
                    && (productId == null || productId.equals(video.get("productId")))) {
                out.add(0, videoBean(video, v));
            }
        }
        return page(out, c);
    }

    private Object userVideos(Call c) {
        User v = viewer(c);
        String userId = c.need("userId");
        boolean own = v != null && v.id.equals(userId);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> video : seed.videos.values()) {
            if (userId.equals(video.get("userId")) && (own || Integer.valueOf(1).equals(video.get("open")))) {
                out.add(0, videoBean(video, v));
            }
        }
        return page(out, c);
    }

    private Object videoGet(Call c) {
        User v = viewer(c);
        Map<String, Object> video = video(c.need("videoId"));
        if (!Integer.valueOf(1).equals(video.get("open")) && (v == null || !v.id.equals(video.get("userId")))) {
            throw new Fail(0, "视频未公开");
        }
        return videoBean(video, v);
    }

    private Object orderVideo(Call c) {
        Order o = order(c);
        if (o.videoId == null) throw new Fail(0, "视频还在制作中");
        return videoBean(video(o.videoId), me(c));
    }

    private Object videoOpen(Call c) {
        User u = me(c);
        Map<String, Object> video = video(c.need("videoId"));
        if (!u.id.equals(video.get("userId"))) throw new Fail(0, "只能修改自己的视频");
        String open = c.need("open");
        if (!open.equals("0") && !open.equals("1")) throw new Fail(0, "open 只能是 0 或 1");
        video.put("open", Integer.parseInt(open));
        return videoBean(video, u);
    }

    /** app.bean.ShareInfo with every channel's texts filled. */
    private Map<String, Object> shareInfo(String title, String desc, String url, Map<String, Object> cover) {
        String image = cover == null ? null : (String) cover.get("b");
        return m("title", title, "desc", desc, "url", url, "image", image, "cover", image, "link", url,
                "path", "/pages/share?url=" + enc(url), "wxTitle", title, "wxDesc", desc, "wxId", "gh_stub000000",
                "wxCircleTitle", title, "wxCircleDesc", desc, "qqTitle", title, "qqDesc", desc,
                "qqZoneTitle", title, "qqZoneDesc", desc, "weiboDesc", desc, "weiboShareSummary", title + " " + url,
                "shareUrl", url, "tag", "wishare", "from", "app", "extra", null);
    }

    private Object share(Call c) {
        String id = c.need("productId", "videoId", "shopId");
        if (seed.videos.containsKey(id)) {
            Map<String, Object> v = seed.videos.get(id);
            return shareInfo(v.get("shopName") + "的祝福视频", (String) v.get("introdution"),
                    server.baseUrl() + "/h/share/video/" + id, (Map<String, Object>) v.get("covers"));
        }
        if (seed.products.containsKey(id)) {
            Map<String, Object> p = seed.products.get(id);
            return shareInfo(p.get("shopName") + "：" + p.get("productName"), "快来定制明星祝福",
                    server.baseUrl() + "/h/share/product/" + id, (Map<String, Object>) p.get("cover"));
        }
        Map<String, Object> s = shop(id);
        return shareInfo(s.get("name") + "的店铺", (String) s.get("briefIntroduction"),
                server.baseUrl() + "/h/share/shop/" + id, (Map<String, Object>) s.get("covers"));
    }

    private Object shareProduct(Call c) {
        String mobile = mobile(c.need("mobile"));
        Object shopId = shop(c.need("shopId")).get("shopId");
        User u = viewer(c);
        records.add(m("kind", "shareProduct", "mobile", mobile, "shopId", shopId, "userId", u == null ? null : u.id, "time", now()));
        return null;
    }

    // ------------------------------------------------------------------ index and search

    private Object channelItems(Call c) {
        String channel = c.p("channelId") == null ? "c1" : c.p("channelId");
        List<Map<String, Object>> items = seed.channelItems.get(channel);
        Set<String> factors = new HashSet<String>();
        if (c.p("factorIds") != null) factors.addAll(Arrays.asList(c.p("factorIds").split(",")));
        int min = c.i("minPrice", 0), max = c.i("maxPrice", 0);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> item : items == null ? Collections.<Map<String, Object>>emptyList() : items) {
            Map<?, ?> data = (Map<?, ?>) item.get("data");
            Object shopId = data.get("shopId");
            if (shopId != null) {
                // prices in yuan against the shop's price in fen; within a group any selected factor
                // matches, and each group with a selection must match
                int price = (Integer) data.get("price");
                boolean match = price >= min * 100 && (max <= 0 || price <= max * 100);
                for (Map<String, Object> group : seed.factorGroups) {
                    Set<Object> wanted = new HashSet<Object>();
                    for (Object f : (List<?>) group.get("factorList")) {
                        if (factors.contains(((Map<?, ?>) f).get("factorId"))) wanted.add(((Map<?, ?>) f).get("factorId"));
                    }
                    match &= wanted.isEmpty() || !Collections.disjoint(wanted, seed.shopFactors.get(shopId));
                }
                if (!match) continue;
            }
            out.add(item);
        }
        return page(out, c);
    }

    private List<Map<String, Object>> matchingShops(String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        Set<Object> ids = new LinkedHashSet<Object>();
        for (Map<String, Object> s : seed.shops.values()) {
            if (!s.get("shopId").equals(seed.mysteryShopId) && (s.get("name") + " " + s.get("tags") + " "
                    + s.get("introduction")).toLowerCase(Locale.ROOT).contains(k)) {
                ids.add(s.get("shopId"));
            }
        }
        for (Map<String, Object> p : seed.products.values()) {
            if (((String) p.get("productName")).toLowerCase(Locale.ROOT).contains(k) && !p.get("shopId").equals(seed.mysteryShopId)) {
                ids.add(p.get("shopId"));
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object id : ids) out.add(seed.shops.get(id));
        return out;
    }

    private Object search(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : matchingShops(c.need("keyword"))) out.add(Seed.item(20002, s));
        // no match is result 404, on which the search page offers the mystery WishR
        return pageOr404(out, c);
    }

    private Object searchTips(Call c) {
        String k = c.need("keyword").toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<String>();
        for (Map<String, Object> s : matchingShops(k)) names.add((String) s.get("name"));
        for (Map<String, Object> p : seed.products.values()) {
            String name = (String) p.get("productName");
            if (name.toLowerCase(Locale.ROOT).contains(k)) names.add(name);
        }
        return page(new ArrayList<Object>(names), c);
    }

    private Object congratulations(Call c) {
        List<Object> out = new ArrayList<Object>();
        List<String> texts = seed.greetings.get(c.need("categoryId"));
        for (String t : texts == null ? Collections.<String>emptyList() : texts) out.add(m("content", t));
        return pageOr404(out, c);
    }

    // ------------------------------------------------------------------ orders and payment

    private static final String[] STATUS_NAMES = {"", "待付款", "待接单", "制作中", "已完成", "退款中", "已退款", "已取消",
            "已发货", "", "", "待评价", "确认中", "已评价"};

    static String statusName(int status) { return status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : ""; }

    private Map<String, Object> orderBean(Order o) {
        long timeout = o.status == 1 ? o.createTime + 30 * MIN : (o.payTime == 0 ? o.createTime : o.payTime) + 3 * DAY;
        return m("orderId", o.id, "title", o.title, "name", o.name, "realName", o.name, "status", o.status,
                "statusMessage", statusName(o.status), "payPrice", o.payPrice, "realPrice", paid(o) ? o.payPrice : 0,
                "price", o.price, "discountPrice", o.discountPrice, "couponPrice", o.couponPrice,
                "note", o.detail.get("remark"), "createTime", o.createTime, "payTime", o.payTime,
                "content", GSON.toJson(o.detail), "covers", o.cover, "timeOut", timeout, "productTypeName", o.typeName,
                "goods", o.goods, "urgentPrice", o.urgentPrice, "isUpgrade", o.type == 1 && o.parentOrderId == null,
                "outStatus", o.status, "outStatusName", statusName(o.status), "goodsStatus", o.goodsStatus,
                "goodsNumber", o.expressNo, "goodsExpressName", o.expressNo == null ? null : "顺丰速运",
                "goodsSendTime", o.sendTime, "goodsGetTime", o.getTime, "preferentialPrice", o.discountPrice,
                "finishTime", o.finishTime);
    }

    /** The caller's order named by param orderId. */
    private Order order(Call c) {
        User u = me(c);
        Order o = orders.get(c.need("orderId"));
        if (o == null || !o.userId.equals(u.id)) throw new Fail(0, "订单不存在");
        return o;
    }

    private void changed(Order o, int status) {
        o.status = status;
        User u = users.get(o.userId);
        u.orderChanges++;
        if (finished(o) && o.finishTime == 0) o.finishTime = now();
    }

    private Object orderCreate(Call c) {
        User u = me(c);
        Map<String, Object> p = product(c.need("productId"));
        Map<String, Object> s = shop(c.need("shopId"));
        if (!p.get("shopId").equals(s.get("shopId"))) throw new Fail(0, "商品不属于该店铺");
        if (!Boolean.TRUE.equals(p.get("acceptOrder")) || !Boolean.TRUE.equals(s.get("acceptOrder"))) {
            throw new Fail(0, "该明星暂不接单");
        }
        Map<String, Object> config = (Map<String, Object>) p.get("config");
        Order o = new Order();
        o.userId = u.id;
        o.shopId = (String) s.get("shopId");
        o.productId = (String) p.get("productId");
        o.title = (String) p.get("productName");
        o.typeName = (String) p.get("productName");
        o.name = c.p("starName") == null ? (String) s.get("name") : c.p("starName");
        o.cover = (Map<String, Object>) p.get("cover");
        o.price = (Integer) p.get("price");
        o.detail.put("from", c.need("from"));
        o.detail.put("to", c.p("to"));
        o.detail.put("mobile", mobile(c.need("mobile")));
        o.detail.put("require", c.p("require"));
        o.detail.put("remark", c.p("remark"));
        o.detail.put("imgs", c.p("imgs"));
        if (c.p("license") != null) {
            try {
                o.detail.put("license", GSON.fromJson(c.p("license"), new TypeToken<Map<String, String>>() { }.getType()));
            } catch (JsonSyntaxException e) {
                throw new Fail(0, "license 格式错误");
            }
        }
        if (Boolean.TRUE.equals(config.get("sendGoods"))) {
            o.goods = m("name", c.need("goodsName"), "mobile", mobile(c.need("goodsMobile")), "address", c.need("goodsAddress"));
        }
        o.urgentPrice = c.i("urgentPrice", 0);
        boolean urgentOk = o.urgentPrice == 0;
        for (Object q : (List<?>) config.get("urgent")) urgentOk |= ((Map<?, ?>) q).get("money").equals(o.urgentPrice);
        if (!urgentOk) throw new Fail(0, "加急费用不正确");
        o.couponPrice = Math.max(0, Math.min(c.i("couponPrice", 0), (Integer) p.get("couponPrice")));
        if (c.p("bargainId") != null) {
            Bargain b = bargains.get(c.p("bargainId"));
            if (b == null || !b.userId.equals(u.id) || !b.productId.equals(o.productId) || b.status == 3) {
                throw new Fail(0, "砍价不可用");
            }
            o.bargainId = b.id;
            o.discountPrice = b.price - b.current;
            b.status = 3;
        }
        int paidBefore = 0;
        if (c.p("parentOrderId") != null) {
            Order parent = orders.get(c.p("parentOrderId"));
            if (parent == null || !parent.userId.equals(u.id)) throw new Fail(0, "原订单不存在");
            o.parentOrderId = parent.id;
            paidBefore = paid(parent) ? parent.payPrice : 0; // an upgrade pays the difference
        }
        o.open = "0".equals(c.p("open")) ? 0 : 1;
        o.payPrice = Math.max(0, o.price - o.discountPrice + o.urgentPrice - o.couponPrice - paidBefore);
        o.id = "WO" + (++seq);
        orders.put(o.id, o);
        return orderBean(o);
    }

    private Object orderList(Call c) {
        User u = me(c);
        int status = c.i("status", 0);
        List<Object> out = new ArrayList<Object>();
        for (Order o : orders.values()) {
            if (o.userId.equals(u.id) && (status == 0 || o.status == status)) out.add(0, orderBean(o));
        }
        return pageOr404(out, c);
    }

    private Object orderCancel(Call c) {
        Order o = order(c);
        if (o.status != 1) throw new Fail(0, "当前订单状态不能取消");
        changed(o, 7);
        if (o.bargainId != null) bargains.get(o.bargainId).status = 1;
        return true;
    }

    private Object orderDelete(Call c) {
        Order o = order(c);
        if (!finished(o) && o.status != 6 && o.status != 7) throw new Fail(0, "进行中的订单不能删除");
        orders.remove(o.id);
        return true;
    }

    private Object orderReceipt(Call c) {
        Order o = order(c);
        if (o.goodsStatus != 2) throw new Fail(0, "订单尚未发货");
        o.goodsStatus = 3;
        o.getTime = now();
        if (o.status == 8) changed(o, 11);
        return true;
    }

    private Object orderCount(Call c) {
        User u = viewer(c);
        Map<String, Object> out = m("1", 0, "2", 0, "3", 0, "11", 0);
        for (Order o : orders.values()) {
            String k = String.valueOf(o.status);
            if (u != null && o.userId.equals(u.id) && out.containsKey(k)) out.put(k, (Integer) out.get(k) + 1);
        }
        return out;
    }

    private Object orderScore(Call c) {
        Order o = order(c);
        if (o.status != 4 && o.status != 11) throw new Fail(0, "订单还不能评价");
        float score;
        try {
            score = Float.parseFloat(c.need("score"));
        } catch (NumberFormatException e) {
            throw new Fail(0, "评分格式错误");
        }
        if (score < 0 || score > 5) throw new Fail(0, "评分需在0到5之间");
        o.score = score;
        o.scoreMsg = c.p("msg") == null ? "" : c.p("msg");
        changed(o, 13);
        return true;
    }

    private Object payWay(Call c) {
        User u = me(c);
        if (c.p("orderId") != null) order(c);
        return m("alipay", m("enabled", true, "name", "支付宝"), "weixin", m("enabled", true, "name", "微信支付"),
                "yue", m("enabled", true, "name", "余额", "amount", u.balance));
    }

    /**
     * payType 0: WeChat params {data: WxPayInfo}; 1: Alipay {data: order string} (both leave the
     * order unpaid until markOrderPaid); absent or 2: balance pay, deducted now, data null.
     */
    private Object payParams(Call c, String defaultType) {
        User u = me(c);
        Order o = order(c);
        if (o.status != 1) throw new Fail(0, "订单已支付或已关闭");
        String type = c.p("payType") == null ? defaultType : c.p("payType");
        if ("0".equals(type)) {
            o.payChannel = "weixin";
            String nonce = randomCode(CODE_CHARS, 16);
            String ts = String.valueOf(now() / 1000);
            String prepay = "wx" + o.id + seq;
            // The sign is an uppercase MD5 of prepayId, nonce and timestamp only, with no key.
            // WeChat Pay instead signs the sorted key=value pairs together with the merchant key.
            return m("data", m("appId", "wxstub0000000000", "partnerId", "1900000001", "prepayId", prepay,
                    "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts,
                    "sign", hex(md5((prepay + nonce + ts).getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT)));
        }
        if ("1".equals(type)) {
            o.payChannel = "alipay";
            String biz = GSON.toJson(m("out_trade_no", o.id, "total_amount", String.format(Locale.ROOT, "%.2f", o.payPrice / 100.0),
                    "subject", o.title));
            // sign_type says RSA2, but sign is the hex MD5 of biz_content. Alipay expects a Base64
            // RSA-SHA256 signature over the sorted parameters.
            return m("data", "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + now() + "&version=1.0&sign=" + hex(md5(biz.getBytes(StandardCharsets.UTF_8))));
        }
        if (u.balance < o.payPrice) throw new Fail(0, "余额不足");
        u.balance -= o.payPrice;
        pay(o, "balance");
        return null;
    }

    private void pay(Order o, String channel) {
        o.payChannel = channel;
        o.payTime = now();
        User u = users.get(o.userId);
        if (o.type == 2) {
            long start = Math.max(now(), u.crbtEnd);
            u.crbtBegin = u.crbtEnd > now() ? u.crbtBegin : now();
            u.crbtEnd = start + o.months * 30 * DAY;
            u.crbtMobile = (String) o.detail.get("mobile");
            changed(o, 4);
        } else changed(o, 2);
        notify(u, 1, "订单支付成功", "订单 " + o.id + " 已支付 " + String.format(Locale.ROOT, "%.2f", o.payPrice / 100.0) + " 元", null, null);
    }

    // ------------------------------------------------------------------ CRBT

    private Object crbtGet(Call c) {
        User u = me(c);
        int status = u.crbtEnd == 0 ? 0 : now() > u.crbtEnd ? 3 : 2;
        return m("mobile", u.crbtMobile != null ? u.crbtMobile : u.crbtVerified, "status", status,
                "beginTime", u.crbtBegin, "endTime", u.crbtEnd);
    }

    private Object crbtValidate(Call c) {
        User u = me(c);
        String mobile = mobile(c.need("mobile"));
        checkCode(mobile, c.need("smsCode", "code"));
        u.crbtVerified = mobile;
        return null;
    }

    private Object crbtOrder(Call c) {
        User u = me(c);
        String pid = c.need("crbtProductId");
        Map<String, Object> p = null;
        for (Map<String, Object> x : seed.crbtProducts) p = pid.equals(x.get("crbtProductId")) ? x : p;
        if (p == null) throw new Fail(0, "彩铃套餐不存在");
        String mobile = mobile(c.need("mobile"));
        if (!mobile.equals(u.crbtVerified)) throw new Fail(NEED_PHONE_CHECK, "请先验证手机号");
        Order o = new Order();
        o.type = 2;
        o.userId = u.id;
        o.crbtProductId = pid;
        o.months = (Integer) p.get("time");
        o.title = "视频彩铃" + o.months + "个月";
        o.name = "视频彩铃";
        o.typeName = "视频彩铃";
        o.price = o.payPrice = (Integer) p.get("price");
        o.detail.put("mobile", mobile);
        o.detail.put("month", c.p("month"));
        o.detail.put("content", c.p("content"));
        o.id = "WO" + (++seq);
        orders.put(o.id, o);
        return orderBean(o);
    }

    /** With param mobile (CrbtUpdateRequest) the data is true; without it (the Void variant) null. */
    private Object crbtUpdate(Call c) {
        User u = me(c);
        String content = c.need("content");
        String mobile = c.p("mobile");
        if (u.crbtVerified == null || (mobile != null && !mobile.equals(u.crbtMobile))) {
            throw new Fail(NEED_PHONE_CHECK, "需要验证手机号");
        }
        if (u.crbtEnd < now()) throw new Fail(0, "请先开通视频彩铃");
        u.crbtContent = content;
        return mobile == null ? null : Boolean.TRUE;
    }

    // ------------------------------------------------------------------ test accessors

    /** Appends {@code count} more cards of the catalogue's shops to a channel's feed (for paging). */
    public synchronized void addChannelItems(String channelId, int count) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(seed.channelItems.get(channelId));
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>(seed.shops.values());
        for (int i = 0; i < count; i++) items.add(Seed.item(20002, shops.get(i % 3)));
        seed.channelItems.put(channelId, items);
    }

    /** Gives the user {@code count} more videos, copies of one of theirs (for paging). */
    public synchronized void addVideos(String mobile, int count) {
        Map<String, Object> mine = null;
        for (Map<String, Object> v : seed.videos.values()) {
            if (byMobile.get(mobile).equals(v.get("userId"))) mine = v;
        }
        for (int i = 0; i < count; i++) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(mine);
            copy.put("videoId", nextId("v"));
            seed.videos.put((String) copy.get("videoId"), copy);
        }
    }

    /** The last SMS code sent to {@code mobile} (kept after it is used), or null. */
    public synchronized String lastSmsCode(String mobile) { return lastCodes.get(mobile); }

    /** Logs {@code mobile} in without SMS (creating the user) and returns a fresh token. */
    public synchronized String login(String mobile) {
        String id = byMobile.get(mobile(mobile));
        return (String) session(id == null ? newUser(mobile) : users.get(id)).get("accessToken");
    }

    /** MemberBean JSON fields of the user with this mobile (no token), or null. */
    public synchronized Map<String, Object> user(String mobile) {
        String id = byMobile.get(mobile);
        return id == null ? null : member(users.get(id), null);
    }

    /** Ends every session of this user: its tokens then get result 1002. */
    public synchronized void expireSessions(String mobile) {
        tokens.values().removeAll(Collections.singleton(byMobile.get(mobile)));
    }

    public synchronized int balance(String mobile) { return users.get(byMobile.get(mobile)).balance; }

    public synchronized void setBalance(String mobile, int fen) { users.get(byMobile.get(mobile)).balance = fen; }

    public synchronized void makeAgent(String mobile) { users.get(byMobile.get(mobile)).agent = true; }

    /** Gives this user a video ringtone on mobile, from begin to end. */
    public synchronized void setCrbt(String mobile, long begin, long end) {
        User u = users.get(byMobile.get(mobile));
        u.crbtVerified = u.crbtMobile = mobile;
        u.crbtBegin = begin;
        u.crbtEnd = end;
    }

    /** The video this user's ringtone plays, or null. */
    public synchronized String crbtContent(String mobile) { return users.get(byMobile.get(mobile)).crbtContent; }

    /** Restricts this user: a member status other than 0. */
    public synchronized void restrict(String mobile) { users.get(byMobile.get(mobile)).status = 2; }

    /** The invite code of this user (created if needed). */
    public synchronized String inviteCode(String mobile) {
        User u = users.get(byMobile.get(mobile));
        if (u.inviteCode == null) {
            u.inviteCode = randomCode(CODE_CHARS, 6);
            byInvite.put(u.inviteCode, u.id);
        }
        return u.inviteCode;
    }

    /** Adds a message (msgType 1 system, 3 like, 4 comment, 5 service) for this user. */
    public synchronized void sendMessage(String mobile, int msgType, String title, String text) {
        notify(users.get(byMobile.get(mobile)), msgType, title, text, system, null);
    }

    /** Simulates the Alipay/WeChat notify: the order becomes paid (status 2; a CRBT order 4). */
    public synchronized void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o.status == 1) pay(o, o.payChannel == null ? "alipay" : o.payChannel);
    }

    /** Moves an order on (3 producing, 4/11 video done: a video is made, 8 shipped: goods sent). */
    public synchronized void setOrderStatus(String orderId, int status) {
        Order o = orders.get(orderId);
        if ((status == 4 || status == 11) && o.videoId == null && o.type == 1) {
            Map<String, Object> s = seed.shops.get(o.shopId);
            o.videoId = nextId("v");
            seed.videos.put(o.videoId, m("videoId", o.videoId, "shopId", o.shopId, "orderId", o.id, "productId", o.productId,
                    "productName", o.title, "userId", o.userId, "videoUrl", seed.videoUrl, "videoOriginalUrl", seed.videoUrl,
                    "introdution", o.detail.get("require"), "orderTime", o.createTime, "covers", s.get("covers"),
                    "to", o.detail.get("to"), "shopName", s.get("name"), "open", o.open, "shopConfig", s.get("shopConfig"),
                    "hasDig", 0, "digCount", 0L, "commentCount", 0L, "videoRatio", "9:16", "empower", ""));
            notify(users.get(o.userId), 1, "视频已完成", o.name + " 的祝福视频已经完成", null, coverUrl(s));
        }
        if (status == 8 && o.goods != null) {
            o.goodsStatus = 2;
            o.sendTime = now();
            o.expressNo = "SF" + (++seq);
        }
        changed(o, status);
    }

    /** OrderBean JSON of any order, or null. */
    public synchronized Map<String, Object> order(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : orderBean(o);
    }

    /** The channel a payment was asked for ("alipay", "weixin", "balance") or null. */
    public synchronized String payChannel(String orderId) { return orders.get(orderId).payChannel; }

    /** One friend's help on a bargain: the price drops a step towards the floor. */
    public synchronized void helpBargain(String bargainId) {
        Bargain b = bargains.get(bargainId);
        if (b.status == 1 && b.helps < b.times) {
            b.helps++;
            b.current = b.helps == b.times ? b.floor : b.price - (b.price - b.floor) * b.helps / b.times;
            b.status = b.current == b.floor ? 2 : 1;
            b.updated = now();
        }
    }

    /** Likes of a comment or video by users (seeded base counts not included). */
    public synchronized int digs(String contentId) { return digCount(contentId); }

    /** Stores a file served at the returned URL (GET /files/key). */
    public synchronized String putFile(String key, byte[] data, String contentType) {
        files.put(key, new StoredFile(data, contentType));
        return server.fileUrl(key);
    }

    private String keyOf(String urlOrKey) {
        int i = urlOrKey.indexOf(ApiServer.FILES);
        return urlOrKey.startsWith("http") && i >= 0 ? ApiServer.decode(urlOrKey.substring(i + ApiServer.FILES.length())) : urlOrKey;
    }

    /** Bytes stored under a key or file URL (uploaded or seeded), or null. */
    public synchronized byte[] fileBytes(String urlOrKey) {
        StoredFile f = files.get(keyOf(urlOrKey));
        return f == null ? null : f.data;
    }

    /** Makes GET of this file send a wrong Content-MD5 (true) or the right one again (false). */
    public synchronized void serveWrongMd5(String urlOrKey, boolean wrong) { files.get(keyOf(urlOrKey)).wrongMd5 = wrong; }

    /** Keys of the files uploaded through /oss/upload, oldest first. */
    public synchronized List<String> uploadedKeys() { return new ArrayList<String>(uploaded); }

    public synchronized String apkUrl() { return seed.apkUrl; }

    public synchronized String videoUrl() { return seed.videoUrl; }

    public synchronized String splashUrl() { return seed.splashUrl; }

    /** Changes the answer of /app/version/checkVersion (isForce 1 = forced update). */
    public synchronized void setVersion(String version, int isForce) {
        seed.version.put("version", version);
        seed.version.put("isForce", isForce);
    }

    /** The last push token uploaded, or null; pushTokens() has all {deviceToken, tokenType, userId, time}. */
    public synchronized String lastPushToken() {
        return pushTokens.isEmpty() ? null : (String) pushTokens.get(pushTokens.size() - 1).get("deviceToken");
    }

    public synchronized List<Map<String, Object>> pushTokens() { return new ArrayList<Map<String, Object>>(pushTokens); }

    /** JSON bodies posted to /data/report/report. */
    public synchronized List<String> reports() { return new ArrayList<String>(reports); }

    /** File bodies posted to /data/report/reports. */
    public synchronized List<byte[]> reportFiles() { return new ArrayList<byte[]>(reportFiles); }

    /** Stored feedback: {feedbackId, businessId, toUserId, contentId, content (parsed JSON), userId, time}. */
    public synchronized List<Map<String, Object>> feedbacks() { return new ArrayList<Map<String, Object>>(feedbacks); }

    /** Other stored submissions: kind "starSettle", "shareProduct" or "qrcodeLogin". */
    public synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : records) if (kind.equals(r.get("kind"))) out.add(r);
        return out;
    }

    public synchronized int syncCount() { return syncCount; }
}
