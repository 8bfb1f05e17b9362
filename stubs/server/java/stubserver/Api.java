/*
 * Stand-in for the app's server: the REST-style paths (/api/<Controller>/<Action>) and the face
 * service stand-in. Replies use the envelopes the app's reply classes read: {StatusCode, Info, Data}
 * (StatusCode 0 = ok), {code, msg} for progress uploads, {IsSuccess, ErrorMessage} for payments,
 * and the face service's {StatusCode "200", Info, token, similarity}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;

class Api {

    private final Store st;
    private final Media media;
    private final Random random = new Random();

    Api(Store st, Media media) {
        this.st = st;
        this.media = media;
    }

    void register(Map<String, StubServer.Handler> r) {
        // account and profile
        r.put(StubServer.key("/api/UsersInfo/GetLoginAPP", null), this::login);
        r.put(StubServer.key("/api/UsersInfo/AddAPPEntity", null), this::register);
        r.put(StubServer.key("/api/UsersInfo/checkMobile", null), this::checkMobile);
        r.put(StubServer.key("/api/SendMobile/SendMobileCode", null), this::sendCode);
        r.put(StubServer.key("/api/UsersInfo/FullUsersInfo_APP", null), this::fullUserInfo);
        r.put(StubServer.key("/api/UsersInfo/ModificationUser", null), this::modifyUser);
        r.put(StubServer.key("/api/UsersInfo/ResetMajorId_APP", null), this::resetMajor);
        r.put(StubServer.key("/api/UsersInfo/ChangePassword_APP", null), this::changePassword);
        r.put(StubServer.key("/api/UsersInfo/ForgetPassword_APP", null), this::forgetPassword);
        r.put(StubServer.key("/api/UsersInfo/GetBalance_APP", null), this::balance);
        r.put(StubServer.key("/api/UsersInfo/GetProfessionalInfo_APP", null), this::professionalInfo);
        r.put(StubServer.key("/api/Upload/UploadHeadPic", null), this::uploadHead);
        r.put(StubServer.key("/api/APPVersions/GetListByWhere", null), this::version);
        r.put(StubServer.key("/api/Aboutus/GetListByWhere_APP", null), this::about);
        r.put(StubServer.key("/api/Feedback/AddFeedback_APP", null), this::feedback);
        // regions, units, majors
        r.put(StubServer.key("/api/Province/AppGetListByWhere", null), q -> regions("provinces", null, 0));
        r.put(StubServer.key("/api/City/AppGetListByWhere", null), q -> regions("cities", "i_provinceCode", q.i("i_provinceCode")));
        r.put(StubServer.key("/api/area/AppGetListByWhere", null), q -> regions("areas", "i_cityCode", q.i("i_cityCode")));
        r.put(StubServer.key("/api/Department/GetListByWhere_APP", null), this::units);
        r.put(StubServer.key("/api/CustomerMajor/GetListBycustomerNo", null), this::majors);
        r.put(StubServer.key("/api/CustomerMajor/GetMajorTypeList_APP", null), this::majorTypes);
        r.put(StubServer.key("/api/CustomerMajor/GetCourseCategoryList_APP", null), this::courseCategories);
        // courses
        r.put(StubServer.key("/api/Course/GetCenterList", null), this::recommend);
        r.put(StubServer.key("/api/Course/GetEntityById_APP", null), this::courseEntity);
        r.put(StubServer.key("/api/Course/SearchCourse_APP", null), this::search);
        r.put(StubServer.key("/api/Course/GetPublicCourseList_APP", null), this::publicCourses);
        r.put(StubServer.key("/api/Course/GetCourseListByPage_APP", null), this::courseList);
        // study centre
        r.put(StubServer.key("/api/Trainclass/GetUsersTrainClassByPage_App", null), this::trainClasses);
        r.put(StubServer.key("/api/TrainCourse/GetListByPage_APP", null), q -> checkClassList(q, false));
        r.put(StubServer.key("/api/Trainclass/GetCatchCoursePage", null), q -> checkClassList(q, true));
        r.put(StubServer.key("/api/UserTrainCourse/GetUserLearningCourseList_APP", null), this::learningCourses);
        r.put(StubServer.key("/api/ClassesLearningRecord/SaveLearningRecord", null), this::saveRecord);
        r.put(StubServer.key("/api/ClassesLearningRecord/GetLearningRecordList_APP", null), this::learningRecords);
        // orders and payment
        r.put(StubServer.key("/api/Orders/AddOrders_APP", null), this::addTrainOrder);
        r.put(StubServer.key("/api/Orders/AddCourseOrders", null), this::addGoodsOrder);
        r.put(StubServer.key("/api/Orders/YePayOrders_APP", null), this::payByBalance);
        r.put(StubServer.key("/api/Orders/GetOrderListByPage_APP", null), this::orderList);
        r.put(StubServer.key("/api/Pay/AliPay_APP", null), q -> unpaid("支付宝"));
        r.put(StubServer.key("/api/Pay/WxPay_APP", null), q -> unpaid("微信"));
        // exams and certificate
        r.put(StubServer.key("/api/ExamSetting/GetExamClassList_APP", null), this::examClasses);
        r.put(StubServer.key("/api/ExamSetting/GetTestList_APP", null), this::testList);
        r.put(StubServer.key("/api/StuExamRecord/AddTestNum_APP", null), this::addTestNum);
        r.put(StubServer.key("/api/StuExamRecord/SubmitExam_APP", null), this::submitExam);
        r.put(StubServer.key("/api/StuExamRecord/GetTrainExamRecord_APP", null), this::examRecords);
        r.put(StubServer.key("/api/ExamSetting/GetWorngQuestion_APP", null), this::wrongQuestions);
        r.put(StubServer.key("/api/ExamSetting/CreateCert_App", null), this::certificate);
        // news and notices
        r.put(StubServer.key("/api/News/GetNewsList_APP", null), q -> articles(q, "news"));
        r.put(StubServer.key("/api/Notice/GetNoticeList_APP", null), q -> articles(q, "notices"));
        // face service stand-in (faceapi host)
        r.put(StubServer.key("/api/GetYlxToken", null), this::faceToken);
        r.put(StubServer.key("/api/faceValidateIsQualified", null), this::faceCollect);
        r.put(StubServer.key("/api/FaceCompare", null), q -> faceCompare(q, false));
        r.put(StubServer.key("/api/ValidateFaceAndMonitorRecord", null), q -> faceCompare(q, true));
    }

    // ---- envelopes ----

    static JsonElement j(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : StubServer.GSON.toJsonTree(v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], j(kv[k + 1]));
        }
        return o;
    }

    static JsonObject A(int status, String info, Object data) {
        return o("StatusCode", status, "Info", info, "Data", data);
    }

    static JsonObject B(String status, String mes, Object data) {
        return o("status", status, "mes", mes, "Data", data);
    }

    /** Copies the named fields present in the request onto an item: i_* as int, others as text. */
    static void copy(StubServer.Req q, JsonObject to, String... keys) {
        for (String k : keys) {
            if (q.p.containsKey(k)) {
                to.add(k, k.startsWith("i_") ? new JsonPrimitive(q.i(k)) : new JsonPrimitive(q.s(k)));
            }
        }
    }

    /** One page (1-based) of a list, with the page count under the given key. */
    static JsonObject page(JsonObject reply, List<?> all, int index, int size, String countKey) {
        size = size <= 0 ? 10 : size;
        index = Math.max(index, 1);
        List<Object> part = new ArrayList<>();
        for (int k = (index - 1) * size; k < Math.min(all.size(), index * size); k++) {
            part.add(all.get(k));
        }
        reply.add("Data", j(part));
        reply.addProperty(countKey, (all.size() + size - 1) / size);
        return reply;
    }

    /** A JSON array sent either as such or as a JSON text (courseJson, strjson, answers). */
    static JsonArray array(StubServer.Req q, String key) {
        JsonElement e = q.p.get(key);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonPrimitive()) {
            String t = e.getAsString().trim();
            e = t.isEmpty() ? new JsonArray() : JsonParser.parseString(t);
        }
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String b64(String v) {
        int comma = v.indexOf(',');
        return comma >= 0 && v.startsWith("data:") ? v.substring(comma + 1) : v;
    }

    // ---- account and profile ----

    private Object login(StubServer.Req q) {
        if ("getUserGuid".equalsIgnoreCase(q.s("action"))) {
            JsonObject u = st.user(q.i("uid"));
            if (u == null) {
                return B("1", "用户不存在", null);
            }
            if (!u.has("guid")) {
                u.addProperty("guid", UUID.randomUUID().toString());
            }
            return B("0", s(u, "guid"), null); // GetUserGuidInfor reads the guid from mes
        }
        String id = q.s("s_idnumber").trim();
        JsonObject u = null;
        for (JsonObject x : st.all("users")) {
            if (!id.isEmpty() && (s(x, "s_idnumber").equalsIgnoreCase(id) || s(x, "s_mobile").equals(id))) {
                u = x;
            }
        }
        if (u == null) {
            return A(1, "该账号不存在，请先注册", null);
        }
        JsonObject cust = st.first("customers", "s_customerno", s(u, "s_customerno"));
        if (cust != null && i(cust, "ownApp") == 1 && !s(u, "s_customerno").equals(q.s("s_customerno"))) {
            return A(101, "登录平台错误", o("platform", s(cust, "platform"),
                    "errorText", "该账号属于" + s(cust, "platform") + "平台，请使用该平台的应用登录",
                    "downloadUrl", st.mediaBase() + s(cust, "apk")));
        }
        return A(0, "登录成功", userOut(u));
    }

    /** The user as LoginInfo.DataBean reads it: names resolved from the codes, a whole-number balance. */
    private JsonObject userOut(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.remove("guid");
        out.addProperty("d_balance", (int) Math.floor(d(u, "d_balance")));
        out.addProperty("s_provinceName", s(st.first("provinces", "i_provinceCode", i(u, "i_provinceCode")), "s_provinceName"));
        out.addProperty("s_cityName", s(st.first("cities", "i_cityCode", i(u, "i_cityCode")), "s_cityName"));
        out.addProperty("s_areaName", s(st.first("areas", "i_areaCode", i(u, "i_areaCode")), "s_areaName"));
        JsonObject major = st.first("majors", "i_majorId", i(u, "i_majorId"));
        out.addProperty("s_majorName", s(major, "s_majorName"));
        String[] grades = {"", "初级", "中级", "高级"};
        out.addProperty("s_majorgrade", grades[Math.max(0, Math.min(3, i(u, "i_majorgrade")))]);
        out.addProperty("s_learningsite", s(st.first("customers", "s_customerno", s(u, "s_customerno")), "s_learningsite"));
        return out;
    }

    /** Unit name from the unit id, or the typed name (s_unitname) when the id is 0. */
    private void unitName(StubServer.Req q, JsonObject u) {
        JsonObject unit = st.first("units", "id", i(u, "i_unitsid"));
        if (unit != null) {
            u.addProperty("s_unitsName", s(unit, "name"));
        } else if (q.p.containsKey("s_unitname")) {
            u.addProperty("s_unitsName", q.s("s_unitname"));
        }
    }

    /** 1 = profile complete, 2 = still to be completed (CompleteMaterialActivity). */
    private static int profileState(JsonObject u) {
        boolean ok = !s(u, "s_realname").isEmpty() && !s(u, "s_mobile").isEmpty() && i(u, "i_provinceCode") > 0
                && !s(u, "s_unitsName").isEmpty() && i(u, "i_majorId") > 0;
        return ok ? 1 : 2;
    }

    private Object register(StubServer.Req q) {
        String idn = q.s("s_idnumber").trim();
        String mobile = q.s("s_mobile").trim();
        if (idn.isEmpty() || q.s("s_loginpwd").isEmpty()) {
            return A(1, "", "身份证号和密码不能为空");
        }
        if (st.first("users", "s_idnumber", idn) != null) {
            return A(1, "", "该身份证号已注册");
        }
        if (!mobile.isEmpty() && st.first("users", "s_mobile", mobile) != null) {
            return A(1, "", "该手机号已被注册");
        }
        JsonObject u = o("i_id", st.nextId("users", "i_id"), "d_balance", 0, "s_createTime", Store.nowSec(), "s_headpic", "");
        copy(q, u, "s_realname", "s_loginpwd", "s_idnumber", "s_mobile", "s_email", "i_provinceCode", "i_cityCode",
                "i_areaCode", "i_unitsid", "i_gender", "i_majorgrade", "i_majorId", "s_customerno", "s_studentno");
        unitName(q, u);
        u.addProperty("i_state", profileState(u));
        st.add("users", u);
        st.message(i(u, "i_id"), "注册成功", "欢迎注册，登录后即可选课学习。");
        return A(0, "", "注册成功");
    }

    private Object checkMobile(StubServer.Req q) {
        return st.first("users", "s_mobile", q.s("s_mobile").trim()) == null
                ? A(0, "", "该手机号未注册") : A(1, "", "该手机号已被注册");
    }

    private Object sendCode(StubServer.Req q) {
        String mobile = q.s("mobile").trim();
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return A(1, "", "手机号格式不正确");
        }
        boolean known = st.first("users", "s_mobile", mobile) != null;
        if ("reg".equals(q.s("s_type")) && known) {
            return A(1, "", "该手机号已被注册");
        }
        if ("findpwd".equals(q.s("s_type")) && !known) {
            return A(1, "", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return A(0, "发送成功", code);
    }

    /** The code last sent to this mobile, within its validity (minutes in settings). */
    private boolean codeOk(String mobile, String code) {
        String[] c = st.smsCodes.get(mobile);
        long valid = i(st.settings(), "smsCodeMinutes") * 60000L;
        return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < valid;
    }

    private Object fullUserInfo(StubServer.Req q) {
        JsonObject u = st.user(q.i("i_id"));
        if (u == null) {
            return A(1, "", "用户不存在");
        }
        JsonObject other = st.first("users", "s_mobile", q.s("s_mobile"));
        if (!q.s("s_mobile").isEmpty() && other != null && other != u) {
            return A(1, "", "该手机号已被注册");
        }
        copy(q, u, "s_realname", "s_mobile", "i_gender", "i_provinceCode", "i_cityCode", "i_areaCode", "s_studentno",
                "s_email", "i_unitsid", "i_majorId");
        unitName(q, u);
        u.addProperty("i_state", profileState(u));
        return A(0, "", "提交成功");
    }

    private Object modifyUser(StubServer.Req q) {
        JsonObject u = st.user(q.i("i_id"));
        if (u == null) {
            return A(1, "用户不存在", "");
        }
        for (String k : new String[]{"s_mobile", "s_idnumber"}) {
            JsonObject other = st.first("users", k, q.s(k));
            if (!q.s(k).isEmpty() && other != null && other != u) {
                return A(1, "已被其他账号使用", "");
            }
        }
        if (q.p.containsKey("s_mobile") && q.p.containsKey("code") && !codeOk(q.s("s_mobile"), q.s("code"))) {
            return A(1, "验证码错误或已过期", "");
        }
        copy(q, u, "s_realname", "s_mobile", "s_idnumber", "s_email", "i_gender", "i_provinceCode", "i_cityCode",
                "i_areaCode", "i_unitsid");
        if (q.p.containsKey("i_unitsid") || q.p.containsKey("s_unitname")) {
            unitName(q, u);
        }
        return A(0, "信息修改成功", "");
    }

    private Object resetMajor(StubServer.Req q) {
        JsonObject u = st.user(q.i("i_id"));
        if (u == null || st.first("majors", "i_majorId", q.i("i_majorId")) == null) {
            return A(1, "用户或专业不存在", false);
        }
        u.addProperty("i_majorId", q.i("i_majorId"));
        return A(0, "修改专业成功", true);
    }

    /** {i_id, s_oldpwd (digest, checked when sent), s_loginpwd (new digest)}. */
    private Object changePassword(StubServer.Req q) {
        JsonObject u = st.user(q.i("i_id"));
        if (u == null || q.s("s_loginpwd").isEmpty()) {
            return A(1, "用户不存在或新密码为空", false);
        }
        if (q.p.containsKey("s_oldpwd") && !q.s("s_oldpwd").equals(s(u, "s_loginpwd"))) {
            return A(1, "原密码错误", false);
        }
        u.addProperty("s_loginpwd", q.s("s_loginpwd"));
        st.message(i(u, "i_id"), "密码已修改", "您的登录密码已修改，如非本人操作请及时联系客服。");
        return A(0, "修改密码成功", true);
    }

    /** {s_mobile, s_idnumber (optional), code (the SMS code sent to s_mobile), s_loginpwd (new digest)}. */
    private Object forgetPassword(StubServer.Req q) {
        String mobile = q.s("s_mobile");
        JsonObject u = st.first("users", "s_mobile", mobile);
        if (u == null || q.p.containsKey("s_idnumber") && !s(u, "s_idnumber").equalsIgnoreCase(q.s("s_idnumber"))) {
            return A(1, "手机号与身份证号不匹配", "手机号与身份证号不匹配");
        }
        if (!codeOk(mobile, q.s("code"))) {
            return A(1, "验证码错误或已过期", "验证码错误或已过期");
        }
        if (q.s("s_loginpwd").isEmpty()) {
            return A(1, "新密码不能为空", "新密码不能为空");
        }
        u.addProperty("s_loginpwd", q.s("s_loginpwd"));
        st.smsCodes.remove(mobile);
        return A(0, "密码重置成功", "密码重置成功");
    }

    private Object balance(StubServer.Req q) {
        JsonObject u = st.user(q.i("uid"));
        return u == null ? A(1, "", "用户不存在") : A(0, "", o("d_balance", d(u, "d_balance")));
    }

    private Object professionalInfo(StubServer.Req q) {
        JsonObject u = st.user(q.i("uid"));
        if (u == null) {
            return A(1, "用户不存在", null);
        }
        JsonObject m = st.first("majors", "i_majorId", i(u, "i_majorId"));
        JsonObject t = st.first("majorTypes", "i_id", i(m, "i_typeId"));
        JsonObject out = userOut(u);
        return A(0, "", o("i_majorId", i(u, "i_majorId"), "s_majorName", s(m, "s_majorName"), "s_showName", s(m, "s_showName"),
                "i_majorgrade", i(u, "i_majorgrade"), "s_majorgrade", s(out, "s_majorgrade"),
                "i_typeId", i(m, "i_typeId"), "s_typeName", s(t, "s_typeName")));
    }

    private Object uploadHead(StubServer.Req q) {
        JsonObject u = st.user(q.i("uid"));
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(b64(q.s("facestream")));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (u == null || img.length == 0) {
            return A(1, "", "头像上传失败");
        }
        String path = "headpic/" + i(u, "i_id") + "_" + System.currentTimeMillis() + (img[0] == (byte) 0x89 ? ".png" : ".jpg");
        st.files.put(path, img);
        u.addProperty("s_headpic", path);
        return A(0, "修改成功", path);
    }

    private Object version(StubServer.Req q) {
        JsonObject v = st.first("versions", "CustomerNo", q.s("CustomerNo"));
        v = v != null ? v : st.first("versions", "CustomerNo", "");
        if (v == null) {
            return A(1, "暂无版本信息", null);
        }
        return A(0, "", o("versionCode", s(v, "versionCode"), "versionName", s(v, "versionName"),
                "downloadUrl", st.mediaBase() + s(v, "apk")));
    }

    private Object about(StubServer.Req q) {
        JsonElement html = st.db.getAsJsonObject("about").get(q.s("AboutType"));
        return html == null ? A(1, "", "暂无内容") : A(0, "", html.getAsString());
    }

    /** {uid, s_content}: keeps the user's feedback. */
    private Object feedback(StubServer.Req q) {
        if (st.user(q.i("uid")) == null || q.s("s_content").isEmpty()) {
            return A(1, "反馈有误", null);
        }
        st.add("feedback", o("i_id", st.nextId("feedback", "i_id"), "uid", q.i("uid"), "s_content", q.s("s_content"),
                "s_createTime", Store.now()));
        return A(0, "", null);
    }

    // ---- regions, units, majors ----

    /** Data is the list as a JSON text, as the screens parse it themselves. */
    private Object regions(String coll, String parentKey, int parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : parentKey == null ? st.all(coll) : st.where(coll, parentKey, parent)) {
            JsonObject c = x.deepCopy();
            if (parentKey != null) {
                c.remove(parentKey);
            }
            out.add(c);
        }
        return A(0, "", StubServer.GSON.toJson(out));
    }

    private Object units(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.where("units", "i_provinceCode", q.i("i_provinceCode"), "i_cityCode", q.i("i_cityCode"),
                "i_areaCode", q.i("i_areaCode"))) {
            out.add(o("id", i(u, "id"), "name", s(u, "name")));
        }
        return A(0, "", out);
    }

    private Object majors(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.where("majors", "s_customerNo", q.s("s_customerNo").trim())) {
            out.add(o("i_majorId", i(m, "i_majorId"), "s_majorName", s(m, "s_majorName"), "s_showName", s(m, "s_showName")));
        }
        return A(0, "", out);
    }

    private Object majorTypes(StubServer.Req q) {
        Set<Integer> used = new HashSet<>();
        for (JsonObject m : st.all("majors")) {
            if (q.s("s_customerNo").isEmpty() || s(m, "s_customerNo").equals(q.s("s_customerNo"))) {
                used.add(i(m, "i_typeId"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.all("majorTypes")) {
            if (used.contains(i(t, "i_id"))) {
                out.add(t);
            }
        }
        return A(0, "", out);
    }

    /** The majors of a major type (i_typeId), each with its number of professional courses. */
    private Object courseCategories(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.where("majors", "i_typeId", q.i("i_typeId"))) {
            out.add(o("i_majorId", i(m, "i_majorId"), "s_majorName", s(m, "s_majorName"),
                    "i_courseCount", st.where("courses", "i_majorId", i(m, "i_majorId")).size()));
        }
        return A(0, "", out);
    }

    // ---- courses ----

    private int sales(int cid) {
        int n = i(st.course(cid), "i_SalesNum");
        for (JsonObject o : st.where("orders", "i_state", 1)) {
            if (st.itemCids(o).contains(cid)) {
                n++;
            }
        }
        return n;
    }

    /** A course as the list screens read it. */
    private JsonObject brief(JsonObject c, int uid) {
        int cid = i(c, "i_id");
        return o("i_id", cid, "s_courseName", s(c, "s_courseName"), "s_description", s(c, "s_description"),
                "s_expertName", s(c, "s_expertName"), "d_price", d(c, "d_price"), "s_phoneImg", "course/" + cid + ".png",
                "i_ctype", i(c, "i_ctype"), "i_classesNum", st.lessons(c).size(),
                "i_collectionCount", st.where("collections", "cid", cid).size(), "i_SalesNum", sales(cid),
                "i_isBuy", st.bought(uid, cid) ? 1 : 0);
    }

    private Object recommend(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("courses", "i_recommend", 1)) {
            out.add(brief(c, q.i("uid")));
        }
        out.sort(Comparator.comparingInt(x -> -i(x, "i_SalesNum")));
        int num = q.i("num") > 0 ? q.i("num") : out.size();
        return A(0, "", out.subList(0, Math.min(num, out.size())));
    }

    private Object courseEntity(StubServer.Req q) {
        JsonObject c = st.course(q.i("cid"));
        if (c == null) {
            return A(1, "课程不存在", null);
        }
        int uid = q.i("uid");
        int tid = q.i("tid");
        int cid = i(c, "i_id");
        boolean inCenter = false;
        for (JsonObject en : st.where("enrolments", "uid", uid)) {
            inCenter |= (tid == 0 || i(en, "tid") == tid) && st.selected(uid, i(en, "tid")).contains(cid);
        }
        JsonObject data = brief(c, uid);
        data.addProperty("i_isBuy", st.bought(uid, cid) || inCenter && tid > 0 ? 1 : 0);
        data.addProperty("i_incenter", inCenter ? 1 : 0);
        data.addProperty("s_edescription", s(c, "s_edescription"));
        data.addProperty("i_timelength", i(c, "i_timelength"));
        List<JsonObject> list = new ArrayList<>();
        int n = 0;
        for (JsonObject l : st.lessons(c)) {
            JsonObject r = null;
            for (JsonObject x : st.where("records", "uid", uid, "cid", cid, "classid", i(l, "i_id"))) {
                if (tid == 0 || i(x, "tid") == tid) {
                    r = x;
                }
            }
            list.add(o("i_id", i(l, "i_id"), "s_className", s(l, "s_className"), "s_author", s(c, "s_expertName"),
                    "i_numbers", ++n, "i_courseId", cid, "s_videoPath", st.mediaBase() + st.videoPath(l),
                    "i_lasttime", r == null ? 0L : (long) d(r, "lasttime"), "i_isfirst", i(r, "finished"),
                    "i_clrId", i(r, "i_id")));
        }
        JsonObject reply = A(0, "", data);
        reply.add("List", j(list));
        return reply;
    }

    /** {keyword}: courses whose name, description or expert contains it. */
    private Object search(StubServer.Req q) {
        String k = q.s("keyword").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("courses")) {
            if ((s(c, "s_courseName") + s(c, "s_description") + s(c, "s_expertName")).contains(k)) {
                out.add(brief(c, q.i("uid")));
            }
        }
        return A(0, "", out);
    }

    private Object publicCourses(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("courses", "i_ctype", 2)) {
            out.add(brief(c, q.i("uid")));
        }
        return A(0, "", out);
    }

    /** {uid, pageindex, pagesize, orderby: "sales" (default), "new" or "price"}. */
    private Object courseList(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("courses")) {
            out.add(brief(c, q.i("uid")));
        }
        String by = q.s("orderby");
        out.sort("price".equals(by) ? Comparator.comparingDouble(x -> d(x, "d_price"))
                : "new".equals(by) ? Comparator.comparingInt(x -> -i(x, "i_id"))
                : Comparator.comparingInt(x -> -i(x, "i_SalesNum")));
        return page(A(0, "", null), out, q.i("pageindex"), q.i("pagesize"), "pagecount");
    }

    // ---- study centre ----

    /** A training class as StudyCenterInfo.DataBean reads it, with this user's state in it. */
    private JsonObject classOut(JsonObject c, int uid) {
        int tid = i(c, "i_id");
        JsonObject out = c.deepCopy();
        for (String k : new String[]{"courses", "s_start", "s_end", "s_signupEnd", "s_year", "s_customerno"}) {
            out.remove(k);
        }
        JsonObject en = st.enrolment(uid, tid);
        out.addProperty("s_stime", Store.dateSec(s(c, "s_start")));
        out.addProperty("s_etime", String.valueOf(Store.daysLeft(s(c, "s_end"))));
        out.addProperty("s_signupETime", String.valueOf(Store.daysLeft(s(c, "s_signupEnd"))));
        out.addProperty("i_selClassNum", st.selected(uid, tid).size());
        out.addProperty("i_state", i(en, "i_state"));
        out.addProperty("i_isqualified", st.qualified(uid, tid) ? 1 : 0);
        out.addProperty("f_Learning_Progress", st.classProgress(uid, tid));
        return out;
    }

    /** {trainYears ("" = all), uid, peixunRW: 1 current, 2 history (enrolled and ended)}. */
    private Object trainClasses(StubServer.Req q) {
        JsonObject u = st.user(q.i("uid"));
        if (u == null) {
            return A(1, "用户不存在", null);
        }
        String year = q.s("trainYears");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.all("trainClasses")) {
            int tid = i(c, "i_id");
            boolean mine = s(c, "s_customerno").isEmpty() || s(c, "s_customerno").equals(s(u, "s_customerno"));
            boolean history = st.enrolment(q.i("uid"), tid) != null && Store.daysLeft(s(c, "s_end")) <= 0;
            if (mine && (year.isEmpty() || year.equals(s(c, "s_year"))) && (q.i("peixunRW") != 2 || history)) {
                out.add(classOut(c, q.i("uid")));
            }
        }
        return A(0, "", out);
    }

    /** Courses offered for selection in a class, by type; make-up offers those of the type not yet taken. */
    private Object checkClassList(StubServer.Req q, boolean makeUp) {
        JsonObject c = st.trainClass(q.i("tid"));
        JsonObject u = st.user(q.i("uid"));
        if (c == null || u == null) {
            return A(1, "培训班不存在", null);
        }
        int type = q.i("courseType");
        List<Integer> taken = st.selected(i(u, "i_id"), i(c, "i_id"));
        List<JsonObject> out = new ArrayList<>();
        for (int cid : Store.ints(c, "courses")) {
            JsonObject x = st.course(cid);
            int major = i(x, "i_majorId");
            if (i(x, "i_ctype") != type || type == 1 && major != 0 && major != i(u, "i_majorId")
                    || makeUp && taken.contains(cid)) {
                continue;
            }
            int hours = st.lessons(x).size();
            double price = i(c, "i_payMethod") == 1 ? d(c, "d_singlePrice") * hours : 0;
            out.add(o("i_cid", cid, "i_ctype", type, "i_classesNum", hours, "d_price", price, "s_courseName", s(x, "s_courseName")));
        }
        JsonObject reply = page(A(0, "", null), out, q.i("pageindex"), q.i("pagesize"), "pagecount");
        if (reply.getAsJsonArray("Data").size() == 0) {
            reply.add("Data", JsonNull.INSTANCE);
        }
        return reply;
    }

    private Object learningCourses(StubServer.Req q) {
        int uid = q.i("uid");
        int tid = q.i("tid");
        List<JsonObject> out = new ArrayList<>();
        for (int cid : st.selected(uid, tid)) {
            JsonObject c = st.course(cid);
            int all = st.lessons(c).size();
            int done = st.finishedLessons(uid, tid, c);
            out.add(o("i_id", cid, "i_ctype", i(c, "i_ctype"), "i_classhournum", all, "i_learningClassCount", done,
                    "i_learningProgress", all == 0 ? 0 : done * 100 / all, "s_courseName", s(c, "s_courseName")));
        }
        return page(A(0, "", null), out, q.i("pageindex"), q.i("pagesize"), "pagecount");
    }

    /** Keeps the last position of a lesson; isFirst 1 (or playing to the end) marks it finished. */
    private Object saveRecord(StubServer.Req q) {
        JsonObject[] lc = st.lesson(q.i("classid"));
        if (st.user(q.i("uid")) == null || lc == null || i(lc[1], "i_id") != q.i("cid")) {
            return o("code", "1", "msg", "课时不存在");
        }
        JsonObject r = st.record(q.i("uid"), q.i("tid"), q.i("cid"), q.i("classid"));
        if (r == null) {
            r = st.add("records", o("i_id", st.nextId("records", "i_id"), "uid", q.i("uid"), "tid", q.i("tid"),
                    "cid", q.i("cid"), "classid", q.i("classid"), "finished", 0));
        }
        long pos = (long) q.d("lasttime");
        boolean done = i(r, "finished") == 1 || q.i("isFirst") == 1 || pos >= i(lc[0], "i_duration") - 1000;
        r.addProperty("lasttime", pos);
        r.addProperty("finished", done ? 1 : 0);
        r.addProperty("s_updateTime", Store.now());
        return o("code", "0", "msg", "保存成功");
    }

    private Object learningRecords(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.where("records", "uid", q.i("uid"))) {
            JsonObject[] lc = st.lesson(i(r, "classid"));
            out.add(o("i_id", i(r, "i_id"), "i_tid", i(r, "tid"), "i_cid", i(r, "cid"), "i_classid", i(r, "classid"),
                    "s_courseName", s(lc[1], "s_courseName"), "s_className", s(lc[0], "s_className"),
                    "i_lasttime", (long) d(r, "lasttime"), "i_duration", i(lc[0], "i_duration"),
                    "i_isfinish", i(r, "finished"), "s_updateTime", s(r, "s_updateTime")));
        }
        out.sort(Comparator.comparing(x -> s((JsonObject) x, "s_updateTime")).reversed());
        return A(0, "", out);
    }

    // ---- orders and payment ----

    private JsonObject newOrder(int uid, int type, double total, int tid, JsonArray items) {
        JsonObject c = st.trainClass(tid);
        int id = st.nextId("orders", "i_id");
        return st.add("orders", o("i_id", id, "s_code", Store.orderCode(id), "uid", uid,
                "i_ordertype", type, "d_total", total, "i_state", 0, "tid", tid, "items", items,
                "s_trainClassName", s(c, "s_name"), "s_createTime", Store.now(), "s_payTime", ""));
    }

    /** {tid, uid, total, orderType 2 (selection) or 7 (make-up), courseJson "[{cid,ctype,price}]"}; the total is recomputed here. */
    private Object addTrainOrder(StubServer.Req q) {
        JsonObject c = st.trainClass(q.i("tid"));
        JsonObject u = st.user(q.i("uid"));
        JsonArray items = array(q, "courseJson");
        if (c == null || u == null || items.size() == 0) {
            return A(1, "", "培训班或课程有误");
        }
        boolean makeUp = q.i("orderType") == 7;
        int hours = 0;
        for (JsonElement e : items) {
            int cid = i(e.getAsJsonObject(), "cid");
            if (!Store.ints(c, "courses").contains(cid)) {
                return A(1, "", "所选课程不属于该培训班");
            }
            hours += st.lessons(st.course(cid)).size();
        }
        if (!makeUp && !st.selected(i(u, "i_id"), i(c, "i_id")).isEmpty()) {
            return A(1, "", "您已选过该培训班的课程");
        }
        int pay = i(c, "i_payMethod");
        String[] byGrade = {"d_juniorTotalPrice", "d_juniorTotalPrice", "d_midTotalPrice", "d_highTotalPrice"};
        double total = pay == 1 ? hours * d(c, "d_singlePrice")
                : makeUp || pay == 2 || pay == 3 ? 0
                : pay == 4 ? d(c, byGrade[Math.max(0, Math.min(3, i(u, "i_majorgrade")))]) : d(c, "d_totalPrice");
        return A(0, "", s(newOrder(i(u, "i_id"), makeUp ? 7 : 2, total, i(c, "i_id"), items), "s_code"));
    }

    /**
     * {uid, type (OrderType code), shipAdress (address id, needed for books), strjson
     * "[{cid,eid,bid,bcount,subtotal}]"}: books and/or courses; books add the shipping fee.
     */
    private Object addGoodsOrder(StubServer.Req q) {
        JsonObject u = st.user(q.i("uid"));
        JsonArray items = array(q, "strjson");
        if (u == null || items.size() == 0) {
            return A(1, "", "请选择要购买的商品");
        }
        double total = 0;
        boolean books = false;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject book = st.first("books", "t_id", i(it, "bid"));
            JsonObject course = st.course(i(it, "cid"));
            if (book != null) {
                books = true;
                total += d(book, "t_price") * Math.max(1, i(it, "bcount"));
            } else if (course != null) {
                total += d(course, "d_price");
            } else {
                return A(1, "", "商品不存在");
            }
        }
        if (books) {
            if (st.first("addresses", "id", q.i("shipAdress"), "uid", i(u, "i_id")) == null) {
                return A(1, "", "请选择收货地址");
            }
            total += d(st.settings(), "bookShippingFee");
        }
        JsonObject order = newOrder(i(u, "i_id"), q.i("type") > 0 ? q.i("type") : 1, total, 0, items);
        order.addProperty("shipAdress", q.i("shipAdress"));
        return A(0, "", s(order, "s_code"));
    }

    /** {uid (the payer), orderCode}: the owner pays, or a user the owner asked to pay (pay-on-behalf). */
    private Object payByBalance(StubServer.Req q) {
        JsonObject order = st.first("orders", "s_code", q.s("orderCode"));
        JsonObject payer = st.user(q.i("uid"));
        if (order == null || payer == null) {
            return A(1, "", "订单不存在");
        }
        if (i(order, "i_state") == 1) {
            return A(1, "", "订单已支付");
        }
        int owner = i(order, "uid");
        if (owner != i(payer, "i_id") && st.first("daifu", "ordercode", s(order, "s_code"), "payer", i(payer, "i_id")) == null) {
            return A(1, "", "无权支付该订单");
        }
        double total = d(order, "d_total");
        if (d(payer, "d_balance") < total) {
            return A(1, "", "余额不足，请先充值");
        }
        payer.addProperty("d_balance", d(payer, "d_balance") - total);
        order.addProperty("i_state", 1);
        order.addProperty("i_payway", 3);
        order.addProperty("payer", i(payer, "i_id"));
        order.addProperty("s_payTime", Store.now());
        apply(order);
        st.message(owner, "订单支付成功", "订单" + s(order, "s_code") + "已支付" + String.format("%.2f", total) + "元。");
        return A(0, "支付成功", "支付成功");
    }

    /** What a paid order brings: the class selection, make-up courses, sold books, an invoice to claim. */
    private void apply(JsonObject order) {
        int uid = i(order, "uid");
        int type = i(order, "i_ordertype");
        int tid = i(order, "tid");
        if (type == 2 || type == 7) {
            JsonObject en = st.enrolment(uid, tid);
            if (en == null) {
                en = st.add("enrolments", o("uid", uid, "tid", tid, "i_state", 1, "courses", new JsonArray(), "makeup", new JsonArray()));
            }
            for (int cid : st.itemCids(order)) {
                en.getAsJsonArray(type == 2 ? "courses" : "makeup").add(cid);
            }
        }
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject book = st.first("books", "t_id", i(it, "bid"));
            if (book != null) {
                book.addProperty("t_soldcount", i(book, "t_soldcount") + Math.max(1, i(it, "bcount")));
            }
            for (JsonObject cart : st.where("carts", "uid", uid, "cid", i(it, "cid"))) {
                st.arr("carts").remove(cart);
            }
        }
        if (d(order, "d_total") > 0) {
            st.add("invoices", o("id", st.nextId("invoices", "id"), "uid", uid, "ordercode", s(order, "s_code"),
                    "title", "个人", "money", d(order, "d_total"), "status", "未开票", "ctime", Store.now()));
        }
    }

    /** {uid, pageindex, pagesize, i_state (optional: 0 unpaid, 1 paid)}. */
    private Object orderList(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.where("orders", "uid", q.i("uid"))) {
            if (q.p.containsKey("i_state") && i(x, "i_state") != q.i("i_state")) {
                continue;
            }
            out.add(0, o("i_id", i(x, "i_id"), "s_code", s(x, "s_code"), "d_total", String.format("%.2f", d(x, "d_total")),
                    "i_ordertype", s(x, "i_ordertype"), "i_state", s(x, "i_state"), "i_tid", i(x, "tid"),
                    "i_courseCount", x.getAsJsonArray("items").size(), "i_payscene", 2, "i_payway", i(x, "i_payway"),
                    "s_payTime", s(x, "s_payTime"), "s_trainClassName", s(x, "s_trainClassName")));
        }
        JsonObject reply = page(o("StatusCode", "0", "Info", ""), out, q.i("pageindex"), q.i("pagesize"), "pagecount");
        reply.addProperty("recount", out.size());
        return reply;
    }

    /** Alipay and WeChat Pay are not rebuilt: nothing is ever paid through them. */
    private Object unpaid(String way) {
        return o("IsSuccess", false, "ErrorMessage", way + "支付未接入，订单未支付");
    }

    // ---- exams and certificate ----

    private List<JsonObject> questions(int tid) {
        return st.where("questions", "tid", tid);
    }

    private int usedTests(int uid, int tid) {
        return i(st.first("testNums", "uid", uid, "tid", tid), "used");
    }

    /** {uid, tid (optional)}: the exams of the user's classes. */
    private Object examClasses(StubServer.Req q) {
        int uid = q.i("uid");
        JsonObject u = st.user(uid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject en : st.where("enrolments", "uid", uid)) {
            JsonObject c = st.trainClass(i(en, "tid"));
            if (i(c, "i_examSettings") == 3 || q.i("tid") > 0 && q.i("tid") != i(c, "i_id")) {
                continue;
            }
            int tid = i(c, "i_id");
            int sum = 0;
            for (JsonObject x : questions(tid)) {
                sum += i(x, "i_score");
            }
            out.add(o("i_tid", tid, "s_name", s(c, "s_name"),
                    "s_majorName", s(st.first("majors", "i_majorId", i(u, "i_majorId")), "s_showName"),
                    "i_isqualified", st.qualified(uid, tid) ? 1 : 0, "i_examNum", i(c, "i_examNum"),
                    "i_usedNum", usedTests(uid, tid), "i_examMinutes", i(c, "i_examMinutes"),
                    "i_passScore", i(c, "i_passScore"), "i_sumScore", sum));
        }
        return A(0, "", out);
    }

    private String examRefusal(int uid, int tid) {
        JsonObject c = st.trainClass(tid);
        if (c == null || st.enrolment(uid, tid) == null) {
            return "您未报名该培训班";
        }
        if (i(c, "i_examSettings") == 3) {
            return "该培训班无需考试";
        }
        if (st.qualified(uid, tid)) {
            return "您已通过考试";
        }
        return null;
    }

    /** {uid, tid}: the questions without their answers ("List"), and the exam settings ("Data"). */
    private Object testList(StubServer.Req q) {
        String no = examRefusal(q.i("uid"), q.i("tid"));
        if (no != null) {
            return A(1, no, null);
        }
        JsonObject c = st.trainClass(q.i("tid"));
        List<JsonObject> list = new ArrayList<>();
        int sum = 0;
        for (JsonObject x : questions(q.i("tid"))) {
            JsonArray answers = new JsonArray();
            for (JsonElement a : x.getAsJsonArray("answerList")) {
                answers.add(o("s_answers", s(a.getAsJsonObject(), "s_answers")));
            }
            sum += i(x, "i_score");
            list.add(o("i_id", i(x, "i_id"), "s_title", s(x, "s_title"), "i_type", i(x, "i_type"), "i_score", i(x, "i_score"),
                    "answerList", answers));
        }
        JsonObject reply = A(0, "", o("i_examMinutes", i(c, "i_examMinutes"), "i_passScore", i(c, "i_passScore"),
                "i_sumScore", sum, "i_remainNum", i(c, "i_examNum") - usedTests(q.i("uid"), q.i("tid"))));
        reply.add("List", j(list));
        return reply;
    }

    /** {uid, tid}: uses one of the class's allowed attempts; Data is the number left. */
    private Object addTestNum(StubServer.Req q) {
        String no = examRefusal(q.i("uid"), q.i("tid"));
        int max = i(st.trainClass(q.i("tid")), "i_examNum");
        int used = usedTests(q.i("uid"), q.i("tid"));
        if (no == null && used >= max) {
            no = "考试次数已用完";
        }
        if (no != null) {
            return o("StatusCode", "1", "Info", no, "Data", 0);
        }
        JsonObject t = st.first("testNums", "uid", q.i("uid"), "tid", q.i("tid"));
        if (t == null) {
            t = st.add("testNums", o("uid", q.i("uid"), "tid", q.i("tid"), "used", 0));
        }
        t.addProperty("used", used + 1);
        return o("StatusCode", "0", "Info", "", "Data", max - used - 1);
    }

    /** The option texts chosen, from "answer": a JSON array of texts or one text ("|" between several). */
    private static Set<String> chosen(JsonObject a) {
        Set<String> out = new HashSet<>();
        JsonElement e = a.get("answer");
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString().trim()));
        } else if (e != null && !e.isJsonNull()) {
            for (String t : e.getAsString().split("\\|")) {
                if (!t.trim().isEmpty()) {
                    out.add(t.trim());
                }
            }
        }
        return out;
    }

    /** {uid, tid, answers "[{qid, answer}]"}: scores each question in full when the chosen options are exactly the right ones. */
    private Object submitExam(StubServer.Req q) {
        int uid = q.i("uid");
        int tid = q.i("tid");
        String no = examRefusal(uid, tid);
        if (no != null) {
            return A(1, no, no);
        }
        JsonObject given = new JsonObject();
        for (JsonElement e : array(q, "answers")) {
            given.add(s(e.getAsJsonObject(), "qid"), e);
        }
        int score = 0;
        int sum = 0;
        JsonArray wrong = new JsonArray();
        JsonObject answers = new JsonObject();
        for (JsonObject x : questions(tid)) {
            Set<String> right = new HashSet<>();
            for (JsonElement a : x.getAsJsonArray("answerList")) {
                if (i(a.getAsJsonObject(), "i_iscorrect") == 1) {
                    right.add(s(a.getAsJsonObject(), "s_answers"));
                }
            }
            JsonObject g = given.has(s(x, "i_id")) ? given.getAsJsonObject(s(x, "i_id")) : new JsonObject();
            Set<String> pick = chosen(g);
            answers.addProperty(s(x, "i_id"), String.join("|", pick));
            sum += i(x, "i_score");
            if (pick.equals(right)) {
                score += i(x, "i_score");
            } else {
                wrong.add(i(x, "i_id"));
            }
        }
        int pass = i(st.trainClass(tid), "i_passScore");
        JsonObject rec = st.add("examRecords", o("i_id", st.nextId("examRecords", "i_id"), "uid", uid, "tid", tid,
                "f_exam_score", String.valueOf(score), "s_createTime", Store.nowSec(), "wrong", wrong, "answers", answers));
        if (score >= pass) {
            st.message(uid, "考试通过", s(st.trainClass(tid), "s_name") + "考试成绩" + score + "分，已合格。");
        }
        return A(0, score >= pass ? "考试合格" : "考试不合格", o("score", score, "markScore", pass, "sumScore", sum,
                "i_id", i(rec, "i_id"), "i_isqualified", score >= pass ? 1 : 0));
    }

    private Object examRecords(StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.where("examRecords", "uid", q.i("uid"), "tid", q.i("tid"))) {
            out.add(o("i_id", i(r, "i_id"), "f_exam_score", s(r, "f_exam_score"), "s_createTime", s(r, "s_createTime")));
        }
        return A(0, "", out);
    }

    /** {uid, rid}: the questions answered wrongly in that exam, with the right options marked (i_iscorrect 1). */
    private Object wrongQuestions(StubServer.Req q) {
        JsonObject r = st.first("examRecords", "i_id", q.i("rid"), "uid", q.i("uid"));
        if (r == null) {
            return A(1, "考试记录不存在", null);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : r.getAsJsonArray("wrong")) {
            JsonObject x = st.first("questions", "i_id", id.getAsInt());
            out.add(o("i_id", i(x, "i_id"), "s_title", s(x, "s_title"), "i_type", i(x, "i_type"), "i_score", i(x, "i_score"),
                    "s_useranswer", s(r.getAsJsonObject("answers"), s(x, "i_id")), "s_analysis", s(x, "s_analysis"),
                    "answerList", x.get("answerList")));
        }
        return A(0, "", out);
    }

    /** {uid, tid}: a PNG (Base64) once the class's conditions are met, as the study centre checks them. */
    private Object certificate(StubServer.Req q) throws java.io.IOException {
        int uid = q.i("uid");
        int tid = q.i("tid");
        JsonObject c = st.trainClass(tid);
        JsonObject u = st.user(uid);
        if (c == null || u == null || st.enrolment(uid, tid) == null) {
            return A(1, "", "您未报名该培训班");
        }
        if (i(c, "i_isPrintCert") != 1) {
            return A(1, "", "该培训班不需要打印证书");
        }
        int exam = i(c, "i_examSettings");
        if (exam != 2 && st.classProgress(uid, tid) < 100) {
            return A(1, "", "请先学习完全部课程");
        }
        if (exam != 3 && !st.qualified(uid, tid)) {
            return A(1, "", "请先通过考试");
        }
        int hours = 0;
        for (int cid : st.selected(uid, tid)) {
            hours += st.lessons(st.course(cid)).size();
        }
        byte[] png = media.certificate(s(u, "s_realname"), s(u, "s_idnumber"), tid, hours);
        return A(0, "", Base64.getEncoder().encodeToString(png));
    }

    /** {pageindex, pagesize}: newest first. */
    private Object articles(StubServer.Req q, String coll) {
        List<JsonObject> out = st.all(coll);
        out.sort(Comparator.comparing(x -> s((JsonObject) x, "s_createTime")).reversed());
        return page(A(0, "", null), out, q.i("pageindex"), q.i("pagesize"), "pagecount");
    }

    // ---- face service stand-in ----

    /** {CustomerNo, usersId, weburl}: a token for that user, valid for the minutes in settings. */
    private Object faceToken(StubServer.Req q) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long minutes = i(st.settings(), "faceTokenMinutes");
        st.faceTokens.put(token, new long[]{q.i("usersId"), System.currentTimeMillis() + minutes * 60000});
        return o("StatusCode", "200", "Info", "获取成功", "token", token);
    }

    /** The user of the token in header (or parameter) ylxtoken, sent Base64-encoded; null when unknown or expired. */
    private Integer tokenUser(StubServer.Req q) {
        String t;
        try {
            t = new String(Base64.getDecoder().decode(q.h("ylxtoken").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        long[] v = st.faceTokens.get(t);
        return v == null || v[1] < System.currentTimeMillis() ? null : (int) v[0];
    }

    private static StubServer.Raw unauthorized() {
        return new StubServer.Raw(401, "application/json;charset=utf-8",
                "{\"StatusCode\":\"401\",\"Info\":\"token已失效\"}".getBytes(StandardCharsets.UTF_8));
    }

    private Object faceCollect(StubServer.Req q) {
        Integer uid = tokenUser(q);
        if (uid == null) {
            return unauthorized();
        }
        String img = b64(q.s("image_b64"));
        if (Media.decode(img) == null) {
            return o("StatusCode", "400", "Info", "未检测到人脸，请重新采集");
        }
        st.faces.put(uid, img);
        return o("StatusCode", "200", "Info", "人脸采集成功");
    }

    /** Compares the image with the collected face; the capture (during study or an exam) is also recorded. */
    private Object faceCompare(StubServer.Req q, boolean capture) {
        Integer uid = tokenUser(q);
        if (uid == null) {
            return unauthorized();
        }
        String face = st.faces.get(uid);
        if (face == null) {
            return o("StatusCode", "400", "Info", "请先采集人脸");
        }
        int sim = Media.similarity(face, b64(q.s("data_uri_b")));
        if (sim < 0) {
            return o("StatusCode", "400", "Info", "未检测到人脸");
        }
        if (capture) {
            st.add("faceCaptures", o("uid", uid, "tid", q.i("tid"), "type", q.i("type"), "cid", q.i("cid"),
                    "classesId", q.i("classesId"), "similarity", sim, "time", Store.now()));
        }
        return o("StatusCode", "200", "Info", sim >= 85 ? "比对通过" : "非本人", "similarity", String.valueOf(sim));
    }
}
