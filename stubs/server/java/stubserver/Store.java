/*
 * Stand-in for the app's server: its in-memory store. It starts from stubs/server/seed.json (one
 * JSON array per collection) and keeps every change in those arrays, so later replies are computed
 * from what earlier requests stored. Nothing is written back to disk.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    final JsonObject db;
    /** Uploaded files (avatars) by their relative path. */
    final Map<String, byte[]> files = new HashMap<>();
    /** SMS codes sent, by mobile: {code, time}. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** Face service tokens: token -> {uid, expiry ms}. */
    final Map<String, long[]> faceTokens = new HashMap<>();
    /** Faces collected, Base64 image by user id. */
    final Map<Integer, String> faces = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(String seedFile) throws Exception {
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- generic access ----

    JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject settings() {
        return db.getAsJsonObject("settings");
    }

    List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(coll)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The items whose fields equal the given values (pairs of key, value; compared as text). */
    List<JsonObject> where(String coll, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) {
                ok &= o.has((String) kv[i]) && s(o, (String) kv[i]).equals(String.valueOf(kv[i + 1]));
            }
            if (ok) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String coll, Object... kv) {
        List<JsonObject> l = where(coll, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A new id, above every id the collection has had (so deleted ids are not given again). */
    int nextId(String coll, String key) {
        int max = lastIds.getOrDefault(coll, 0);
        for (JsonObject o : all(coll)) {
            max = Math.max(max, i(o, key));
        }
        lastIds.put(coll, max + 1);
        return max + 1;
    }

    JsonObject add(String coll, JsonObject o) {
        arr(coll).add(o);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        if (o != null && o.has(k)) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    // ---- time ----

    static String nowSec() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A yyyy-MM-dd date as seconds at local midnight (the app's DateFormatUtil unit). */
    static String dateSec(String date) {
        return String.valueOf(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    /** Days left up to and including the given date: 1 on its last day, 0 or less once past. */
    static int daysLeft(String date) {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)) + 1;
    }

    // ---- domain lookups ----

    JsonObject user(int uid) {
        return first("users", "i_id", uid);
    }

    JsonObject course(int cid) {
        return first("courses", "i_id", cid);
    }

    JsonObject trainClass(int tid) {
        return first("trainClasses", "i_id", tid);
    }

    JsonObject enrolment(int uid, int tid) {
        return first("enrolments", "uid", uid, "tid", tid);
    }

    List<JsonObject> lessons(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("lessons")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The lesson with this id and its course, or null. */
    JsonObject[] lesson(int lessonId) {
        for (JsonObject c : all("courses")) {
            for (JsonObject l : lessons(c)) {
                if (i(l, "i_id") == lessonId) {
                    return new JsonObject[]{l, c};
                }
            }
        }
        return null;
    }

    String mediaBase() {
        return s(settings(), "mediaBase");
    }

    String videoPath(JsonObject lesson) {
        return "video/" + i(lesson, "i_id") + ".mp4";
    }

    /** A course is bought by a paid own-course order or an activation code. */
    boolean bought(int uid, int cid) {
        for (JsonObject o : where("orders", "uid", uid, "i_state", 1)) {
            if (i(o, "i_ordertype") == 1 && itemCids(o).contains(cid)) {
                return true;
            }
        }
        return first("activationCodes", "uid", uid, "cid", cid) != null;
    }

    List<Integer> itemCids(JsonObject order) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            int cid = i(e.getAsJsonObject(), "cid");
            if (cid > 0) {
                out.add(cid);
            }
        }
        return out;
    }

    /** The courses a user has selected in a training class (normal and make-up). */
    List<Integer> selected(int uid, int tid) {
        JsonObject en = enrolment(uid, tid);
        List<Integer> out = ints(en, "courses");
        out.addAll(ints(en, "makeup"));
        return out;
    }

    JsonObject record(int uid, int tid, int cid, int lessonId) {
        return first("records", "uid", uid, "tid", tid, "cid", cid, "classid", lessonId);
    }

    /** Lessons of a course that the user finished within a training class (tid 0: in any). */
    int finishedLessons(int uid, int tid, JsonObject course) {
        int n = 0;
        for (JsonObject l : lessons(course)) {
            for (JsonObject r : where("records", "uid", uid, "cid", i(course, "i_id"), "classid", i(l, "i_id"), "finished", 1)) {
                if (tid == 0 || i(r, "tid") == tid) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** Study progress of a training class in percent: finished lessons of the selected courses. */
    int classProgress(int uid, int tid) {
        int all = 0;
        int done = 0;
        for (int cid : selected(uid, tid)) {
            JsonObject c = course(cid);
            if (c != null) {
                all += lessons(c).size();
                done += finishedLessons(uid, tid, c);
            }
        }
        return all == 0 ? 0 : done * 100 / all;
    }

    boolean qualified(int uid, int tid) {
        int pass = i(trainClass(tid), "i_passScore");
        for (JsonObject r : where("examRecords", "uid", uid, "tid", tid)) {
            if (d(r, "f_exam_score") >= pass) {
                return true;
            }
        }
        return false;
    }

    void message(int uid, String title, String description) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId("messages", "id"));
        m.addProperty("uid", uid);
        m.addProperty("title", title);
        m.addProperty("description", description);
        m.addProperty("ctime", now());
        add("messages", m);
    }

    static String orderCode(int id) {
        return "OD" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
    }
}
