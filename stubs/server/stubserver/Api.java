// Stand-in for the app's server (not rebuilt from its maker): a small working replacement, state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The API of server.md §3 with its state in memory. Every call runs under this object's lock.
 * A handler returns the reply's object (code 1) or throws {@link Fail} (code 0, message shown).
 */
final class Api {

    // ---- request, reply ----

    static final class Req {
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();

        String s(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return form.containsKey(key);
        }
    }

    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private interface Handler {
        Object handle(Req r);
    }

    // ---- state ----

    static final class User {
        String id, mobile, password, name, sex = "", profession = "", icon = "", alipayName = "", alipayNo = "";
        String commentsNew = "0", fansNew = "0", orderNew = "0", attentionNew = "0";
        int integral;
    }

    static final class Product {
        String id, designerId, description, sex, styleName, color, iconFront, iconBack, front, back;
        BigDecimal designCost, saleAmount;
        boolean community, sale, recommend, deleted;
        List<String> others = new ArrayList<>();
        Set<String> likers = new HashSet<>();
        Set<String> circles = new LinkedHashSet<>();
        int saleCount;
        long time;
    }

    static final class Comment {
        String id, productId, writerId, content;
        long time;
    }

    /** from follows to; productNew = to published something that from has not seen. */
    static final class Relation {
        String id, from, to, productNew = "0";
    }

    static final class Address {
        String id, userId, provinceId, cityId, districtId, street, zip, tel, name;
        boolean isDefault;
    }

    /** A cart row, and (once ordered, moved) an order item; prices are per piece. */
    static final class Row implements Cloneable {
        String id, userId, productId, sex, styleName, size, color, print, pack;
        int count;
        BigDecimal base, designer, printPrice, packPrice;
        long time;

        BigDecimal total() {
            return base.add(designer).add(printPrice).add(packPrice);
        }

        Row copy() {
            try {
                return (Row) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static final class Order {
        String id, userId, number, status = "1", couponId = "", couponName = "", expressType, expressCompany;
        String receiveName, receiveTel, receiveAddress, receiveZip, payType = "", payNo = "";
        BigDecimal express, coupon, amount;
        long created, changed, payTime, cancelTime, refundTime;
        boolean deleted;
        List<Row> items = new ArrayList<>();
    }

    static final class Coupon {
        String id, number, name, endTime, ownerId, orderId;
        BigDecimal amount;
    }

    static final class Log {
        String id, userId, status;
        int integral, total;
        long time;
    }

    /** An SMS code: accepted once, before it expires. */
    record Code(String value, long expires, boolean used) {
    }

    /** A province (parentId null), city or district. */
    record Area(String name, String parentId) {
    }

    /** A paid item of an order. */
    record Sale(Order order, Row item) {
    }

    static final class Style {
        String sex, name, color, front, back, sizes;
        BigDecimal price;
    }

    static final class Level {
        String name, rate;
        int min;
    }

    private static final String[] PAID = {"2", "3", "4", "5"};
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final StubServer server;
    private final Path uploads;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private String okMessage;
    private long seq = 10000;

    // seed
    private final List<Style> styles = new ArrayList<>();
    private final Map<String, String> defaultStyle = new HashMap<>();
    private String defaultColor;
    private final List<JsonObject> priceProps = new ArrayList<>();
    private final List<Level> levels = new ArrayList<>();
    private final List<JsonObject> fonts = new ArrayList<>();
    private final List<Map<String, Object>> sourcePics = new ArrayList<>();
    private final List<JsonObject> circles = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<String, Area> areas = new LinkedHashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> letters = new ArrayList<>();
    private final List<JsonObject> shipping = new ArrayList<>();
    private JsonObject appVersion, aboutUs, userProtocol;

    // runtime
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Relation> relations = new LinkedHashMap<>();
    private final Map<String, Address> addresses = new LinkedHashMap<>();
    private final Map<String, Row> cart = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private final List<Log> logs = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();
    private String failNext;

    Api(StubServer server, File seedFile, Path uploads) {
        this.server = server;
        this.uploads = uploads;
        loadSeed(seedFile);
        routes();
    }

    synchronized String call(String path, Req req) {
        JsonObject env = new JsonObject();
        okMessage = "成功";
        try {
            if (path.equals(failNext)) {
                failNext = null;
                throw new Fail("网络连接失败，请检查网络");
            }
            Handler h = routes.get(path);
            if (h == null) {
                throw new Fail("接口不存在：" + path);
            }
            JsonElement object = gson.toJsonTree(h.handle(req));
            env.addProperty("code", 1);
            env.addProperty("message", okMessage);
            env.add("object", object);
        } catch (Fail f) {
            env.addProperty("code", 0);
            env.addProperty("message", f.getMessage());
            env.add("object", JsonNull.INSTANCE);
        }
        return gson.toJson(env);
    }

    private void routes() {
        // 3.1 accounts
        on("/m/consumer/getRegistCode", this::getRegistCode);
        on("/m/consumer/regist", this::regist);
        on("/m/consumer/login", this::login);
        on("/m/consumer/resetPassword", this::resetPassword);
        on("/m/consumer/updatePassword", this::updatePassword);
        on("/m/consumer/findUserBytId", this::findUserById);
        on("/m/consumer/updateUserById", this::updateUser);
        on("/m/consumer/changeNewFlag", this::changeNewFlag);
        on("/m/consumer/findConsumerByMobile", this::findConsumerByMobile);
        on("/m/consumer/findConsumerListByName", this::findConsumerListByName);
        on("/m/consumer/findMyInfos", r -> page(users.containsKey(r.s("consumerId")) ? letters : List.of(), r));
        // 3.2 catalogue
        on("/m/font/findFontList", r -> page(ofType(fonts, r), r));
        on("/m/sourcePic/findSourcePicList", r -> page(sourcePics, r));
        on("/m/style/findStyleList", this::findStyle);
        on("/m/priceProprety/findPricePropretyList", r -> ofType(priceProps, r));
        on("/m/integralLevel/findIntegralLevel", r -> levels.stream().map(this::discountInfo).collect(Collectors.toList()));
        on("/m/integralLevel/findIntegralLevelByName", r -> discountInfo(levels.stream()
                .filter(l -> l.name.equals(r.s("name"))).findFirst().orElse(levels.get(0))));
        on("/m/banner/findBannerList", r -> banners.subList(0, Math.min(banners.size(), Math.max(0, intOr(r.s("count"), 5)))));
        on("/m/appversion/updateVersionInfo", this::updateVersionInfo);
        on("/m/aboutUs/findAboutAs", r -> aboutUs);
        on("/m/notice/findNoticeList", r -> page(notices, r));
        on("/m/aboutUs/findUserProtocol", r -> userProtocol);
        // 3.3 products, uploads
        on("/m/product/findProductList", this::findProductList);
        on("/m/pointlog/addPoint", r -> like(r, true));
        on("/m/pointlog/canclePoint", r -> like(r, false));
        on("/m/product/deleteProduct", this::deleteProduct);
        on("/m/picture/multiPictureUpload", this::multiPictureUpload);
        on("/m/product/publishProduct", this::publishProduct);
        on("/m/product/updateProduct1", this::updateProduct);
        on("/m/picture/photoUpload", this::photoUpload);
        // 3.4 comments
        on("/m/comments/addComments", this::addComment);
        on("/m/comments/findProductCommentsList", r -> commentList(r, c -> c.productId.equals(r.s("productId"))));
        on("/m/comments/findMyCommentsList", r -> commentList(r, c -> c.writerId.equals(r.s("consumerId"))));
        on("/m/comments/findCommentsMeList", r -> commentList(r, c -> !c.writerId.equals(r.s("consumerId"))
                && products.get(c.productId).designerId.equals(r.s("consumerId"))));
        on("/m/comments/deleteCommentsById", this::deleteComment);
        // 3.5 circles
        on("/m/circleType/findCircleTypeList", r -> page(circles, r));
        on("/m/circleType/findCircleTypeById", r -> circle(r.s("tId")));
        on("/m/circleType/findCircleTypeProductList", this::circleProducts);
        on("/m/circleType/applyCircle", this::applyCircle);
        // 3.6 follows
        on("/m/friends/addAttention", this::addAttention);
        on("/m/friends/cancleAttention", this::cancelAttention);
        on("/m/friends/findUserAttentionList", r -> friendList(r, true));
        on("/m/friends/findUserFansList", r -> friendList(r, false));
        on("/m/friends/resetNewFlag", this::resetNewFlag);
        on("/m/friends/getPhoneNumberByFriends", this::phoneFriends);
        // 3.7 addresses
        on("/m/address/findProvinceList", r -> children(null));
        on("/m/address/findCityByProviceId", r -> children(r.s("provinceId")));
        on("/m/address/findDistinctByCityId", r -> children(r.s("cityId")));
        on("/m/address/createAddress", this::createAddress);
        on("/m/address/findMyAddressList", this::addressList);
        on("/m/address/updateAddressById", this::updateAddress);
        on("/m/address/deleteAddressById", this::deleteAddress);
        on("/m/address/findAddressById", this::findAddress);
        // 3.8 cart, orders
        on("/m/saleCar/add2SaleCar", this::addToCart);
        on("/m/saleCar/findSaleCarList", this::cartList);
        on("/m/saleCar/updateSaleCar", this::updateCart);
        on("/m/saleCar/deleteMySaleCar", this::deleteCart);
        on("/m/orders/findMyOrdersList", r -> page(newest(filter(orders.values(), o -> !o.deleted && o.userId.equals(r.s("consumerId")))), r)
                .stream().map(o -> orderVo(o)).collect(Collectors.toList()));
        on("/m/orders/createOrder", this::createOrder);
        on("/m/orders/checkOrderCanPay", this::checkOrderCanPay);
        on("/m/orders/wxPlaceOrder", this::wxPlaceOrder);
        on("/m/orders/findOrderById", r -> orderVo(order(r)));
        on("/m/orders/cancleOrder", this::cancelOrder);
        on("/m/orders/deleteOrderById", this::deleteOrder);
        on("/m/orders/applyforRefund", this::refund);
        on("/m/orders/addSaleCarByOrder", this::buyAgain);
        // 3.9 coupons, points, proceeds
        on("/m/coupon/findMyCouponNo", this::myCoupons);
        on("/m/coupon/scanCoupon", this::scanCoupon);
        on("/m/integralLogs/findIntegralLogsList", r -> page(newest(filter(logs, l -> l.userId.equals(r.s("consumerId")))), r)
                .stream().map(l -> obj("status", l.status, "integral", str(l.integral), "totalIntegral", str(l.total), "createTime", str(l.time)))
                .collect(Collectors.toList()));
        on("/m/orders/findMyProceeds", this::proceeds);
        on("/m/orders/findMyProceedsDetail", this::proceedsDetail);
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- 3.1 accounts and profile ----

    private Object getRegistCode(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, new Code(code, now() + 10 * 60 * 1000L, false));
        // No text message is sent in this stub. The code is only printed to standard output and
        // kept for lastCode, yet the reply still reports it as sent.
        System.out.println("SMS " + mobile + " " + code);
        okMessage = "验证码已发送";
        return null;
    }

    /** Accepts the latest unused, unexpired code sent to this mobile, and uses it up. */
    private void useCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || c.used() || !c.value().equals(code)) {
            throw new Fail("验证码错误");
        }
        if (c.expires() < now()) {
            throw new Fail("验证码已过期，请重新获取");
        }
        codes.put(mobile, new Code(c.value(), c.expires(), true));
    }

    private Object regist(Req r) {
        String mobile = r.s("mobile"), password = r.s("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            throw new Fail("请输入手机号和密码");
        }
        if (byMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        useCode(mobile, r.s("code"));
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        u.name = r.s("name").isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : r.s("name");
        users.put(u.id, u);
        okMessage = "注册成功";
        return userObj(u);
    }

    private Object login(Req r) {
        User u = byMobile(r.s("mobile"));
        if (u == null || !u.password.equals(r.s("password"))) {
            throw new Fail("手机号或密码错误");
        }
        okMessage = "登录成功";
        return userObj(u);
    }

    private Object resetPassword(Req r) {
        User u = byMobile(r.s("mobile"));
        if (u == null) {
            throw new Fail("该手机号尚未注册");
        }
        if (r.s("newPwd").isEmpty()) {
            throw new Fail("请输入新密码");
        }
        useCode(u.mobile, r.s("code"));
        u.password = r.s("newPwd");
        okMessage = "密码已重置";
        return userObj(u);
    }

    private Object updatePassword(Req r) {
        User u = user(r.s("tId"));
        if (!u.password.equals(r.s("oldPwd"))) {
            throw new Fail("原密码错误");
        }
        if (r.s("newPwd").isEmpty()) {
            throw new Fail("请输入新密码");
        }
        u.password = r.s("newPwd");
        okMessage = "密码已修改";
        return null;
    }

    private Object findUserById(Req r) {
        User u = user(r.s("tId"));
        return u.id.equals(r.s("currentUserId")) ? userObj(u) : consumerVo(u, r.s("currentUserId"));
    }

    private Object updateUser(Req r) {
        User u = user(r.s("tId"));
        if (r.has("name")) {
            if (r.s("name").isEmpty()) {
                throw new Fail("昵称不能为空");
            }
            u.name = r.s("name");
        }
        if (r.has("sex")) {
            if (!r.s("sex").matches("[12]")) {
                throw new Fail("性别不正确");
            }
            u.sex = r.s("sex");
        }
        if (r.has("profession")) {
            u.profession = r.s("profession");
        }
        if (r.has("icon")) {
            u.icon = r.s("icon");
        }
        if (r.has("alipayName")) {
            u.alipayName = r.s("alipayName");
        }
        if (r.has("alipayNo")) {
            u.alipayNo = r.s("alipayNo");
        }
        okMessage = "修改成功";
        return null;
    }

    private Object changeNewFlag(Req r) {
        User u = user(r.s("consumerId"));
        switch (r.s("type")) {
            case "1": u.commentsNew = "0"; break;
            case "2": u.fansNew = "0"; break;
            case "3": u.orderNew = "0"; break;
            case "4": u.attentionNew = "0"; break;
            default: throw new Fail("参数错误");
        }
        return null;
    }

    private Object findConsumerByMobile(Req r) {
        User u = byMobile(r.s("mobile"));
        String viewer = r.has("currentUserId") ? r.s("currentUserId") : r.s("consumerId");
        return u == null ? null : consumerVo(u, viewer);
    }

    private Object findConsumerListByName(Req r) {
        String name = r.s("name");
        return page(newest(filter(users.values(), u -> !name.isEmpty() && u.name.contains(name))), r).stream()
                .map(u -> consumerVo(u, r.s("currentUserId"))).collect(Collectors.toList());
    }

    // ---- 3.2 catalogue ----

    private Object findStyle(Req r) {
        String sex = r.s("sex").isEmpty() ? "男" : r.s("sex");
        String name = r.s("style").isEmpty() ? defaultStyle.getOrDefault(sex, "") : r.s("style");
        String color = r.s("color").isEmpty() ? defaultColor : r.s("color");
        Style s = style(sex, name, color);
        return obj("name", s.name, "sex", s.sex, "color", s.color, "icon_front", s.front, "icon_back", s.back,
                "basePrice", money(s.price), "styleSize", s.sizes);
    }

    private Map<String, Object> discountInfo(Level l) {
        return obj("name", l.name, "rate", l.rate);
    }

    private Object updateVersionInfo(Req r) {
        String latest = appVersion.get("appVersion").getAsString();
        String url = appVersion.get("url").getAsString();
        return obj("isupdate", compareVersions(latest, r.s("appVersion")) > 0 ? "1" : "0", "appVersion", latest,
                "url", url.startsWith("http") ? url : server.urlHead() + "/" + url);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? intOr(x[i], 0) : 0, i < y.length ? intOr(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // ---- 3.3 products, creation and uploads ----

    private Object findProductList(Req r) {
        String viewer = r.s("currentTId"), designer = r.s("otherTId");
        Predicate<Product> which;
        if (!designer.isEmpty()) {
            which = p -> p.designerId.equals(designer) && (p.community || designer.equals(viewer));
        } else if ("1".equals(r.s("tRecommend"))) {
            which = p -> p.recommend;
        } else {
            which = p -> p.community;
        }
        return page(newest(filter(products.values(), p -> !p.deleted && which.test(p))), r).stream()
                .map(p -> productVo(p, viewer)).collect(Collectors.toList());
    }

    private Object like(Req r, boolean add) {
        Product p = product(r.s("productId"));
        User u = user(r.s("consumerId"));
        if (add) {
            p.likers.add(u.id);
        } else {
            p.likers.remove(u.id);
        }
        return null;
    }

    private Object deleteProduct(Req r) {
        User u = user(r.s("consumerId"));
        List<Product> list = each(r.s("productIds"), this::product, "请选择要删除的作品");
        if (list.stream().anyMatch(p -> !p.designerId.equals(u.id))) {
            throw new Fail("只能删除自己的作品");
        }
        list.forEach(p -> p.deleted = true);
        okMessage = "删除成功";
        return null;
    }

    private Object multiPictureUpload(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("请选择要上传的图片");
        }
        return r.files.stream().map(f -> obj("picturePath", save(r.s("folderName"), f))).collect(Collectors.toList());
    }

    private Object photoUpload(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("请选择要上传的图片");
        }
        return obj("picturePath", save(r.s("folderName"), r.files.get(0)));
    }

    private Object publishProduct(Req r) {
        User u = user(r.s("consumerId"));
        Style s = style(r.s("sex"), r.s("styleName"), r.s("color"));
        BigDecimal cost = r.s("designCost").isEmpty() ? BigDecimal.ZERO : decimal(r.s("designCost"), "设计费用");
        if (cost.signum() < 0) {
            throw new Fail("设计费用不能为负数");
        }
        if (r.files.isEmpty()) {
            throw new Fail("请上传作品图片");
        }
        Product p = new Product();
        p.id = nextId();
        p.designerId = u.id;
        p.description = r.s("description");
        p.sex = s.sex;
        p.styleName = s.name;
        p.color = s.color;
        p.iconFront = r.s("iconFront");
        p.iconBack = r.s("iconBack");
        p.designCost = cost.setScale(2, RoundingMode.HALF_UP);
        p.saleAmount = s.price.add(p.designCost);
        p.community = "1".equals(r.s("display2Community"));
        p.sale = !"0".equals(r.s("isSale"));
        p.recommend = !"0".equals(r.s("isRecommend"));
        List<String> paths = r.files.stream().map(f -> save("product", f)).collect(Collectors.toList());
        p.front = paths.get(0);
        int next = 1;
        if (!p.iconBack.isEmpty() && paths.size() > 1) {
            p.back = paths.get(next++);
        } else {
            p.back = "";
        }
        p.others.addAll(paths.subList(next, paths.size()));
        p.time = now();
        products.put(p.id, p);
        for (Relation rel : relations.values()) {
            if (rel.to.equals(u.id)) {
                rel.productNew = "1";
                users.get(rel.from).attentionNew = "1";
            }
        }
        okMessage = "发布成功";
        return productVo(p, u.id);
    }

    private Object updateProduct(Req r) {
        Product p = product(r.s("productId"));
        if (r.has("display2Community")) {
            p.community = "1".equals(r.s("display2Community"));
        }
        if (r.has("description")) {
            p.description = r.s("description");
        }
        p.others.clear();
        for (Upload f : r.files) {
            p.others.add(save("product", f));
        }
        okMessage = "修改成功";
        return null;
    }

    /** Stores an upload under a new unique relative path and returns that path. */
    private String save(String folder, Upload f) {
        String dir = folder.matches("[A-Za-z0-9_]+") ? folder : "product";
        byte[] d = f.data;
        String ext;
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            ext = "png";
        } else if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            ext = "jpg";
        } else {
            String n = f.filename.toLowerCase();
            ext = n.matches(".*\\.[a-z0-9]{1,5}") ? n.substring(n.lastIndexOf('.') + 1) : "png";
        }
        String rel = "upload/" + dir + "/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        try {
            Path target = uploads.resolve(rel);
            Files.createDirectories(target.getParent());
            Files.write(target, d);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rel;
    }

    // ---- 3.4 comments ----

    private Object addComment(Req r) {
        User u = user(r.s("consumerId"));
        Product p = product(r.s("productId"));
        String content = r.s("content");
        if (content.isEmpty()) {
            throw new Fail("请输入评论内容");
        }
        if (content.length() > 499) {
            throw new Fail("评论内容不能超过499个字");
        }
        Comment c = new Comment();
        c.id = nextId();
        c.productId = p.id;
        c.writerId = u.id;
        c.content = content;
        c.time = now();
        comments.put(c.id, c);
        if (!p.designerId.equals(u.id)) {
            users.get(p.designerId).commentsNew = "1";
        }
        okMessage = "评论成功";
        return null;
    }

    private Object commentList(Req r, Predicate<Comment> which) {
        return page(newest(filter(comments.values(), c -> !products.get(c.productId).deleted && which.test(c))), r)
                .stream().map(this::commentVo).collect(Collectors.toList());
    }

    private Object deleteComment(Req r) {
        Comment c = comments.get(r.s("commentsId"));
        if (c == null) {
            throw new Fail("评论不存在");
        }
        if (!c.writerId.equals(r.s("consumerId"))) {
            throw new Fail("只能删除自己的评论");
        }
        comments.remove(c.id);
        okMessage = "删除成功";
        return null;
    }

    // ---- 3.5 circles ----

    private JsonObject circle(String id) {
        return circles.stream().filter(c -> c.get("tId").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new Fail("圈子不存在"));
    }

    private Object circleProducts(Req r) {
        String id = circle(r.s("circleTypeId")).get("tId").getAsString();
        return page(newest(filter(products.values(), p -> !p.deleted && p.circles.contains(id))), r).stream()
                .map(p -> productVo(p, r.s("currentTId"))).collect(Collectors.toList());
    }

    private Object applyCircle(Req r) {
        String id = circle(r.s("circleTypeId")).get("tId").getAsString();
        each(r.s("productIds"), this::product, "请选择作品").forEach(p -> p.circles.add(id));
        okMessage = "申请成功";
        return null;
    }

    // ---- 3.6 follow relations ----

    private Object addAttention(Req r) {
        User me = user(r.s("consumerId1")), target = user(r.s("consumerId2"));
        if (me == target) {
            throw new Fail("不能关注自己");
        }
        if (relation(me.id, target.id) == null) {
            Relation rel = new Relation();
            rel.id = nextId();
            rel.from = me.id;
            rel.to = target.id;
            relations.put(rel.id, rel);
            target.fansNew = "1";
        }
        okMessage = "关注成功";
        return null;
    }

    private Object cancelAttention(Req r) {
        Relation rel = relation(r.s("consumerId1"), r.s("consumerId2"));
        if (rel != null) {
            relations.remove(rel.id);
        }
        okMessage = "已取消关注";
        return null;
    }

    private Object friendList(Req r, boolean attention) {
        String whose = r.s("consumerId"), viewer = r.s("currentUserId");
        user(whose);
        List<Relation> rels = newest(filter(relations.values(), x -> (attention ? x.from : x.to).equals(whose)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Relation rel : page(rels, r)) {
            User other = users.get(attention ? rel.to : rel.from);
            Relation mine = relation(viewer, other.id);
            // a fan row carries the viewer's own follow of that fan: the relation whose productNew it shows
            out.add(friendsVo(attention ? rel : mine, other, mine != null));
        }
        return out;
    }

    private Object resetNewFlag(Req r) {
        String id = r.s("tId");
        Relation rel = relations.get(id);
        if (rel != null) {
            rel.productNew = "0";
        } else if (users.containsKey(id)) {
            relations.values().stream().filter(x -> x.to.equals(id)).forEach(x -> x.productNew = "0");
        } else {
            throw new Fail("参数错误");
        }
        return null;
    }

    private Object phoneFriends(Req r) {
        User me = user(r.s("consumerId"));
        Map<String, String> numbers = new LinkedHashMap<>();
        for (String entry : r.s("phoneNo").replace("[", "").replace("]", "").split(",")) {
            int eq = entry.indexOf('=');
            String digits = (eq < 0 ? entry : entry.substring(0, eq)).replaceAll("\\D", "");
            if (digits.length() == 13 && digits.startsWith("86")) {
                digits = digits.substring(2);
            }
            if (!digits.isEmpty()) {
                numbers.putIfAbsent(digits, eq < 0 ? "" : entry.substring(eq + 1).trim());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        numbers.forEach((mobile, phoneName) -> {
            User u = byMobile(mobile);
            if (u != null && u != me) {
                Relation rel = relation(me.id, u.id);
                Map<String, Object> f = friendsVo(rel, u, rel != null);
                f.put("phoneName", phoneName);
                out.add(f);
            }
        });
        return out;
    }

    // ---- 3.7 addresses ----

    /** The areas under parentId (null: the provinces), in seed order. */
    private Object children(String parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        areas.forEach((id, a) -> {
            if (Objects.equals(a.parentId(), parentId)) {
                out.add(obj("tId", id, "name", a.name()));
            }
        });
        return out;
    }

    /** {province, city, district} names of a consistent chain, or a failure. */
    private String[] areaNames(String provinceId, String cityId, String districtId) {
        String[] chain = {districtId, cityId, provinceId, null}, names = new String[3];
        for (int i = 0; i < 3; i++) {
            Area a = areas.get(chain[i]);
            if (a == null || !Objects.equals(a.parentId(), chain[i + 1])) {
                throw new Fail("请选择正确的所在地区");
            }
            names[2 - i] = a.name();
        }
        return names;
    }

    private Object createAddress(Req r) {
        User u = user(r.s("consumerId"));
        Address a = new Address();
        fillAddress(a, r);
        a.id = nextId();
        a.userId = u.id;
        boolean first = filter(addresses.values(), x -> x.userId.equals(u.id)).isEmpty();
        addresses.put(a.id, a);
        if (first || "1".equals(r.s("isdefault"))) {
            makeDefault(a);
        }
        okMessage = "添加成功";
        return addressVo(a);
    }

    private void fillAddress(Address a, Req r) {
        String p = r.has("provinceId") ? r.s("provinceId") : a.provinceId;
        String c = r.has("cityId") ? r.s("cityId") : a.cityId;
        String d = r.has("districtId") ? r.s("districtId") : a.districtId;
        areaNames(p, c, d);
        String street = r.has("street") ? r.s("street") : a.street;
        String tel = r.has("tel") ? r.s("tel") : a.tel;
        String name = r.has("name") ? r.s("name") : a.name;
        if (street == null || street.isEmpty() || tel == null || tel.isEmpty() || name == null || name.isEmpty()) {
            throw new Fail("请填写完整的收货信息");
        }
        a.provinceId = p;
        a.cityId = c;
        a.districtId = d;
        a.street = street;
        a.tel = tel;
        a.name = name;
        a.zip = r.has("zip") ? r.s("zip") : a.zip == null ? "" : a.zip;
    }

    private void makeDefault(Address a) {
        addresses.values().forEach(x -> {
            if (x.userId.equals(a.userId)) {
                x.isDefault = x == a;
            }
        });
    }

    private List<Address> addressesOf(String userId) {
        List<Address> list = newest(filter(addresses.values(), a -> a.userId.equals(userId)));
        list.sort((x, y) -> Boolean.compare(y.isDefault, x.isDefault));
        return list;
    }

    private Object addressList(Req r) {
        return page(addressesOf(r.s("consumerId")), r).stream().map(this::addressVo).collect(Collectors.toList());
    }

    private Object updateAddress(Req r) {
        Address a = addresses.get(r.s("tId"));
        if (a == null) {
            throw new Fail("地址不存在");
        }
        fillAddress(a, r);
        if ("1".equals(r.s("isdefault"))) {
            makeDefault(a);
        }
        okMessage = "修改成功";
        return null;
    }

    private Object deleteAddress(Req r) {
        Address a = addresses.remove(r.s("tId"));
        if (a == null) {
            throw new Fail("地址不存在");
        }
        if (a.isDefault) {
            addressesOf(a.userId).stream().findFirst().ifPresent(this::makeDefault);
        }
        okMessage = "删除成功";
        return null;
    }

    private Object findAddress(Req r) {
        List<Address> mine = addressesOf(r.s("consumerId"));
        if (r.s("tId").isEmpty()) {
            return mine.isEmpty() ? null : addressVo(mine.get(0));
        }
        return mine.stream().filter(a -> a.id.equals(r.s("tId"))).findFirst().map(this::addressVo).orElse(null);
    }

    // ---- 3.8 cart and orders ----

    /** Sets a row's choices (only those sent) and prices it for the buyer at the current prices. */
    private void price(Row row, Req r) {
        if (r != null) {
            row.sex = r.has("sex") ? r.s("sex") : row.sex;
            row.styleName = r.has("styleName") ? r.s("styleName") : row.styleName;
            row.color = r.has("color") && !r.s("color").isEmpty() ? r.s("color") : row.color;
            row.size = r.has("size") ? r.s("size") : row.size;
            row.print = r.has("printType") ? r.s("printType") : row.print;
            row.pack = r.has("pack") ? r.s("pack") : row.pack;
            if (r.has("count")) {
                row.count = intOr(r.s("count"), 0);
            }
        }
        Product p = product(row.productId);
        if (!p.sale) {
            throw new Fail("该作品不出售");
        }
        Style s = style(row.sex, row.styleName, row.color);
        if (s.sizes.isEmpty()) {
            throw new Fail("该款式暂时缺货");
        }
        if (!Arrays.asList(s.sizes.split(",")).contains(row.size)) {
            throw new Fail("请选择尺码");
        }
        if (row.count < 1) {
            throw new Fail("购买数量至少为1件");
        }
        User buyer = users.get(row.userId);
        row.base = s.price.multiply(new BigDecimal(level(buyer).rate)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        row.designer = p.designerId.equals(buyer.id) ? BigDecimal.ZERO : p.designCost;
        row.printPrice = priceOf("打印", row.print, "请选择印花方式").multiply(BigDecimal.valueOf(p.iconBack.isEmpty() ? 1 : 2));
        row.packPrice = priceOf("包装", row.pack, "请选择包装方式");
    }

    private BigDecimal priceOf(String type, String name, String failure) {
        return priceProps.stream().filter(p -> p.get("type").getAsString().equals(type) && p.get("name").getAsString().equals(name))
                .findFirst().map(p -> new BigDecimal(p.get("price").getAsString())).orElseThrow(() -> new Fail(failure));
    }

    private Object addToCart(Req r) {
        User u = user(r.s("consumerId"));
        Row row = new Row();
        row.id = nextId();
        row.userId = u.id;
        Product p = product(r.s("productId"));
        row.productId = p.id;
        row.sex = p.sex;
        row.styleName = p.styleName;
        row.color = p.color;
        row.count = 1;
        row.time = now();
        price(row, r);
        cart.put(row.id, row);
        okMessage = "已加入购物车";
        return rowVo(row);
    }

    private Object cartList(Req r) {
        return page(newest(filter(cart.values(), c -> c.userId.equals(r.s("consumerId")) && !products.get(c.productId).deleted)), r)
                .stream().map(this::rowVo).collect(Collectors.toList());
    }

    private Row myRow(String id, String userId) {
        Row row = cart.get(id);
        if (row == null || !row.userId.equals(userId)) {
            throw new Fail("购物车中没有该商品");
        }
        return row;
    }

    private Object updateCart(Req r) {
        Row row = myRow(r.s("saleCarId"), r.s("consumerId"));
        Row changed = row.copy();
        price(changed, r);
        cart.put(row.id, changed);
        okMessage = "修改成功";
        return null;
    }

    private Object deleteCart(Req r) {
        each(r.s("saleCarId"), id -> myRow(id, r.s("consumerId")), "请选择要删除的商品").forEach(x -> cart.remove(x.id));
        okMessage = "删除成功";
        return null;
    }

    private Object createOrder(Req r) {
        User u = user(r.s("consumerId"));
        List<Row> rows = each(r.s("saleCarIds"), id -> myRow(id, u.id), "请选择要结算的商品");
        Product gone = deleted(rows);
        if (gone != null) {
            throw new Fail("作品已下架：" + gone.description);
        }
        Address a = addresses.get(r.s("addressId"));
        if (a == null || !a.userId.equals(u.id)) {
            throw new Fail("请选择收货地址");
        }
        JsonObject ship = shipping.stream().filter(s -> r.s("expressType").isEmpty()
                        || s.get("type").getAsString().equals(r.s("expressType")) || s.get("name").getAsString().equals(r.s("expressType")))
                .findFirst().orElseThrow(() -> new Fail("配送方式不存在"));
        Coupon coupon = null;
        if (!r.s("couponId").isEmpty()) {
            coupon = coupons.get(r.s("couponId"));
            if (coupon == null || !u.id.equals(coupon.ownerId) || coupon.orderId != null || expired(coupon)) {
                throw new Fail("优惠券不可用");
            }
        }
        Order o = new Order();
        o.id = nextId();
        o.userId = u.id;
        o.created = o.changed = now();
        o.number = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochMilli(o.created).atZone(ZONE)) + o.id;
        o.items.addAll(rows); // they leave the cart below
        BigDecimal goods = o.items.stream().map(i -> i.total().multiply(BigDecimal.valueOf(i.count))).reduce(BigDecimal.ZERO, BigDecimal::add);
        o.expressType = ship.get("type").getAsString();
        o.expressCompany = ship.get("name").getAsString();
        o.express = new BigDecimal(ship.get("fee").getAsString());
        o.coupon = BigDecimal.ZERO;
        if (coupon != null) {
            o.coupon = coupon.amount.min(goods.add(o.express));
            o.couponId = coupon.id;
            o.couponName = coupon.name;
            coupon.orderId = o.id;
        }
        o.amount = goods.add(o.express).subtract(o.coupon);
        String[] area = areaNames(a.provinceId, a.cityId, a.districtId);
        o.receiveName = a.name;
        o.receiveTel = a.tel;
        o.receiveAddress = area[0] + area[1] + area[2] + a.street;
        o.receiveZip = a.zip;
        orders.put(o.id, o);
        rows.forEach(x -> cart.remove(x.id));
        u.orderNew = "1";
        okMessage = "下单成功";
        return orderVo(o);
    }

    private Order order(Req r) {
        Order o = orders.get(r.s("orderId"));
        if (o == null || o.deleted || !o.userId.equals(r.s("consumerId"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private Object checkOrderCanPay(Req r) {
        Order o = order(r);
        if (!"1".equals(o.status)) {
            throw new Fail("该订单不是待付款订单");
        }
        if (deleted(o.items) != null) {
            throw new Fail("订单中的作品已下架，无法付款");
        }
        return null;
    }

    /** The payment service cannot be had here: the order is checked but stays unpaid ("1"). */
    private Object wxPlaceOrder(Req r) {
        checkOrderCanPay(r);
        throw new Fail("支付服务暂不可用，订单尚未支付");
    }

    private Object cancelOrder(Req r) {
        Order o = order(r);
        if (!"1".equals(o.status)) {
            throw new Fail("只能取消待付款的订单");
        }
        setStatus(o, "-1");
        o.cancelTime = o.changed;
        Coupon c = coupons.get(o.couponId);
        if (c != null) {
            c.orderId = null;
        }
        okMessage = "订单已取消";
        return null;
    }

    private Object deleteOrder(Req r) {
        Order o = order(r);
        if (!Arrays.asList("5", "-1", "-2", "-3").contains(o.status)) {
            throw new Fail("该订单当前不能删除");
        }
        o.deleted = true;
        okMessage = "删除成功";
        return null;
    }

    private Object refund(Req r) {
        Order o = order(r);
        if (!"2".equals(o.status) && !"3".equals(o.status)) {
            throw new Fail("该订单当前不能申请退款");
        }
        setStatus(o, "-3");
        o.refundTime = o.changed;
        for (Row i : o.items) {
            Product p = products.get(i.productId);
            p.saleCount = Math.max(0, p.saleCount - i.count);
        }
        User u = users.get(o.userId);
        int back = Math.min(o.amount.intValue(), u.integral); // the points markPaid gave
        if (back > 0) {
            u.integral -= back;
            log(u, "2", back);
        }
        okMessage = "退款申请已提交";
        return null;
    }

    private Object buyAgain(Req r) {
        Order o = order(r);
        int added = 0;
        for (Row i : o.items) {
            Row row = i.copy();
            row.id = nextId();
            row.time = now();
            try {
                price(row, null);
            } catch (Fail unavailable) {
                continue;
            }
            cart.put(row.id, row);
            added++;
        }
        if (added == 0) {
            throw new Fail("订单中的作品已下架，无法再次购买");
        }
        okMessage = "已加入购物车";
        return null;
    }

    private void setStatus(Order o, String status) {
        o.status = status;
        o.changed = now();
        users.get(o.userId).orderNew = "1";
    }

    /** The test-only payment: status 2, pay fields, sale counts and the buyer's points. */
    synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.deleted) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (!"1".equals(o.status)) {
            throw new IllegalStateException("order " + orderId + " has status " + o.status + ", not 1 (unpaid)");
        }
        setStatus(o, "2");
        o.payTime = o.changed;
        // The pay type is always WeChat Pay in this stub, whichever way a test means the order to
        // be paid. payNo is built from the pay time and the order id.
        o.payType = "微信支付";
        o.payNo = "WX" + o.payTime + o.id;
        for (Row i : o.items) {
            products.get(i.productId).saleCount += i.count;
        }
        User u = users.get(o.userId);
        int points = o.amount.intValue();
        if (points > 0) {
            u.integral += points;
            log(u, "1", points);
        }
    }

    /** The test-only dropped call: the next call of this path fails. */
    synchronized void failNext(String path) {
        failNext = path;
    }

    synchronized String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.value();
    }

    private void log(User u, String status, int amount) {
        Log l = new Log();
        l.id = nextId();
        l.userId = u.id;
        l.status = status;
        l.integral = amount;
        l.total = u.integral;
        l.time = now();
        logs.add(l);
    }

    // ---- 3.9 coupons, points, proceeds ----

    private boolean expired(Coupon c) {
        return LocalDate.parse(c.endTime).isBefore(LocalDate.now(ZONE));
    }

    private String couponState(Coupon c) {
        return c.orderId != null ? "2" : expired(c) ? "3" : "1";
    }

    private Object myCoupons(Req r) {
        String type = r.s("type").isEmpty() ? "1" : r.s("type");
        return page(newest(filter(coupons.values(), c -> r.s("consumerId").equals(c.ownerId) && couponState(c).equals(type))), r)
                .stream().map(this::couponVo).collect(Collectors.toList());
    }

    private Object scanCoupon(Req r) {
        User u = user(r.s("consumerId"));
        Coupon c = coupons.values().stream().filter(x -> x.number.equalsIgnoreCase(r.s("couponNumber"))).findFirst()
                .orElseThrow(() -> new Fail("优惠券不存在"));
        if (c.ownerId != null) {
            throw new Fail("该优惠券已被领取");
        }
        if (expired(c)) {
            throw new Fail("该优惠券已过期");
        }
        c.ownerId = u.id;
        okMessage = "领取成功";
        return couponVo(c);
    }

    /** Paid pieces of products this user designed. */
    private List<Sale> sales(String designerId) {
        List<Sale> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (Arrays.asList(PAID).contains(o.status)) {
                for (Row i : o.items) {
                    if (products.get(i.productId).designerId.equals(designerId)) {
                        out.add(new Sale(o, i));
                    }
                }
            }
        }
        return out;
    }

    private YearMonth month(Req r) {
        try {
            return YearMonth.parse(r.s("yearAndMonth"));
        } catch (RuntimeException e) {
            throw new Fail("日期格式不正确");
        }
    }

    private static YearMonth monthOf(long millis) {
        return YearMonth.from(Instant.ofEpochMilli(millis).atZone(ZONE));
    }

    private Object proceeds(Req r) {
        YearMonth m = month(r);
        int count = 0, total = 0;
        BigDecimal price = BigDecimal.ZERO, totalPrice = BigDecimal.ZERO;
        for (Sale s : sales(r.s("consumerId"))) {
            Row i = s.item();
            BigDecimal mine = i.designer.multiply(BigDecimal.valueOf(i.count));
            total += i.count;
            totalPrice = totalPrice.add(mine);
            if (monthOf(s.order().payTime).equals(m)) {
                count += i.count;
                price = price.add(mine);
            }
        }
        return obj("currentCount", str(count), "currentPrice", money(price), "totalCount", str(total),
                "totalPrice", money(totalPrice), "status", m.equals(YearMonth.now(ZONE)) ? "1" : "2");
    }

    private Object proceedsDetail(Req r) {
        YearMonth m = month(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Sale s : sales(r.s("consumerId"))) {
            Row i = s.item();
            if (monthOf(s.order().payTime).equals(m)) {
                BigDecimal n = BigDecimal.valueOf(i.count);
                out.add(obj("saleTime", str(s.order().payTime), "saleProceeds", money(i.total().multiply(n)),
                        "myProceeds", money(i.designer.multiply(n))));
            }
        }
        Collections.reverse(out);
        return out;
    }

    // ---- replies (object shapes of server.md §2) ----

    private Map<String, Object> consumerVo(User u, String viewer) {
        Map<String, Object> m = obj("tId", u.id, "name", u.name, "icon", u.icon, "level", level(u).name,
                "profession", u.profession, "mobile", u.mobile,
                "fansCount", str(count(relations.values(), x -> x.to.equals(u.id))),
                "attentionCount", str(count(relations.values(), x -> x.from.equals(u.id))),
                "isAttention", viewer != null && relation(viewer, u.id) != null ? "1" : "0");
        if (!u.sex.isEmpty()) { // no sex until the user sets one
            m.put("sex", u.sex);
        }
        return m;
    }

    private Map<String, Object> userObj(User u) {
        Map<String, Object> m = consumerVo(u, null);
        m.put("integral", str(u.integral));
        m.put("couponCount", str(count(coupons.values(), c -> u.id.equals(c.ownerId) && "1".equals(couponState(c)))));
        m.put("attentionNew", u.attentionNew);
        m.put("fansNew", u.fansNew);
        m.put("orderNew", u.orderNew);
        m.put("commentsNew", u.commentsNew);
        m.put("alipayName", u.alipayName);
        m.put("alipayNo", u.alipayNo);
        return m;
    }

    /** A row for other: rel (or none) gives tId and productNew, following = the viewer follows other. */
    private Map<String, Object> friendsVo(Relation rel, User other, boolean following) {
        return obj("tId", rel == null ? "" : rel.id, "consumerId", other.id, "name", other.name, "icon", other.icon,
                "isAttention", following ? "1" : "0", "productNew", rel == null ? "0" : rel.productNew);
    }

    private Map<String, Object> productBrief(Product p) {
        // Each _small and _small500 key repeats the full-size path, because this stub never makes
        // smaller copies of uploaded pictures.
        return obj("tId", p.id, "description", p.description, "sex", p.sex, "styleName", p.styleName, "color", p.color,
                "iconFront", p.iconFront, "iconBack", p.iconBack, "iconFront_small", p.iconFront, "iconBack_small", p.iconBack,
                "iconFrontTshirt", p.front, "iconBackTshirt", p.back,
                "iconFrontTshirt_small", p.front, "iconBackTshirt_small", p.back,
                "iconFrontTshirt_small500", p.front, "iconBackTshirt_small500", p.back);
    }

    private Map<String, Object> productVo(Product p, String viewer) {
        Map<String, Object> m = productBrief(p);
        m.put("consumerVo", consumerVo(users.get(p.designerId), viewer));
        m.put("publicTime", str(p.time));
        m.put("createTime", str(p.time));
        m.put("isOfficial", "0"); // no official designers here
        m.put("isRecommend", p.recommend ? "1" : "0");
        m.put("isSale", p.sale ? "1" : "0");
        m.put("display2Community", p.community ? "1" : "0");
        m.put("circleTypeId", p.circles.isEmpty() ? "" : p.circles.iterator().next());
        m.put("designCost", money(p.designCost));
        m.put("saleAmount", money(p.saleAmount));
        m.put("saleCount", str(p.saleCount));
        m.put("pointCount", str(p.likers.size()));
        List<Comment> cs = filter(comments.values(), c -> c.productId.equals(p.id));
        m.put("commentsCount", str(cs.size()));
        m.put("ispoint", viewer != null && p.likers.contains(viewer) ? "1" : "2");
        // url and iconUrl always hold the same stored path, since no separate preview image is
        // made here.
        m.put("otherIconList", p.others.stream().map(o -> obj("url", o, "iconUrl", o)).collect(Collectors.toList()));
        m.put("commentsList", newest(cs).stream().limit(3).map(this::commentVo).collect(Collectors.toList()));
        return m;
    }

    private Map<String, Object> commentVo(Comment c) {
        Product p = products.get(c.productId);
        return obj("tId", c.id, "content", c.content, "createTime", str(c.time),
                "publisher", consumerVo(users.get(c.writerId), null), "receiver", consumerVo(users.get(p.designerId), null),
                "productVo", productBrief(p));
    }

    private Map<String, Object> addressVo(Address a) {
        String[] n = areaNames(a.provinceId, a.cityId, a.districtId);
        return obj("tId", a.id, "consumerId", a.userId, "provinceId", a.provinceId, "cityId", a.cityId, "districtId", a.districtId,
                "provinceName", n[0], "cityName", n[1], "districtName", n[2], "street", a.street, "zip", a.zip,
                "tel", a.tel, "name", a.name, "isdefault", a.isDefault ? "1" : "0");
    }

    private Map<String, Object> rowVo(Row c) {
        Product p = products.get(c.productId);
        // material is always empty and materialPrice always 0.00 in this stub. A row's price has
        // no material part, because total() adds only base, designer, print and pack.
        return obj("tId", c.id, "productId", c.productId, "productColor", c.color, "productIcon", p.front,
                "productHasBack", p.iconBack.isEmpty() ? "0" : "1", "sex", c.sex, "styleName", c.styleName, "size", c.size,
                "print", c.print, "pack", c.pack, "material", "", "materialPrice", "0.00", "productDesc", p.description,
                "count", str(c.count), "basePrice", money(c.base), "designerCost", money(c.designer),
                "printPrice", money(c.printPrice), "packPrice", money(c.packPrice), "total", money(c.total()),
                "consumerId", c.userId, "createTime", str(c.time));
    }

    private Map<String, Object> orderVo(Order o) {
        List<Map<String, Object>> items = o.items.stream().map(i -> obj("product", productVo(products.get(i.productId), o.userId),
                "count", str(i.count), "amount", money(i.total()), "sex", i.sex, "styleName", i.styleName, "size", i.size,
                "print", i.print, "pack", i.pack)).collect(Collectors.toList());
        // integralAmount is always 0.00, and sendTime, completeTime and expressNo are always
        // empty, in this stub. setStatus is only ever called with 2, -1 and -3, so no order here
        // is shipped or completed, and none is paid with points.
        return obj("tId", o.id, "consumerId", o.userId, "orderNumer", o.number, "orderStatus", o.status,
                "orderAmount", money(o.amount), "expressAmount", money(o.express),
                "integralAmount", "0.00", "couponAmount", money(o.coupon), "coupon", o.couponId, "couponName", o.couponName,
                "payType", o.payType, "payNo", o.payNo, "createTime", str(o.created), "payTime", time(o.payTime),
                "sendTime", "", "completeTime", "", "cancleTime", time(o.cancelTime), "refundTime", time(o.refundTime),
                "doTime", str(o.changed),
                "receiveName", o.receiveName, "receiveTel", o.receiveTel, "receiveAddress", o.receiveAddress,
                "receiveZip", o.receiveZip, "expressCompany", o.expressCompany, "expressNo", "", "expressType", o.expressType,
                "odList", items);
    }

    private Map<String, Object> couponVo(Coupon c) {
        return obj("tId", c.id, "name", c.name, "amount", money(c.amount), "endTime", c.endTime, "couponNumber", c.number);
    }

    // ---- lookups and helpers ----

    private User user(String id) {
        if (id.isEmpty()) {
            throw new Fail("请先登录");
        }
        User u = users.get(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Product product(String id) {
        Product p = products.get(id);
        if (p == null || p.deleted) {
            throw new Fail("作品不存在或已删除");
        }
        return p;
    }

    private Relation relation(String from, String to) {
        return relations.values().stream().filter(x -> x.from.equals(from) && x.to.equals(to)).findFirst().orElse(null);
    }

    private Style style(String sex, String name, String color) {
        return styles.stream().filter(s -> s.sex.equals(sex) && s.name.equals(name) && s.color.equals(color))
                .findFirst().orElseThrow(() -> new Fail("未找到该款式"));
    }

    private Level level(User u) {
        Level best = levels.get(0);
        for (Level l : levels) {
            if (l.min <= u.integral) {
                best = l;
            }
        }
        return best;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String str(long n) {
        return String.valueOf(n);
    }

    private static String time(long millis) {
        return millis == 0 ? "" : String.valueOf(millis);
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(String s, String what) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new Fail(what + "格式不正确");
        }
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The distinct ids of a comma-joined list, each looked up (the lookup fails for a bad one); none is a failure. */
    private static <T> List<T> each(String joined, Function<String, T> lookup, String none) {
        List<T> list = Arrays.stream(joined.split(",")).map(String::trim).filter(s -> !s.isEmpty()).distinct()
                .map(lookup).collect(Collectors.toList());
        if (list.isEmpty()) {
            throw new Fail(none);
        }
        return list;
    }

    /** The first product of these rows that its designer deleted, or null (never off sale: price() checked, and it stays). */
    private Product deleted(List<Row> rows) {
        return rows.stream().map(i -> products.get(i.productId)).filter(p -> p.deleted).findFirst().orElse(null);
    }

    /** Seed entries of the requested type (all when none is given). */
    private static List<JsonObject> ofType(List<JsonObject> all, Req r) {
        return filter(all, e -> r.s("type").isEmpty() || r.s("type").equals(e.get("type").getAsString()));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], Objects.requireNonNull(kv[i + 1], (String) kv[i]));
        }
        return m;
    }

    private static <T> List<T> filter(Collection<T> all, Predicate<T> which) {
        return all.stream().filter(which).collect(Collectors.toList());
    }

    private static <T> int count(Collection<T> all, Predicate<T> which) {
        return (int) all.stream().filter(which).count();
    }

    /** Newest first: the collections keep creation order. */
    private static <T> List<T> newest(Collection<T> all) {
        List<T> list = new ArrayList<>(all);
        Collections.reverse(list);
        return list;
    }

    /** nextPage (from 0) and pageSize (default 10); past the end an empty list. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = intOr(r.s("pageSize"), 10);
        size = size > 0 ? size : 10;
        long from = (long) Math.max(0, intOr(r.s("nextPage"), 0)) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    // ---- seed (server.md §5) ----

    private void loadSeed(File file) {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject st = seed.getAsJsonObject("styles");
        String icon = st.get("icon").getAsString();
        for (JsonElement sex : st.getAsJsonArray("sexes")) {
            for (JsonElement kind : st.getAsJsonArray("styles")) {
                for (JsonElement color : st.getAsJsonArray("colors")) {
                    Style s = new Style();
                    s.sex = text(sex, "name");
                    s.name = text(kind, "name");
                    s.color = text(color, "name");
                    s.price = new BigDecimal(text(kind, "price"));
                    s.sizes = text(kind, "sizes");
                    String pic = icon.replace("{sex}", text(sex, "file")).replace("{color}", text(color, "file"));
                    s.front = pic.replace("{side}", "front");
                    s.back = pic.replace("{side}", "back");
                    styles.add(s);
                }
            }
        }
        st.getAsJsonObject("defaults").entrySet().forEach(e -> defaultStyle.put(e.getKey(), e.getValue().getAsString()));
        defaultColor = st.get("defaultColor").getAsString();
        objects(seed, "priceProperties", priceProps, null);
        for (JsonElement e : seed.getAsJsonArray("integralLevels")) {
            Level l = new Level();
            l.name = text(e, "name");
            l.rate = text(e, "rate");
            l.min = e.getAsJsonObject().get("min").getAsInt();
            levels.add(l);
        }
        levels.sort((a, b) -> Integer.compare(a.min, b.min));
        objects(seed, "fonts", fonts, null);
        JsonObject pics = seed.getAsJsonObject("sourcePictures");
        JsonArray files = pics.getAsJsonArray("files");
        for (int i = 0; i < pics.get("count").getAsInt(); i++) {
            String f = files.get(i % files.size()).getAsString();
            sourcePics.add(obj("tId", str(i + 1), "icon", f, "url", f));
        }
        objects(seed, "circles", circles, null);
        objects(seed, "banners", banners, null);
        addAreas(seed.getAsJsonArray("areas"), null);
        dated(seed, "notices", notices);
        dated(seed, "letters", letters);
        objects(seed, "shipping", shipping, null);
        appVersion = seed.getAsJsonObject("appVersion");
        aboutUs = seed.getAsJsonObject("aboutUs");
        userProtocol = seed.getAsJsonObject("userProtocol");
        int id = 0;
        for (JsonElement group : seed.getAsJsonArray("coupons")) {
            for (JsonElement number : group.getAsJsonObject().getAsJsonArray("numbers")) {
                Coupon c = new Coupon();
                c.id = str(++id);
                c.number = number.getAsString();
                c.name = text(group, "name");
                c.amount = new BigDecimal(text(group, "amount"));
                c.endTime = text(group, "endTime");
                coupons.put(c.id, c);
            }
        }
    }

    /** Areas and (under "cities", "districts") their children, flat by id. */
    private void addAreas(JsonArray list, String parentId) {
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            areas.put(text(a, "tId"), new Area(text(a, "name"), parentId));
            for (String kids : new String[] {"cities", "districts"}) {
                if (a.has(kids)) {
                    addAreas(a.getAsJsonArray(kids), text(a, "tId"));
                }
            }
        }
    }

    /** {tId, title, content, createTime} entries from a seed list with dates, newest first. */
    private static void dated(JsonObject seed, String key, List<JsonObject> into) {
        objects(seed, key, into, n -> {
            n.addProperty("tId", str(into.size() + 1));
            n.addProperty("createTime", str(LocalDate.parse(n.remove("date").getAsString())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        });
        into.sort((a, b) -> Long.compare(Long.parseLong(text(b, "createTime")), Long.parseLong(text(a, "createTime"))));
    }

    private static String text(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    private static void objects(JsonObject seed, String key, List<JsonObject> into, java.util.function.Consumer<JsonObject> fix) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (fix != null) {
                fix.accept(o);
            }
            into.add(o);
        }
    }
}
