/*
 * Stand-in for the app's own PHP API server (the www.*.example hosts), which can't be had.
 * A small working server on the JDK's HttpServer, bound to 127.0.0.1: it answers every endpoint that the app calls
 * (form parameters in, a JSON object with "result" and "msg" out) from in-memory state, starting from the operator
 * data in data.json (cities, houses, banners, actives, stories and their pages, new-account coupons, hotline,
 * member-centre banners). Images are kept in memory and served at /img/N.jpg. SMS codes are printed to the console;
 * the payment provider's notice is notifyPaid(orderid). Started in-process (start(port)) or standalone (main, port argument).
 */
package com.garlaza.qingsu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int PAGE_SIZE = 10;
    private static final int STORY_PAGE_SIZE = 3;

    private final HttpServer server;
    private final String url;
    private final JSONObject data;
    private final Random random = new Random();
    private int seq = 100;

    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phone|action -> code
    private final Map<String, JSONObject> users = new HashMap<>();      // id -> User fields
    private final Map<String, String> passwords = new HashMap<>();      // user id -> password
    private final Map<String, String> binds = new HashMap<>();          // l_type:openid -> user id
    private final Map<String, JSONObject> profiles = new HashMap<>();   // openid -> third-party profile
    private final Map<String, List<JSONObject>> customers = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final Map<String, List<JSONObject>> favorites = new HashMap<>();
    private final Map<String, List<JSONObject>> coupons = new HashMap<>();
    private final Map<String, List<String>> visits = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> applications = new ArrayList<>();

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The operator data is read from data.json beside this class. Each {server} in it is
        // replaced by this server's own base URL, so the image and page links in the data point
        // back at this process rather than at a public host.
        data = JSON.parseObject(new String(read(ApiServer.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8)
                .replace("{server}", url));
        // The placeholder image is drawn in-process, a teal field with a white circle. It is
        // stored as seed.jpg, and newUser gives it to every new account as its avatar.
        BufferedImage seed = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = seed.getGraphics();
        g.setColor(new Color(0x43babc));
        g.fillRect(0, 0, 120, 80);
        g.setColor(Color.WHITE);
        g.fillOval(40, 20, 40, 40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(seed, "jpg", out);
        images.put("seed.jpg", out.toByteArray());
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + s.url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent for that phone and action (注册, 找回密码, 绑定手机). */
    public synchronized String code(String phone, String action) {
        return codes.get(phone + "|" + action);
    }

    /** The payment provider's notice: the order turns paid. */
    public synchronized void notifyPaid(String orderid) {
        JSONObject o = find(orders, orderid);
        o.put("status", 1);
        notice(o.getString("uid"), "订单消息", "订单" + o.getString("ordernum") + "已支付成功，祝您入住愉快。");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        Map<String, String> p = params(ex);
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        if (path.startsWith("/img/")) {
            type = "image/jpeg";
            body = images.get(path.substring(5));
        } else if (path.startsWith("/page/")) {
            type = "text/html;charset=UTF-8";
            String page = data.getJSONObject("pages").getString(path.substring(6).replace(".html", ""));
            body = page == null ? null : ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            JSONObject r;
            try {
                r = route(path, p);
            } catch (Fail f) {
                r = fail(f.getMessage());
            }
            body = r == null ? null : r.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = fail("not found: " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JSONObject route(String path, Map<String, String> p) {
        JSONObject u = user(p);
        switch (path) {
            // accounts
            case "/api/sendcode.php": return sendcode(p);
            case "/api/reg.php": return reg(p);
            case "/api/login.php": return login(p);
            case "/api/resetpwd.php": return resetpwd(p);
            case "/api/open_login.php": return openLogin(p);
            case "/api/save_wxinfo.php": return saveWxinfo(p);
            case "/api/bind_phone.php": return bindPhone(p);
            // homes (answer for nobody as well)
            case "/api/city.php": return ok("", "list", data.getJSONArray("cities"));
            case "/api/hotline.php": return ok("", "hotline", data.getString("hotline"));
            case "/api/member_center.php": return ok("", "info_list", data.getJSONArray("member_banners"));
            case "/api/banner.php": return banner(p);
            case "/api/active.php": return active(p);
            case "/api/house_idx.php": return houseIdx(u, p);
            case "/api/story.php": return story(p);
            case "/api/story_list.php": return storyList(p);
            case "/api/vist_log.php": return vistLog(u, p);
            case "/api/house_detail.php": return houseDetail(u, p);
            case "/api/houselist.php": return houselist(p);
            case "/api/house_reword.php": return houseReword(p);
            case "/api/order_days.php": return orderDays(p);
            case "/api/getmessage.php": return getmessage(u, p);
            case "/api/getfriends.php": return getfriends(u, p);
            default: break;
        }
        switch (path) {
            case "/api/login_bind_user.php": return loginBindUser(need(u), p);
            case "/api/save_nickname.php": return saveNickname(need(u), p);
            case "/api/saveinfo.php": return saveinfo(need(u), p);
            case "/api/save_userephone.php": return saveUserephone(need(u), p);
            case "/api/saveface.php": return saveface(need(u), p);
            case "/api/getcustomer.php": return ok("", "info", list(customers, need(u)));
            case "/api/addcustomer.php": return addcustomer(need(u), p);
            case "/api/modifycustomer.php": return modifycustomer(need(u), p);
            case "/api/delcustomer.php": return delcustomer(need(u), p);
            case "/api/deletemsg.php": return deletemsg(need(u), p);
            case "/api/addfavorite.php": return addfavorite(need(u), p);
            case "/api/getfavorite.php": return getfavorite(need(u), p);
            case "/api/deletefavorite.php": return deletefavorite(need(u), p);
            case "/api/addorder.php": return addorder(need(u), p);
            case "/api/getorder.php": return getorder(need(u), p);
            case "/api/getorder_id.php": return getorderId(need(u), p);
            case "/api/del_order.php": return delOrder(need(u), p);
            case "/api/user_coupon.php": return userCoupon(need(u), p);
            case "/wxpay/pay.php": return wxpay(need(u), p);
            case "/api/alipay/pay.php": return alipay(need(u), p);
            case "/api/get_order_list.php": return getOrderList(need(u), p);
            case "/api/addrewords.php": return addrewords(need(u), p);
            case "/api/addfriends.php": return addfriends(need(u), p);
            case "/api/addlikes.php": return addlikes(need(u), p);
            case "/api/addword.php": return addword(need(u), p);
            case "/api/delete_fmsg.php": return deleteFmsg(need(u), p);
            case "/api/save_fbanner.php": return saveFbanner(need(u), p);
            case "/api/apply_housekeeper.php": return applyHousekeeper(need(u), p);
            default: return null;
        }
    }

    // ---- accounts

    private JSONObject sendcode(Map<String, String> p) {
        String phone = p.get("phone"), action = p.get("action");
        check(phone != null && phone.matches("1\\d{10}"), "请输入合法的手机号码");
        check("注册".equals(action) || "找回密码".equals(action) || "绑定手机".equals(action), "未知的验证码类型");
        check(!"注册".equals(action) || byPhone(phone) == null, "该手机号已注册");
        check(!"找回密码".equals(action) || byPhone(phone) != null, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + action, code);
        // The code is only printed to the console, where a test can read it or fetch it with
        // code(phone, action); no SMS is sent. A new request for the same phone and action
        // replaces the previous code.
        System.out.println("[SMS " + phone + "] 【倾宿】您的" + action + "验证码是" + code + "。");
        return ok("验证码已发送");
    }

    private JSONObject reg(Map<String, String> p) {
        String phone = p.get("account");
        checkCode(phone, "注册", p.get("v_code"));
        check(byPhone(phone) == null, "该手机号已注册");
        checkPasswords(p);
        passwords.put(newUser(phone).getString("id"), p.get("password1"));
        return ok("注册成功");
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject u = byPhone(p.get("account"));
        check(u != null && passwords.containsKey(u.getString("id"))
                && passwords.get(u.getString("id")).equals(p.get("password")), "账号或密码错误");
        return ok("登录成功", "userinfo", u);
    }

    private JSONObject resetpwd(Map<String, String> p) {
        String phone = p.get("account");
        checkCode(phone, "找回密码", p.get("v_code"));
        JSONObject u = byPhone(phone);
        check(u != null, "该手机号未注册");
        checkPasswords(p);
        passwords.put(u.getString("id"), p.get("password1"));
        return ok("密码修改成功");
    }

    private JSONObject openLogin(Map<String, String> p) {
        String uid = binds.get(p.get("l_type") + ":" + p.get("openid"));
        check(uid != null, "该账号未绑定手机号");
        return ok("登录成功", "userinfo", users.get(uid));
    }

    private JSONObject saveWxinfo(Map<String, String> p) {
        String unionid = p.get("unionid");
        String openid = empty(unionid) ? p.get("openid") : unionid;
        JSONObject old = profiles.put(openid, new JSONObject(new HashMap<String, Object>(p)));
        return ok("保存成功", "o_type", old == null ? "new" : "update");
    }

    private JSONObject bindPhone(Map<String, String> p) {
        String phone = p.get("phone");
        checkCode(phone, "绑定手机", p.get("v_code"));
        check(!empty(p.get("l_type")) && !empty(p.get("openid")), "缺少第三方账号信息");
        JSONObject u = byPhone(phone);
        if (u == null) {
            u = newUser(phone);
        }
        unbind(u, p.get("l_type"));
        binds.put(p.get("l_type") + ":" + p.get("openid"), u.getString("id"));
        return ok("绑定成功");
    }

    private JSONObject loginBindUser(JSONObject u, Map<String, String> p) {
        String key = p.get("l_type") + ":" + p.get("openid");
        unbind(u, p.get("l_type"));
        if (empty(p.get("openid"))) {
            return ok("解绑成功");
        }
        check(!binds.containsKey(key), "该账号已绑定其他用户");
        binds.put(key, u.getString("id"));
        return ok("绑定成功");
    }

    private JSONObject saveNickname(JSONObject u, Map<String, String> p) {
        check(!empty(p.get("nickname")), "请输入昵称");
        u.put("nickname", p.get("nickname"));
        return ok("修改成功");
    }

    private JSONObject saveinfo(JSONObject u, Map<String, String> p) {
        u.put("realname", p.get("name"));
        u.put("nickname", p.get("nickname"));
        u.put("sex", p.get("sex"));
        u.put("sex_cn", sexCn(p.get("sex")));
        u.put("cardtype", p.get("cardtype"));
        u.put("cardNumber", p.get("cardNum"));
        return ok("保存成功");
    }

    private JSONObject saveUserephone(JSONObject u, Map<String, String> p) {
        String phone = p.get("phone");
        checkCode(phone, "绑定手机", p.get("v_code"));
        JSONObject other = byPhone(phone);
        check(other == null || other == u, "该手机号已被使用");
        u.put("phone", phone);
        return ok("绑定成功");
    }

    private JSONObject saveface(JSONObject u, Map<String, String> p) {
        u.put("userface", image(p.get("face")));
        return ok("上传成功", "filepath", u.getString("userface"));
    }

    // ---- guests

    private JSONObject addcustomer(JSONObject u, Map<String, String> p) {
        required(p, "realname", "sex", "cardtype", "cardnum", "phone");
        JSONObject c = obj("id", next());
        list(customers, u).add(fillCustomer(c, p));
        return ok("添加成功", "id", c.getString("id"));
    }

    private JSONObject modifycustomer(JSONObject u, Map<String, String> p) {
        required(p, "realname", "sex", "cardtype", "cardnum", "phone");
        JSONObject c = find(list(customers, u), p.get("id"));
        check(c != null, "入住人不存在");
        fillCustomer(c, p);
        return ok("修改成功");
    }

    private JSONObject delcustomer(JSONObject u, Map<String, String> p) {
        check(list(customers, u).remove(find(list(customers, u), p.get("id"))), "入住人不存在");
        return ok("删除成功");
    }

    private static JSONObject fillCustomer(JSONObject c, Map<String, String> p) {
        for (String k : new String[]{"realname", "sex", "cardtype", "cardnum", "phone"}) {
            c.put(k, p.get(k));
        }
        c.put("sex_cn", sexCn(p.get("sex")));
        return c;
    }

    // ---- homes

    private JSONObject banner(Map<String, String> p) {
        JSONArray list = data.getJSONObject("banners").getJSONArray(p.get("id"));
        return ok("", "list", list == null ? new JSONArray() : list);
    }

    private JSONObject active(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (Object a : data.getJSONArray("actives")) {
            if (((JSONObject) a).getString("cityid").equals(p.get("cityid")) && list.size() < num(p.get("num"), 99)) {
                list.add(a);
            }
        }
        return ok("", "list", list);
    }

    private JSONObject houseIdx(JSONObject u, Map<String, String> p) {
        List<JSONObject> hs = houses(p.get("cityid"));
        JSONArray lunbo = new JSONArray(), list = new JSONArray();
        for (JSONObject h : hs) {
            if (lunbo.size() < num(p.get("l_num"), 0)) {
                lunbo.add(obj("id", h.get("id"), "image_b", h.get("image")));
            }
            if (list.size() < num(p.get("f_num"), 99)) {
                list.add(houseBean(h, u));
            }
        }
        return ok("", "lunbo", lunbo, "list", list);
    }

    private JSONObject story(Map<String, String> p) {
        int size = (int) num(p.get("num"), STORY_PAGE_SIZE);
        return ok("", "list", slice(stories(p), page(p), size));
    }

    private JSONObject storyList(Map<String, String> p) {
        List<Object> all = stories(p);
        return ok("", "list", slice(all, page(p), STORY_PAGE_SIZE),
                "page_info", obj("now_page", page(p), "total_page", pages(all, STORY_PAGE_SIZE)));
    }

    private JSONObject vistLog(JSONObject u, Map<String, String> p) {
        JSONArray info = new JSONArray();
        if (u != null) {
            for (String id : list(visits, u)) {
                if (info.size() < num(p.get("num"), 99)) {
                    info.add(houseBean(house(id), u));
                }
            }
        }
        return ok("", "info", info);
    }

    private JSONObject houseDetail(JSONObject u, Map<String, String> p) {
        JSONObject h = house(p.get("id"));
        check(h != null, "房源不存在");
        if (u != null) {
            list(visits, u).remove(h.getString("id"));
            list(visits, u).add(0, h.getString("id"));
        }
        JSONObject info = pick(h, "id", "title", "price", "qingjie", "jieshao", "rzsj", "tfsj", "zuiduoren",
                "shi_ting_wei", "jianping", "stars", "zc_title", "zc_content", "peitao");
        info.put("dizhi", h.get("address"));
        info.put("is_favourite", favorite(u, h.getString("id")) == null ? 0 : 1);
        JSONArray photos = new JSONArray();
        for (Object img : h.getJSONArray("photos")) {
            photos.add(obj("image_b", img));
        }
        info.put("photos", photos);
        return ok("", "info", info);
    }

    private JSONObject houselist(Map<String, String> p) {
        String kw = p.get("keywords");
        LocalDate start = empty(p.get("startday")) ? null : day(p.get("startday"));
        LocalDate end = empty(p.get("endday")) ? null : day(p.get("endday"));
        List<Object> hits = new ArrayList<>();
        for (JSONObject h : houses(p.get("cityid"))) {
            double price = num(h.getString("price"), 0), highest = num(p.get("highest_price"), 0);
            if ((empty(kw) || (h.getString("title") + h.getString("address") + h.getString("abstract_str")).contains(kw))
                    && price >= num(p.get("floor_price"), 0) && (highest <= 0 || price <= highest)
                    && num(h.getString("zuiduoren"), 0) >= num(p.get("personNum"), 0)
                    && (start == null || free(h.getString("id"), start, end != null && end.isAfter(start) ? end : start.plusDays(1)))) {
                hits.add(obj("id", h.get("id"), "title", h.get("title"), "city", cityName(h.getString("cityid")),
                        "dizhi", h.get("address"), "jiage", h.get("price"), "l_img_thumb", h.get("image")));
            }
        }
        return ok("", "list_info", slice(hits, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(hits, PAGE_SIZE)));
    }

    private JSONObject houseReword(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (JSONObject r : reviews) {
            if (r.getString("fang_id").equals(p.get("id"))) {
                JSONObject w = users.get(r.getString("uid"));
                list.add(obj("l_face", w.get("userface"), "l_nickname", name(w), "l_time", r.get("time"), "l_words", r.get("words")));
            }
        }
        return ok("", "r_list", slice(list, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(list, PAGE_SIZE)));
    }

    // ---- favourites

    private JSONObject addfavorite(JSONObject u, Map<String, String> p) {
        check(house(p.get("id")) != null, "房源不存在");
        check(favorite(u, p.get("id")) == null, "您已收藏过该房源");
        list(favorites, u).add(0, obj("id", next(), "fang_id", p.get("id"), "fav_time", LocalDate.now().toString()));
        return ok("收藏成功");
    }

    private JSONObject getfavorite(JSONObject u, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (JSONObject f : list(favorites, u)) {
            JSONObject h = house(f.getString("fang_id"));
            list.add(obj("id", f.get("id"), "fang_id", f.get("fang_id"), "fav_time", f.get("fav_time"),
                    "fang_img_thumb", h.get("image"), "fang_title", h.get("title"), "fang_address", h.get("address")));
        }
        return ok("", "fav_list", slice(list, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(list, PAGE_SIZE)));
    }

    private JSONObject deletefavorite(JSONObject u, Map<String, String> p) {
        check(list(favorites, u).remove(find(list(favorites, u), p.get("id"))), "收藏不存在");
        return ok("取消收藏成功");
    }

    // ---- orders

    private JSONObject orderDays(Map<String, String> p) {
        JSONArray ruzhu = new JSONArray(), tuifang = new JSONArray();
        for (JSONObject o : orders) {
            if (o.getString("fang_id").equals(p.get("id"))) {
                for (LocalDate d = day(o.getString("startdate")); d.isBefore(day(o.getString("enddate"))); d = d.plusDays(1)) {
                    ruzhu.add(obj("day_str", d.toString()));
                    tuifang.add(obj("day_str", d.plusDays(1).toString()));
                }
            }
        }
        return ok("", "ruzhu", ruzhu, "tuifang", tuifang);
    }

    private JSONObject addorder(JSONObject u, Map<String, String> p) {
        JSONObject h = house(p.get("id"));
        check(h != null, "房源不存在");
        LocalDate start = day(p.get("startday")), end = day(p.get("endday"));
        check(start.isBefore(end), "离开日期须晚于入住日期");
        check(free(h.getString("id"), start, end), "所选日期已被预订");
        JSONArray guests = new JSONArray();
        for (String cid : String.valueOf(p.get("users")).split(",")) {
            JSONObject c = find(list(customers, u), cid);
            check(c != null, "请选择入住人");
            guests.add(obj("realname", c.get("realname"), "phone", c.get("phone")));
        }
        double total = (num(h.getString("price"), 0) + num(h.getString("qingjie"), 0)) * (end.toEpochDay() - start.toEpochDay());
        String id = next();
        if (!empty(p.get("coupon"))) {
            JSONObject c = coupon(u, p.get("coupon"));
            check(c != null && couponStatus(c) == 0 && num(c.getString("fulfilled"), 0) <= total, "优惠券不可用");
            total = Math.max(0, total - num(c.getString("derate"), 0));
            c.put("use_time", LocalDate.now().toString());
        }
        orders.add(0, obj("id", id, "uid", u.get("id"), "fang_id", h.get("id"),
                "ordernum", LocalDate.now().toString().replace("-", "") + id, "startdate", start.toString(),
                "enddate", end.toString(), "total", BigDecimal.valueOf(total).stripTrailingZeros().toPlainString(),
                "coupon", p.get("coupon"), "customers", guests, "status", 0, "is_reword", 0, "stars", "0"));
        notice(u.getString("id"), "订单消息", "您已预订" + h.getString("title") + "（" + start + "至" + end + "），请尽快完成支付。");
        return ok("下单成功", "orderid", id);
    }

    private JSONObject getorder(JSONObject u, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.get("uid").equals(u.get("id")) && o.getIntValue("status") == ("pay".equals(p.get("actions")) ? 1 : 0)) {
                list.add(orderView(o));
            }
        }
        return ok("", "orderinfo", slice(list, page(p), PAGE_SIZE), "page_info", obj("totalPage", pages(list, PAGE_SIZE)));
    }

    private JSONObject getorderId(JSONObject u, Map<String, String> p) {
        JSONObject o = myOrder(u, p.get("id"));
        JSONObject info = orderView(o);
        info.put("customers", o.get("customers"));
        return ok("", "orderinfo", info);
    }

    private JSONObject delOrder(JSONObject u, Map<String, String> p) {
        JSONObject o = myOrder(u, p.get("id"));
        check(o.getIntValue("status") == 0, "已支付的订单请联系客服退款");
        orders.remove(o);
        JSONObject c = coupon(u, o.getString("coupon"));
        if (c != null) {
            c.put("use_time", "");
        }
        return ok("订单已取消");
    }

    private JSONObject userCoupon(JSONObject u, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (JSONObject c : list(coupons, u)) {
            int status = couponStatus(c);
            if (String.valueOf(status).equals(p.get("status"))
                    && (empty(p.get("total")) || num(c.getString("fulfilled"), 0) <= num(p.get("total"), 0))) {
                JSONObject v = pick(c, "code", "fulfilled", "fulfilled_cn", "derate", "get_time", "lose_time", "use_time");
                v.put("is_enable", status == 0 ? 1 : 0);
                v.put("status_cn", new String[]{"可使用", "已使用", "已过期"}[status]);
                list.add(v);
            }
        }
        return ok("", "info_list", slice(list, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(list, PAGE_SIZE)));
    }

    private JSONObject wxpay(JSONObject u, Map<String, String> p) {
        JSONObject o = payable(u, p.get("id"));
        String nonce = UUID.randomUUID().toString().replace("-", ""), prepayid = "wx" + o.getString("ordernum");
        // The partnerid is a fixed value, and the prepayid is made up from the order number rather
        // than issued by WeChat Pay.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000), partnerid = "1900000109";
        // The sign is a name-based UUID of the parameter string, with dashes removed and
        // upper-cased, and no merchant key is used. WeChat Pay signs with MD5 over the sorted
        // parameters plus the merchant key, so this value would not pass the WeChat SDK's check.
        String sign = UUID.nameUUIDFromBytes(("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerid
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
        return ok("", "order_data", obj("partnerid", partnerid, "prepayid", prepayid, "noncestr", nonce,
                "timestamp", timestamp, "sign", sign));
    }

    private JSONObject alipay(JSONObject u, Map<String, String> p) {
        JSONObject o = payable(u, p.get("id"));
        JSONObject biz = obj("out_trade_no", o.get("ordernum"), "total_amount", o.get("total"),
                "subject", house(o.getString("fang_id")).get("title"), "product_code", "QUICK_MSECURITY_PAY");
        // The order string carries no app_id, sign_type or sign, all of which Alipay's app-pay
        // order string needs. The PayTask stub ignores orderInfo and answers only with its preset
        // resultStatus, so nothing reads these fields here.
        return ok("", "url", "biz_content=" + encode(biz.toJSONString()) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + encode(LocalDateTime.now().format(TIME)) + "&version=1.0");
    }

    private JSONObject getOrderList(JSONObject u, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        int reworded = "rewords".equals(p.get("actions")) ? 1 : 0;
        for (JSONObject o : orders) {
            if (o.get("uid").equals(u.get("id")) && o.getIntValue("status") == 1 && o.getIntValue("is_reword") == reworded) {
                JSONObject h = house(o.getString("fang_id"));
                JSONObject v = pick(o, "id", "fang_id", "ordernum", "stars", "is_reword");
                v.put("is_reword_cn", reworded == 1 ? "已点评" : "未点评");
                v.put("fang_title", h.get("title"));
                v.put("fang_address", h.get("address"));
                v.put("fang_jiage", h.get("price"));
                list.add(v);
            }
        }
        return ok("", "orderinfo", slice(list, page(p), PAGE_SIZE), "page_info", obj("totalPage", pages(list, PAGE_SIZE)));
    }

    private JSONObject addrewords(JSONObject u, Map<String, String> p) {
        JSONObject o = myOrder(u, p.get("id"));
        check(o.getIntValue("status") == 1, "订单未支付");
        check(o.getIntValue("is_reword") == 0, "该订单已点评");
        check(!empty(p.get("rewords")), "请输入点评内容");
        int stars = (int) num(p.get("stars"), -1);
        check(stars >= 0 && stars <= 5, "请选择星级");
        o.put("is_reword", 1);
        o.put("stars", String.valueOf(stars));
        reviews.add(0, obj("fang_id", o.get("fang_id"), "uid", u.get("id"), "stars", stars, "words", p.get("rewords"),
                "time", LocalDateTime.now().format(TIME)));
        return ok("点评成功");
    }

    // ---- messages

    private JSONObject getmessage(JSONObject u, Map<String, String> p) {
        List<JSONObject> list = u == null ? new ArrayList<JSONObject>() : list(messages, u);
        return ok("", "info_list", slice(list, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(list, PAGE_SIZE)));
    }

    private JSONObject deletemsg(JSONObject u, Map<String, String> p) {
        check(list(messages, u).remove(find(list(messages, u), p.get("id"))), "消息不存在");
        return ok("删除成功");
    }

    // ---- circle

    private JSONObject getfriends(JSONObject u, Map<String, String> p) {
        String me = u == null ? "" : u.getString("id");
        List<Object> list = new ArrayList<>();
        for (JSONObject post : posts) {
            if (!"self".equals(p.get("ftype")) || post.getString("uid").equals(me)) {
                JSONObject w = users.get(post.getString("uid"));
                JSONArray likes = new JSONArray(), reword = new JSONArray();
                for (Object l : post.getJSONArray("likes")) {
                    likes.add(obj("l_uid", l, "l_name", name(users.get(l))));
                }
                for (Object r : post.getJSONArray("reword")) {
                    JSONObject v = pick((JSONObject) r, "id", "uid", "rid", "content");
                    v.put("username", name(users.get(v.getString("uid"))));
                    v.put("rname", v.get("rid") == null ? "" : name(users.get(v.getString("rid"))));
                    reword.add(v);
                }
                list.add(obj("id", post.get("id"), "addtime", post.get("addtime"), "msg", post.get("msg"),
                        "nickname", name(w), "userface", w.get("userface"), "photos", post.get("photos"),
                        "islike", post.getJSONArray("likes").contains(me) ? "1" : "0", "likes", likes, "reword", reword));
            }
        }
        return ok("", "msg_list", slice(list, page(p), PAGE_SIZE), "page_info", obj("total_page", pages(list, PAGE_SIZE)));
    }

    private JSONObject addfriends(JSONObject u, Map<String, String> p) {
        check(!empty(p.get("msg")), "请输入内容");
        JSONArray photos = new JSONArray();
        for (int i = 1; p.containsKey("img" + i); i++) {
            photos.add(obj("img", image(p.get("img" + i))));
        }
        check(!photos.isEmpty(), "请至少选择一张图");
        posts.add(0, obj("id", next(), "uid", u.get("id"), "addtime", String.valueOf(System.currentTimeMillis() / 1000),
                "msg", p.get("msg"), "photos", photos, "likes", new JSONArray(), "reword", new JSONArray()));
        return ok("发布成功");
    }

    private JSONObject addlikes(JSONObject u, Map<String, String> p) {
        JSONObject post = find(posts, p.get("id"));
        check(post != null, "该圈子已删除");
        JSONArray likes = post.getJSONArray("likes");
        if (likes.remove(u.getString("id"))) {
            return ok("取消点赞");
        }
        likes.add(0, u.getString("id"));
        return ok("点赞成功");
    }

    private JSONObject addword(JSONObject u, Map<String, String> p) {
        JSONObject post = find(posts, p.get("id"));
        check(post != null, "该圈子已删除");
        check(!empty(p.get("content")), "请输入评论内容");
        check(empty(p.get("uid")) || users.containsKey(p.get("uid")), "回复的用户不存在");
        post.getJSONArray("reword").add(obj("id", next(), "uid", u.get("id"), "rid", empty(p.get("uid")) ? null : p.get("uid"),
                "content", p.get("content")));
        return ok("评论成功");
    }

    private JSONObject deleteFmsg(JSONObject u, Map<String, String> p) {
        JSONObject post = find(posts, p.get("id"));
        check(post != null && post.get("uid").equals(u.get("id")), "只能删除自己的圈子");
        posts.remove(post);
        return ok("删除成功");
    }

    private JSONObject saveFbanner(JSONObject u, Map<String, String> p) {
        u.put("f_banner", image(p.get("photo")));
        return ok("设置成功", "filepath", u.getString("f_banner"));
    }

    private JSONObject applyHousekeeper(JSONObject u, Map<String, String> p) {
        required(p, "sex", "realname", "phone", "address", "day_str");
        JSONObject a = obj("uid", u.get("id"));
        for (String k : new String[]{"sex", "realname", "phone", "address", "day_str"}) {
            a.put(k, p.get(k));
        }
        applications.add(a);
        return ok("申请已提交");
    }

    // ---- state helpers

    private String next() {
        return String.valueOf(++seq);
    }

    private JSONObject user(Map<String, String> p) {
        for (JSONObject u : users.values()) {
            if (u.getString("token").equals(p.get("token"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject need(JSONObject u) {
        check(u != null, "请先登录");
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String phone) {
        String id = next();
        JSONObject u = obj("id", id, "phone", phone, "nickname", "", "sex", "", "sex_cn", "",
                "userface", url + "/img/seed.jpg", "f_banner", "", "realname", "", "cardtype", "", "cardNumber", "",
                "token", UUID.randomUUID().toString().replace("-", ""));
        users.put(id, u);
        LocalDate today = LocalDate.now();
        for (Object o : data.getJSONArray("coupons")) {
            JSONObject c = pick((JSONObject) o, "fulfilled", "fulfilled_cn", "derate");
            c.put("code", "QS" + next());
            c.put("get_time", today.toString());
            c.put("lose_time", today.plusDays(((JSONObject) o).getIntValue("days")).toString());
            c.put("use_time", "");
            list(coupons, u).add(c);
        }
        notice(id, "系统消息", "欢迎加入倾宿！新人优惠券已放入您的账户，可在「我的优惠券」中查看。");
        return u;
    }

    private void unbind(JSONObject u, String lType) {
        for (Iterator<Map.Entry<String, String>> it = binds.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(u.getString("id")) && e.getKey().startsWith(lType + ":")) {
                it.remove();
            }
        }
    }

    private void checkCode(String phone, String action, String code) {
        check(!empty(code) && code.equals(codes.get(phone + "|" + action)), "验证码错误");
    }

    private static void checkPasswords(Map<String, String> p) {
        check(!empty(p.get("password1")), "请输入密码");
        check(p.get("password1").equals(p.get("password2")), "两次密码输入不一致");
    }

    private void notice(String uid, String type, String content) {
        list(messages, users.get(uid)).add(0, obj("id", next(), "type", type, "content", content,
                "m_time", LocalDateTime.now().format(TIME)));
    }

    private String image(String dataUri) {
        check(dataUri != null && dataUri.startsWith("data:image/") && dataUri.contains(","), "图片格式错误");
        // Every upload is stored under a new sequence number with a .jpg name and is later served
        // as image/jpeg, whatever image type the data URI declares. The bytes are kept only in
        // memory, so they are gone once the process ends.
        String name = next() + ".jpg";
        images.put(name, Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1)));
        return url + "/img/" + name;
    }

    private List<JSONObject> houses(String cityid) {
        List<JSONObject> list = new ArrayList<>();
        for (Object h : data.getJSONArray("houses")) {
            if (cityid == null || ((JSONObject) h).getString("cityid").equals(cityid)) {
                list.add((JSONObject) h);
            }
        }
        return list;
    }

    private JSONObject house(String id) {
        return find(houses(null), id);
    }

    private String cityName(String id) {
        return find(data.getJSONArray("cities"), id).getString("title");
    }

    private JSONObject houseBean(JSONObject h, JSONObject u) {
        JSONObject b = pick(h, "id", "title", "abstract_str", "price", "address", "landlord_type", "landlord_name", "landlord_face");
        b.put("image_b", h.get("image"));
        b.put("image_s", h.get("image"));
        b.put("is_favourite", favorite(u, h.getString("id")) == null ? 0 : 1);
        return b;
    }

    private JSONObject favorite(JSONObject u, String houseId) {
        if (u != null) {
            for (JSONObject f : list(favorites, u)) {
                if (f.getString("fang_id").equals(houseId)) {
                    return f;
                }
            }
        }
        return null;
    }

    private List<Object> stories(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Object s : data.getJSONArray("stories")) {
            if (((JSONObject) s).getString("cityid").equals(p.get("cityid"))) {
                list.add(s);
            }
        }
        return list;
    }

    private boolean free(String houseId, LocalDate start, LocalDate end) {
        for (JSONObject o : orders) {
            if (o.getString("fang_id").equals(houseId)
                    && start.isBefore(day(o.getString("enddate"))) && day(o.getString("startdate")).isBefore(end)) {
                return false;
            }
        }
        return true;
    }

    private JSONObject myOrder(JSONObject u, String id) {
        JSONObject o = find(orders, id);
        check(o != null && o.get("uid").equals(u.get("id")), "订单不存在");
        return o;
    }

    private JSONObject payable(JSONObject u, String id) {
        JSONObject o = myOrder(u, id);
        check(o.getIntValue("status") == 0, "订单已支付");
        check(valid(o), "订单已过期");
        return o;
    }

    private static boolean valid(JSONObject o) {
        return !day(o.getString("startdate")).isBefore(LocalDate.now());
    }

    private JSONObject orderView(JSONObject o) {
        JSONObject h = house(o.getString("fang_id"));
        JSONObject v = pick(o, "id", "ordernum", "fang_id", "startdate", "enddate", "status", "total");
        v.put("status_cn", o.getIntValue("status") == 0 ? "待付款" : "已付款");
        v.put("valid", valid(o) ? 1 : 0);
        v.put("valid_cn", valid(o) ? "有效" : "已过期");
        v.put("fang_img_thumb", h.get("image"));
        v.put("fang_title", h.get("title"));
        v.put("fang_address", h.get("address"));
        return v;
    }

    private JSONObject coupon(JSONObject u, String code) {
        for (JSONObject c : list(coupons, u)) {
            if (c.getString("code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static int couponStatus(JSONObject c) {
        if (!empty(c.getString("use_time"))) {
            return 1;
        }
        return day(c.getString("lose_time")).isBefore(LocalDate.now()) ? 2 : 0;
    }

    private static String name(JSONObject u) {
        return empty(u.getString("nickname")) ? u.getString("phone") : u.getString("nickname");
    }

    private static String sexCn(String sex) {
        return "1".equals(sex) ? "男" : "0".equals(sex) ? "女" : "";
    }

    private static <T> List<T> list(Map<String, List<T>> m, JSONObject u) {
        List<T> l = m.get(u.getString("id"));
        if (l == null) {
            m.put(u.getString("id"), l = new ArrayList<>());
        }
        return l;
    }

    private static JSONObject find(List<?> list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- request / response helpers

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(msg);
        }
    }

    private static void required(Map<String, String> p, String... keys) {
        for (String k : keys) {
            check(!empty(p.get(k)), "请填写完整信息");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double num(String s, double def) {
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return def;
        }
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            throw new Fail("日期格式错误");
        }
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, (int) num(p.get("page"), 1));
    }

    private static int pages(List<?> list, int size) {
        return (list.size() + size - 1) / size;
    }

    private static JSONArray slice(List<?> list, int page, int size) {
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, src.get(k));
        }
        return o;
    }

    private static JSONObject ok(String msg, Object... kv) {
        JSONObject o = obj("result", "success", "msg", msg);
        o.putAll(obj(kv));
        return o;
    }

    private static JSONObject fail(String msg) {
        return obj("result", "fail", "msg", msg);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
