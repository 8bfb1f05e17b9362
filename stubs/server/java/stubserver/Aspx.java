/*
 * Stand-in for the app's server: the older *.aspx services, chosen by their "action" parameter,
 * answering {status, mes, Data} (status "0" = ok) and, for paged lists, totalPage. guid is not
 * required; the user is the uid (UID) parameter.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.B;
import static stubserver.Api.o;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;

class Aspx {

    private final Store st;

    Aspx(Store st) {
        this.st = st;
    }

    private static void put(Map<String, StubServer.Handler> r, String path, String action, StubServer.Handler h) {
        r.put(StubServer.key(path, action), h);
    }

    void register(Map<String, StubServer.Handler> r) {
        put(r, "/api/usersService.aspx", "getdeliverylist", this::addresses);
        put(r, "/api/usersService.aspx", "deliveryadd", this::addAddress);
        put(r, "/api/usersService.aspx", "deliverydel", this::deleteAddress);
        put(r, "/api/usersService.aspx", "findallusers", this::findUsers);
        put(r, "/api/ordersService.aspx", "applypayment", this::applyPayment);
        put(r, "/api/ordersService.aspx", "findpayment", this::paymentRequests);
        put(r, "/api/ordersService.aspx", "orderdetail", this::orderDetail);
        put(r, "/api/myshopcartService.aspx", "myshopcartadd", this::addToCart);
        put(r, "/api/myshopcartService.aspx", "findmyshopcart", this::cart);
        put(r, "/api/myshopcartService.aspx", "myshopcartdel", this::deleteFromCart);
        put(r, "/api/withdrawService.aspx", "withdrawadd", this::withdraw);
        put(r, "/api/withdrawService.aspx", "findwithdraw", this::withdrawals);
        put(r, "/api/billService.aspx", "findbill", this::invoices);
        put(r, "/api/messageService.aspx", "findmessage", this::messages);
        put(r, "/api/messageService.aspx", "messageclear", this::clearMessages);
        put(r, "/api/booksService.aspx", "findbooks", this::books);
        put(r, "/api/forumService.aspx", "findforum", this::forum);
        put(r, "/api/forumService.aspx", "forumdetail", this::forumDetail);
        put(r, "/api/helpService.aspx", "findhelp", q -> B("0", "", st.all("help")));
        put(r, "/api/myclassService.aspx", "findmyclass", this::myCourses);
        put(r, "/api/myclassService.aspx", "activatecode", this::activate);
        put(r, "/api/collectionService.aspx", "findcollection", this::collections);
    }

    /** {status, mes, totalPage, Data}: one page (currentpage from 1, pagesize) of a list. */
    private static JsonObject paged(StubServer.Req q, List<?> all) {
        return Api.page(B("0", "", null), all, q.i("currentpage"), q.i("pagesize"), "totalPage");
    }

    private int uid(StubServer.Req q) {
        return q.i("uid");
    }

    // ---- delivery addresses (phone and address arrive DES-encrypted by the app and are kept so) ----

    private Object addresses(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.where("addresses", "uid", uid(q))) {
            out.add(0, o("id", i(a, "id"), "name", s(a, "name"), "phoneNum", s(a, "phoneNum"), "address", s(a, "address")));
        }
        return B("0", "", out);
    }

    private Object addAddress(StubServer.Req q) {
        if (st.user(uid(q)) == null || q.s("name").isEmpty() || q.s("phoneNum").isEmpty() || q.s("address").isEmpty()) {
            return B("1", "请填写完整的收货信息", null);
        }
        st.add("addresses", o("id", st.nextId("addresses", "id"), "uid", uid(q), "name", q.s("name"),
                "phoneNum", q.s("phoneNum"), "address", q.s("address")));
        return B("0", "添加地址成功", null);
    }

    private Object deleteAddress(StubServer.Req q) {
        JsonObject a = st.first("addresses", "id", q.i("id"), "uid", uid(q));
        if (a == null) {
            return B("1", "地址不存在", null);
        }
        st.arr("addresses").remove(a);
        return B("0", "删除成功", null);
    }

    // ---- pay on behalf ----

    /** {uid, idnumber}: another user with that ID number, who may be asked to pay. */
    private Object findUsers(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.all("users")) {
            if (i(u, "i_id") != uid(q) && s(u, "s_idnumber").equalsIgnoreCase(q.s("idnumber").trim())) {
                out.add(o("id", i(u, "i_id"), "name", s(u, "s_realname"), "idnumber", s(u, "s_idnumber"), "mobile", s(u, "s_mobile")));
            }
        }
        return out.isEmpty() ? B("1", "没有此用户", null) : B("0", "", out);
    }

    /** {UID, payer, ordercode}: asks the payer to pay one of the user's unpaid orders. */
    private Object applyPayment(StubServer.Req q) {
        JsonObject order = st.first("orders", "s_code", q.s("ordercode"), "uid", uid(q));
        JsonObject payer = st.user(q.i("payer"));
        JsonObject me = st.user(uid(q));
        if (order == null || i(order, "i_state") != 0) {
            return B("1", "订单不存在或已支付", null);
        }
        if (payer == null || payer == me) {
            return B("1", "代付人有误", null);
        }
        if (st.first("daifu", "ordercode", s(order, "s_code"), "payer", i(payer, "i_id")) == null) {
            st.add("daifu", o("id", st.nextId("daifu", "id"), "uid", uid(q), "payer", i(payer, "i_id"),
                    "ordercode", s(order, "s_code"), "atime", Store.now()));
            st.message(i(payer, "i_id"), "代付申请", s(me, "s_realname") + "向你申请代付订单" + s(order, "s_code") + "，金额"
                    + String.format("%.2f", d(order, "d_total")) + "元。");
        }
        return B("0", "代付申请已发送", null);
    }

    /** {uid}: requests from others that this user pay their unpaid orders. */
    private Object paymentRequests(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.where("daifu", "payer", uid(q))) {
            JsonObject order = st.first("orders", "s_code", s(r, "ordercode"));
            if (i(order, "i_state") == 0) {
                out.add(o("id", i(r, "id"), "username", s(st.user(i(r, "uid")), "s_realname"), "ordercode", s(r, "ordercode"),
                        "d_total", d(order, "d_total"), "i_ordertype", i(order, "i_ordertype"), "atime", s(r, "atime")));
            }
        }
        return B("0", "", out);
    }

    /** {uid, ordercode}: the order with its items named. */
    private Object orderDetail(StubServer.Req q) {
        JsonObject order = st.first("orders", "s_code", q.s("ordercode"));
        if (order == null || i(order, "uid") != uid(q) && st.first("daifu", "ordercode", q.s("ordercode"), "payer", uid(q)) == null) {
            return B("1", "订单不存在", null);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject book = st.first("books", "t_id", i(it, "bid"));
            JsonObject course = st.course(i(it, "cid"));
            items.add(book != null ? o("name", s(book, "t_Name"), "price", d(book, "t_price"), "num", Math.max(1, i(it, "bcount")))
                    : o("name", s(course, "s_courseName"), "price", d(course, "d_price"), "num", 1));
        }
        return B("0", "", o("s_code", s(order, "s_code"), "d_total", d(order, "d_total"), "i_ordertype", i(order, "i_ordertype"),
                "i_state", i(order, "i_state"), "s_trainClassName", s(order, "s_trainClassName"),
                "s_createTime", s(order, "s_createTime"), "s_payTime", s(order, "s_payTime"), "items", items));
    }

    // ---- cart (courses) ----

    /** {uid, cid}: adding a course already in the cart is not an error (one caller sends it twice). */
    private Object addToCart(StubServer.Req q) {
        JsonObject c = st.course(q.i("cid"));
        if (st.user(uid(q)) == null || c == null) {
            return B("1", "课程不存在", null);
        }
        if (st.bought(uid(q), q.i("cid"))) {
            return B("1", "您已购买该课程", null);
        }
        if (st.first("carts", "uid", uid(q), "cid", q.i("cid")) == null) {
            st.add("carts", o("id", st.nextId("carts", "id"), "uid", uid(q), "cid", q.i("cid"), "ctime", Store.now()));
        }
        return B("0", "加入购物车成功", null);
    }

    private Object cart(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.where("carts", "uid", uid(q))) {
            JsonObject c = st.course(i(x, "cid"));
            out.add(o("id", i(x, "id"), "cid", i(x, "cid"), "cname", s(c, "s_courseName"), "cpic", i(x, "cid") + ".png",
                    "cprice", String.format("%.2f", d(c, "d_price")), "s_expertName", s(c, "s_expertName")));
        }
        return B("0", "", out);
    }

    /** {uid, id}: one cart item, or several ids separated by commas. */
    private Object deleteFromCart(StubServer.Req q) {
        int n = 0;
        for (String id : q.s("id").split(",")) {
            JsonObject x = st.first("carts", "uid", uid(q), "id", id.trim());
            if (x != null && st.arr("carts").remove(x)) {
                n++;
            }
        }
        return n == 0 ? B("1", "删除失败", null) : B("0", "删除成功", null);
    }

    // ---- withdrawals and invoices ----

    /** {uid, cash, fee, way, bank, bname, baccount, branchname}: cash leaves the balance at once; the request waits. */
    private Object withdraw(StubServer.Req q) {
        JsonObject u = st.user(uid(q));
        double cash = q.d("cash");
        if (u == null || cash <= 0) {
            return B("1", "提现金额有误", null);
        }
        if (d(u, "d_balance") < cash) {
            return B("1", "余额不足", null);
        }
        u.addProperty("d_balance", d(u, "d_balance") - cash);
        st.add("withdrawals", o("id", st.nextId("withdrawals", "id"), "uid", uid(q), "cash", cash, "fee", q.d("fee"),
                "way", q.s("way"), "bank", q.s("bank"), "bname", q.s("bname"), "baccount", q.s("baccount"),
                "branchname", q.s("branchname"), "atime", Store.now(), "status", "未受理"));
        st.message(uid(q), "提现申请", "提现" + String.format("%.2f", cash) + "元的申请已提交，等待受理。");
        return B("0", "提现申请已提交", null);
    }

    private Object withdrawals(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : st.where("withdrawals", "uid", uid(q))) {
            out.add(0, o("id", i(w, "id"), "cash", d(w, "cash"), "fee", d(w, "fee"), "bank", s(w, "bank"),
                    "atime", s(w, "atime"), "status", s(w, "status")));
        }
        return B("0", "", out);
    }

    /** {uid, currentpage, pagesize}: the user's invoices, newest first (filter and order are not parsed). */
    private Object invoices(StubServer.Req q) {
        List<JsonObject> out = st.where("invoices", "uid", uid(q));
        out.sort(Comparator.comparing(x -> s((JsonObject) x, "ctime")).reversed());
        return paged(q, out);
    }

    // ---- messages ----

    private Object messages(StubServer.Req q) {
        List<JsonObject> out = st.where("messages", "uid", uid(q));
        out.sort(Comparator.comparing(x -> s((JsonObject) x, "ctime")).reversed());
        return paged(q, out);
    }

    private Object clearMessages(StubServer.Req q) {
        for (JsonObject m : st.where("messages", "uid", uid(q))) {
            st.arr("messages").remove(m);
        }
        return B("0", "清除成功", null);
    }

    // ---- books, forum, my courses, collections ----

    /** {filter: the category, "公务员" or "专业技术人员"; empty = all}. */
    private Object books(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.all("books")) {
            if (q.s("filter").isEmpty() || q.s("filter").equals(s(b, "category"))) {
                out.add(b);
            }
        }
        return B("0", "", out);
    }

    private JsonObject post(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.remove("comments");
        out.addProperty("pageview", s(p, "pageview"));
        out.addProperty("commentcount", String.valueOf(p.getAsJsonArray("comments").size()));
        return out;
    }

    private Object forum(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.all("forum")) {
            out.add(0, post(p));
        }
        return paged(q, out);
    }

    /** {id}: the post with its comments; each view counts. */
    private Object forumDetail(StubServer.Req q) {
        JsonObject p = st.first("forum", "id", q.i("id"));
        if (p == null) {
            return B("1", "帖子不存在", null);
        }
        p.addProperty("pageview", i(p, "pageview") + 1);
        JsonObject out = post(p);
        out.add("comments", p.get("comments"));
        return B("0", "", out);
    }

    /** {uid}: the courses bought or activated, with the lessons finished. */
    private Object myCourses(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("courses")) {
            if (st.bought(uid(q), i(c, "i_id"))) {
                out.add(o("i_id", i(c, "i_id"), "s_courseName", s(c, "s_courseName"), "s_phoneImg", "course/" + i(c, "i_id") + ".png",
                        "s_expertName", s(c, "s_expertName"), "i_classesNum", st.lessons(c).size(),
                        "i_learningClassCount", st.finishedLessons(uid(q), 0, c)));
            }
        }
        return B("0", "", out);
    }

    /** {uid, code}: an unused activation code adds its course to the user's courses. */
    private Object activate(StubServer.Req q) {
        JsonObject code = st.first("activationCodes", "code", q.s("code").trim());
        if (st.user(uid(q)) == null || code == null) {
            return B("2", "激活码无效", null);
        }
        if (i(code, "uid") != 0) {
            return B("2", "激活码已被使用", null);
        }
        code.addProperty("uid", uid(q));
        return B("0", "激活成功，《" + s(st.course(i(code, "cid")), "s_courseName") + "》已加入我的课程", null);
    }

    private Object collections(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.where("collections", "uid", uid(q))) {
            JsonObject c = st.course(i(x, "cid"));
            out.add(o("i_id", i(c, "i_id"), "s_courseName", s(c, "s_courseName"), "s_phoneImg", "course/" + i(c, "i_id") + ".png",
                    "s_expertName", s(c, "s_expertName"), "d_price", d(c, "d_price")));
        }
        return B("0", "", out);
    }
}
