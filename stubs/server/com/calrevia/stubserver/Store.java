/*
 * Part of the replacement for the clinic's server used by tests and runs (stubs/server): the data,
 * loaded from seed/seed.json at start and then held in memory, and the endpoints' behaviour
 * (gaps/server-api.md). What the app saves is what it lists next; tests read the public fields.
 */
package com.calrevia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class Store {

    /** One record, keyed by the wire names (plus studyiuid/type/uid on attachments and voices). */
    public static class Row extends java.util.LinkedHashMap<String, Object> {
        public String s(String key) {
            Object o = get(key);
            return o == null ? "" : String.valueOf(o);
        }
    }

    static Row row(Object... kv) {
        Row r = new Row();
        for (int i = 0; i < kv.length; i += 2)
            r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    public final List<Row> users = new ArrayList<>(), studies = new ArrayList<>(), series = new ArrayList<>(),
            reports = new ArrayList<>(), reportHistory = new ArrayList<>(), attachments = new ArrayList<>(),
            voices = new ArrayList<>(), favorites = new ArrayList<>(), viewHistory = new ArrayList<>();
    /** exams by studyiuid; sessions by cookie; locks (uid, chinesename) by studyiuid; shares: token → studyiuid. */
    public final Map<String, Row> exams = new HashMap<>(), sessions = new HashMap<>(), locks = new HashMap<>();
    public final Map<String, String> shares = new HashMap<>();
    /** update.txt: newVer, changeLog, h5Ver (settable by a test, e.g. update.put("newVer", 2)). */
    public final Row update;
    /** seriesiuid → the image key of each instance; "a"/"v" + id → attachment/voice bytes. */
    final Map<String, List<String>> instances = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Template trees by modality + "/report" or "/setup", the rows of the template list answers. */
    public final Map<String, List<Row>> templates = new HashMap<>();
    final Map<String, Row> templateTexts = new HashMap<>();
    final Row alias;
    final Render render = new Render();
    private int nextId = 100;

    Store(File seed) throws IOException {
        InputStreamReader in = new InputStreamReader(new FileInputStream(new File(seed, "seed.json")), "UTF-8");
        Row j;
        try {
            j = (Row) plain(new JsonParser().parse(in));
        } finally {
            in.close();
        }
        for (Object u : (List<Object>) j.get("users"))
            users.add((Row) u);
        update = (Row) j.get("update");
        alias = (Row) j.get("alias");
        Row imgs = (Row) j.get("images");
        for (String k : imgs.keySet()) {
            List<Object> a = (List<Object>) imgs.get(k);
            render.load(new File(seed, "images"), k, (Integer) a.get(0), (Integer) a.get(1), (Integer) a.get(2));
        }
        List<Object> pats = (List<Object>) j.get("patients"), hosps = (List<Object>) j.get("hospitals"), docs = (List<Object>) j.get("doctors");
        Row protos = (Row) j.get("protocols");
        int n = 0;
        for (Object o : (List<Object>) j.get("studies")) {
            List<Object> a = (List<Object>) o;
            List<Object> pt = (List<Object>) pats.get((Integer) a.get(0));
            Row pr = (Row) protos.get(a.get(1));
            String status = (String) a.get(4), uid = "1.2.840.99." + (1001 + n);
            boolean filled = !status.isEmpty();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -(Integer) a.get(2));
            String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + a.get(3);
            Row st = row("studyiuid", uid, "studyid", "S" + (1001 + n), "patientid", pt.get(0), "patientname", pt.get(1),
                    "patientsex", pt.get(2), "patientage", pt.get(3), "patientspecies", pt.get(4), "patientbreed", pt.get(5),
                    "patientdob", "", "studydesc", pr.s("desc"), "studydatetime", date, "datetime", date, "modality", pr.s("m"),
                    "hospital", hosps.get((Integer) a.get(6)), "accessionnumber", "A" + (1001 + n), "reportstatus", status,
                    "printed", "已打印".equals(status) ? "1" : "0", "emergency", "" + a.get(5), "numberofinstances", "",
                    "create_datetime", date, "patientsexneutered", pt.get(6), "studymethod", filled ? pr.s("method") : "",
                    "ref_physician", filled ? docs.get(n % docs.size()) : "", "ref_department", "", "study_attr", "");
            int images = 0, k = 0;
            for (Object so : (List<Object>) pr.get("series")) {
                List<Object> s = (List<Object>) so;
                String siu = uid + "." + (++k);
                int count = (Integer) s.get(3);
                images += count;
                series.add(row("studyiuid", uid, "seriesiuid", siu, "seriesnum", "" + k, "numberofinstances", count,
                        "modality", pr.s("m"), "bodypart", s.get(1), "seriesdesc", s.get(0)));
                List<String> keys = Arrays.asList(((String) s.get(2)).split(",")), list = new ArrayList<>();
                for (int i = 0; i < count; i++)
                    list.add(keys.get(i % keys.size()));
                instances.put(siu, list);
            }
            st.put("numberofinstances", images + "/" + k);
            studies.add(st);
            exams.put(uid, row("id", filled ? "" + (++nextId) : "", "symptom", filled ? pr.s("symptom") : "",
                    "medical_history", filled ? pr.s("history") : "", "otherdesc", "", "contact", filled ? "1380013" + (1000 + n) : "",
                    "emergency", st.s("emergency"), "create_datetime", filled ? date : ""));
            if ("操作中".equals(status))
                locks.put(uid, row("uid", users.get(1).get("id"), "chinesename", users.get(1).s("chinesename")));
            if (Arrays.asList("未审核", "已审核", "已打印").contains(status)) {
                Row w = users.get(n % 2), r = newReport(++nextId, uid, date);
                reports.add(r);
                r.putAll(row("yxsj", pr.s("yxsj"), "zdyj", pr.s("zdyj"), "studydesc", pr.s("desc"), "write_userid", w.s("id"),
                        "write_doctor", w.s("chinesename"), "report_attr", "未审核".equals(status) ? "2" : "3"));
                if (!"未审核".equals(status))
                    r.putAll(row("audit_userid", users.get(0).s("id"), "audit_doctor", users.get(0).s("chinesename"), "audit_datetime", date));
                if ("已打印".equals(status))
                    r.putAll(row("print_attr", "1", "print_datetime", date));
                snapshot(r, st, date);
            }
            n++;
        }
        for (Object o : (List<Object>) j.get("attachments")) {
            List<Object> a = (List<Object>) o;
            Row st = studies.get((Integer) a.get(0));
            byte[] jpg = render.frame(Collections.singletonList((String) a.get(2)), 0, "1x1", 480, 480, false, false, 0, 0, 0, 0, 0, 0, "JPEG");
            addFile(attachments, "a", st.s("studyiuid"), (String) a.get(1), user((Integer) a.get(3)), st.s("studydatetime"), jpg, "0.jpg").put("filurl", "");
        }
        for (Object o : (List<Object>) j.get("voices")) {
            List<Object> a = (List<Object>) o;
            Row st = studies.get((Integer) a.get(0));
            addFile(voices, "v", st.s("studyiuid"), (String) a.get(1), user((Integer) a.get(3)), st.s("studydatetime"), mp3((Integer) a.get(2)), "0.mp3")
                    .put("voice_number", a.get(2));
        }
        Row t = (Row) j.get("templates");
        for (String m : t.keySet())
            for (String kind : new String[]{"report", "setup"}) {
                List<Row> nodes = new ArrayList<>();
                tree((List<Object>) ((Row) t.get(m)).get(kind), -1, nodes, m + "-" + kind.charAt(0));
                templates.put(m + "/" + kind, nodes);
            }
    }

    /** Gson tree → Row / List / Integer / String. */
    static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Row r = new Row();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
                r.put(x.getKey(), plain(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray())
                l.add(plain(x));
            return l;
        }
        return e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsInt() : e.getAsString();
    }

    private void tree(List<Object> nodes, int parent, List<Row> out, String prefix) {
        for (Object o : nodes) {
            List<Object> a = (List<Object>) o;
            int flag = out.size() + 1;
            boolean folder = a.get(1) instanceof List;
            out.add(row("parentid", parent, "catalogid", prefix + flag, "flag", flag, "name", a.get(0), "type", folder ? "folder" : "file"));
            if (folder)
                tree((List<Object>) a.get(1), flag, out, prefix);
            else
                templateTexts.put(prefix + flag, row("status", "success", "jcff", a.get(1), "yxsj", a.get(2), "zdyj", a.get(3)));
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Row result(boolean ok, String msg) {
        return row("status", ok ? "success" : "failed", "msg", msg);
    }

    /** The answer to a call without a valid uid + cookie: logon false, failed (the study list sends the user to login). */
    static Row refused() {
        return row("logon", false, "status", "failed", "msg", "登录已失效，请重新登录", "permission", new ArrayList<>());
    }

    public Row user(Object id) {
        for (Row u : users)
            if (u.s("id").equals("" + id) || u.s("username").equals(id))
                return u;
        return null;
    }

    public Row study(String studyiuid) {
        for (Row s : studies)
            if (s.s("studyiuid").equals(studyiuid))
                return s;
        return null;
    }

    static Row find(List<Row> list, Row user, String studyiuid) {
        for (Row r : list)
            if (r.s("uid").equals(user.s("id")) && r.s("studyiuid").equals(studyiuid))
                return r;
        return null;
    }

    boolean can(Row user, String permission) {
        return ((List<Object>) user.get("permission")).contains(permission);
    }

    /** A new session for the user (what login does); returns its cookie. */
    public String session(String username, String deviceid, String clientid) {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        sessions.put(cookie, row("uid", user(username).s("id"), "deviceid", deviceid, "clientid", clientid, "time", now()));
        return cookie;
    }

    Row auth(Map<String, String> p) {
        Row s = sessions.get(p.get("cookie"));
        return s != null && s.s("uid").equals(p.get("uid")) ? user(s.s("uid")) : null;
    }

    Row login(Map<String, String> p) {
        Row u = user(p.get("username"));
        if (u == null || !u.s("username").equals(p.get("username")) || !u.s("password").equals(p.get("password")))
            return result(false, "用户名或密码错误");
        Row r = result(true, "登录成功");
        r.putAll(row("cookie", session(u.s("username"), p.get("deviceid"), p.get("clientid")), "userid", u.get("id"), "chinesename", u.s("chinesename")));
        return r;
    }

    Row studyList(Map<String, String> p, Row u) {
        String type = p.get("type"), k = p.get("k").trim().toLowerCase();
        String[] d = p.get("d").split("~");
        List<Row> out = new ArrayList<>();
        for (Row st : studies) {
            String day = st.s("studydatetime").substring(0, 10);
            if ("history".equals(type) && find(viewHistory, u, st.s("studyiuid")) == null
                    || "fav".equals(type) && find(favorites, u, st.s("studyiuid")) == null
                    || d.length == 2 && (day.compareTo(d[0].trim()) < 0 || day.compareTo(d[1].trim()) > 0))
                continue;
            String text = st.s("patientname") + "|" + st.s("patientid") + "|" + st.s("studyid") + "|" + st.s("accessionnumber") + "|"
                    + st.s("patientspecies") + "|" + st.s("patientbreed") + "|" + st.s("modality") + "|" + st.s("studydesc");
            if (text.toLowerCase().contains(k))
                out.add(st);
        }
        final String sidx = p.get("sidx").isEmpty() ? "create_datetime" : p.get("sidx");
        final int sign = "asc".equalsIgnoreCase(p.get("sord")) ? 1 : -1;
        Collections.sort(out, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                int c = a.s(sidx).compareTo(b.s(sidx));
                return sign * (c != 0 ? c : a.s("studyiuid").compareTo(b.s("studyiuid")));
            }
        });
        int rows = Math.max(1, num(p.get("rows"), 20)), page = Math.max(1, num(p.get("page"), 1));
        int from = Math.min((page - 1) * rows, out.size()), to = Math.min(page * rows, out.size());
        return row("logon", true, "status", "success", "msg", "", "records", out.size(), "page", page,
                "total", (out.size() + rows - 1) / rows, "rows", new ArrayList<>(out.subList(from, to)));
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<Row> seriesOf(String studyiuid) {
        List<Row> out = new ArrayList<>();
        for (Row s : series)
            if (s.s("studyiuid").equals(studyiuid))
                out.add(s);
        return out;
    }

    Row seriesList(Map<String, String> p, Row u) {
        Row lock = locks.get(p.get("studyiuid"));
        boolean locked = lock != null && !lock.s("uid").equals(u.s("id"));
        Row r = result(true, locked ? "该检查正在被" + lock.s("chinesename") + "操作" : "");
        r.putAll(row("locked", locked, "rows", seriesOf(p.get("studyiuid"))));
        return r;
    }

    Row history(Map<String, String> p, Row u) {
        Row h = find(viewHistory, u, p.get("studyiuid"));
        if ("add".equals(p.get("action"))) {
            if (study(p.get("studyiuid")) == null)
                return result(false, "检查不存在");
            viewHistory.remove(h);
            viewHistory.add(0, row("uid", u.s("id"), "studyiuid", p.get("studyiuid"), "time", now()));
            return result(true, "");
        }
        if ("delete".equals(p.get("action")) && h != null) {
            viewHistory.remove(h);
            return result(true, "删除成功");
        }
        return result(false, h == null ? "记录不存在" : "未知操作");
    }

    Row favorite(Map<String, String> p, Row u) {
        Row f = find(favorites, u, p.get("studyiuid"));
        if ("fav".equals(p.get("action"))) {
            if (study(p.get("studyiuid")) == null)
                return result(false, "检查不存在");
            if (f != null)
                return result(false, "该检查已在收藏夹中");
            favorites.add(row("uid", u.s("id"), "studyiuid", p.get("studyiuid"), "time", now()));
            return result(true, "收藏成功");
        }
        if ("cancel".equals(p.get("action"))) {
            favorites.remove(f);
            return result(f != null, f != null ? "已取消收藏" : "该检查不在收藏夹中");
        }
        return result(false, "未知操作");
    }

    Row studyStatus(Map<String, String> p, Row u) {
        String iuid = p.get("studyiuid");
        Row lock = locks.get(iuid);
        boolean mine = lock == null || lock.s("uid").equals(u.s("id"));
        if ("lock".equals(p.get("action")) && mine && study(iuid) != null)
            locks.put(iuid, row("uid", u.s("id"), "chinesename", u.s("chinesename")));
        else if ("clear".equals(p.get("action")) && mine) {
            locks.remove(iuid);
            if (lock != null && "操作中".equals(study(iuid).s("reportstatus")))
                study(iuid).put("reportstatus", exams.get(iuid).s("id").isEmpty() ? "" : "已申请");
        } else
            return result(false, lock != null ? "该检查正在被" + lock.s("chinesename") + "操作" : "检查不存在");
        return result(true, "");
    }

    Row share(Map<String, String> p, String host) {
        String iuid = p.get("studyiuid");
        if (study(iuid) == null)
            return result(false, "检查不存在");
        String token = null;
        for (Map.Entry<String, String> e : shares.entrySet())
            if (e.getValue().equals(iuid))
                token = e.getKey();
        if (token == null)
            shares.put(token = UUID.randomUUID().toString().substring(0, 8), iuid);
        Row r = result(true, "");
        r.put("url", "http://" + host + "/s/" + token);
        return r;
    }

    /** The page a share link opens (no login): the study, its report conclusion once audited, a frame per series. */
    String sharePage(String token) {
        Row st = study(shares.get(token));
        if (st == null)
            return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>检查分享</title></head><body><h3>")
                .append(st.s("patientname")).append(" [").append(st.s("patientspecies")).append("] ").append(st.s("modality")).append(' ')
                .append(st.s("studydesc")).append("</h3><p>").append(st.s("hospital")).append(' ').append(st.s("studydatetime")).append("</p>");
        for (Row r : reports)
            if (r.s("studyiuid").equals(st.s("studyiuid")) && "3".equals(r.s("report_attr")))
                b.append("<p>诊断意见：").append(r.s("zdyj")).append("</p>");
        for (Row s : seriesOf(st.s("studyiuid")))
            b.append("<p>").append(s.s("seriesdesc")).append("<br><img src=\"").append(token).append('/').append(s.s("seriesiuid")).append(".jpg\"></p>");
        return b.append("</body></html>").toString();
    }

    byte[] shareImage(String token, String seriesiuid) throws IOException {
        Row st = study(shares.get(token));
        return st == null || !seriesiuid.startsWith(st.s("studyiuid") + ".") ? null : thumb(st.s("studyiuid"), seriesiuid, 512, 512);
    }

    Row examStudy(Row st) {
        Row r = new Row();
        for (String k : new String[]{"studyid", "patientid", "patientname", "patientsex", "patientsexneutered", "patientage", "patientdob",
                "patientbreed", "studymethod", "studydesc", "patientdesc", "ref_physician", "ref_department", "study_attr", "studydatetime"})
            r.put(k, "patientdesc".equals(k) ? st.s("patientspecies") : st.s(k));
        return r;
    }

    int count(List<Row> list, String studyiuid, String type) {
        int n = 0;
        for (Row r : list)
            if (r.s("studyiuid").equals(studyiuid) && r.s("type").equals(type))
                n++;
        return n;
    }

    Row exam(Map<String, String> p, Row u) {
        String iuid = p.get("studyiuid");
        Row st = study(iuid), ex = exams.get(iuid);
        if (st == null)
            return result(false, "检查不存在");
        if ("list".equals(p.get("action"))) {
            Row rows = new Row();
            rows.putAll(ex);
            rows.put("study", examStudy(st));
            Row r = result(true, "");
            r.putAll(row("permission", u.get("permission"), "acounts", count(attachments, iuid, "exam"), "vcounts", count(voices, iuid, "exam"), "rows", rows));
            return r;
        }
        if (!"save".equals(p.get("action")))
            return result(false, "未知操作");
        if (!can(u, "exam_save"))
            return result(false, "没有保存申请单的权限");
        String sex = p.get("patientsex");
        st.putAll(row("patientname", p.get("patientname"), "patientage", p.get("patientage"),
                "patientsex", "男".equals(sex) ? "雄性" : "女".equals(sex) ? "雌性" : sex, "patientsexneutered", p.get("patientsexneutered"),
                "patientspecies", p.get("patientdesc"), "patientbreed", p.get("patientbreed"), "ref_physician", p.get("ref_physician"),
                "studydesc", p.get("studydesc"), "studymethod", p.get("studymethod"), "emergency", p.get("emergency")));
        if (ex.s("id").isEmpty())
            ex.putAll(row("id", "" + (++nextId), "create_datetime", now()));
        for (String k : new String[]{"symptom", "medical_history", "otherdesc", "contact", "emergency"})
            ex.put(k, p.get(k));
        if (st.s("reportstatus").isEmpty())
            st.put("reportstatus", "已申请");
        return result(true, "申请单保存成功");
    }

    /** A blank report (not yet stored). */
    static Row newReport(int id, String studyiuid, String time) {
        return row("id", "" + id, "pid", "", "studyiuid", studyiuid, "studydesc", "", "yxsj", "", "zdyj", "", "bwsj", "", "bwyj", "",
                "bwpf", "1", "write_doctor", "", "audit_doctor", "", "report_attr", "", "positive", "0", "write_userid", "", "audit_userid", "",
                "create_datetime", time, "update_datetime", time, "print_datetime", "", "print_attr", "", "audit_datetime", "", "memo", "");
    }

    void snapshot(Row r, Row st, String time) {
        Row h = row("id", "" + (++nextId), "reportid", r.s("id"), "studymethod", st.s("studymethod"), "create_datetime", time);
        for (String k : new String[]{"studydesc", "yxsj", "zdyj", "bwsj", "bwyj", "bwpf", "write_doctor", "audit_doctor", "report_attr",
                "positive", "audit_userid", "write_userid"})
            h.put(k, r.s(k));
        reportHistory.add(h);
    }

    Row reportList(Map<String, String> p, Row u) {
        String iuid = p.get("studyiuid");
        Row st = study(iuid);
        if (st == null)
            return result(false, "检查不存在");
        Row exam = row("study", examStudy(st));
        List<Row> rows = new ArrayList<>(), history = new ArrayList<>();
        for (Row r : reports)
            if (r.s("studyiuid").equals(iuid)) {
                Row x = new Row();
                x.putAll(r);
                x.put("exam", exam);
                rows.add(x);
                for (Row h : reportHistory)
                    if (h.s("reportid").equals(r.s("id")))
                        history.add(h);
            }
        if (rows.isEmpty()) {
            Row x = newReport(0, iuid, "");
            x.putAll(row("id", "", "studydesc", st.s("studydesc"), "bwpf", "", "exam", exam));
            rows.add(x);
        }
        Row r = result(true, "");
        r.putAll(row("permission", u.get("permission"), "acounts", count(attachments, iuid, "report"), "vcounts", count(voices, iuid, "report"),
                "rows", rows, "history_rows", history));
        return r;
    }

    Row saveReport(Map<String, String> p, Row u) {
        String a = p.get("action"), iuid = p.get("studyiuid"), time = now();
        Row st = study(iuid), r = null;
        if (st == null)
            return result(false, "检查不存在");
        if (!Arrays.asList("save", "savenew", "audit", "cancelaudit").contains(a))
            return result(false, "未知操作");
        if (!can(u, "audit".equals(a) ? "report_audit" : "cancelaudit".equals(a) ? "report_cancel_audit" : "report_write"))
            return result(false, "没有权限");
        for (Row x : reports)
            if (!"savenew".equals(a) && x.s("id").equals(p.get("reportid")) && x.s("studyiuid").equals(iuid))
                r = x;
        if (r == null && !"savenew".equals(a) && !("save".equals(a) && p.get("reportid").isEmpty()))
            return result(false, "报告不存在");
        if ("cancelaudit".equals(a)) {
            if (!"3".equals(r.s("report_attr")))
                return result(false, "报告尚未审核");
            r.putAll(row("report_attr", "2", "audit_userid", "", "audit_doctor", "", "audit_datetime", "", "update_datetime", time));
            snapshot(r, st, time);
            st.put("reportstatus", "未审核");
            return result(true, "已取消审核");
        }
        if (r != null && "3".equals(r.s("report_attr")))
            return result(false, "报告已审核，不能修改");
        if (r == null)
            reports.add(r = newReport(++nextId, iuid, time));
        for (String k : new String[]{"yxsj", "zdyj", "bwsj", "bwyj", "bwpf", "positive", "studydesc"})
            r.put(k, p.get(k));
        st.put("studymethod", p.get("studymethod"));
        r.put("update_datetime", time);
        if ("audit".equals(a)) {
            if (!p.get("write_id").isEmpty())
                r.putAll(row("write_userid", p.get("write_id"), "write_doctor", p.get("write_doctor")));
            r.putAll(row("report_attr", "3", "audit_userid", u.s("id"), "audit_doctor", u.s("chinesename"), "audit_datetime", time));
        } else
            r.putAll(row("report_attr", "2", "write_userid", u.s("id"), "write_doctor", u.s("chinesename")));
        snapshot(r, st, time);
        st.put("reportstatus", "audit".equals(a) ? "已审核" : "未审核");
        return result(true, "audit".equals(a) ? "审核成功" : "savenew".equals(a) ? "新报告保存成功" : "报告保存成功");
    }

    Row addFile(List<Row> list, String kind, String studyiuid, String type, Row u, String time, byte[] data, String name) {
        Row r = row("id", "" + (++nextId), "chinesename", u.s("chinesename"), "create_datetime", time, "filename", name,
                "filesize", "" + data.length, "studyiuid", studyiuid, "type", type, "uid", u.s("id"));
        list.add(r);
        files.put(kind + r.s("id"), data);
        return r;
    }

    Row findFile(List<Row> list, Map<String, String> p) {
        for (Row r : list)
            if (r.s("id").equals(p.get("id")) && r.s("studyiuid").equals(p.get("studyiuid")))
                return r;
        return null;
    }

    /** Attachment.ashx ("a") and Voice.ashx ("v"): list, add (multipart filedata), delete. */
    Row files(String kind, Map<String, String> p, Row u, byte[] data, String name) {
        List<Row> list = "a".equals(kind) ? attachments : voices;
        String iuid = p.get("studyiuid"), type = p.get("type"), action = p.get("action");
        boolean may = can(u, "exam".equals(type) ? "exam_save" : "report_write");
        Row r = result(true, "");
        if ("list".equals(action)) {
            List<Row> rows = new ArrayList<>();
            for (Row x : list)
                if (x.s("studyiuid").equals(iuid) && x.s("type").equals(type))
                    rows.add(x);
            r.putAll(row("permission", u.get("permission"), "records", rows.size(), "rows", rows));
            return r;
        }
        if (!"add".equals(action) && !"delete".equals(action))
            return result(false, "未知操作");
        if (!may)
            return result(false, "没有权限");
        if ("delete".equals(action)) {
            Row x = findFile(list, p);
            if (x == null)
                return result(false, "文件不存在");
            list.remove(x);
            files.remove(kind + x.s("id"));
            return result(true, "删除成功");
        }
        if (study(iuid) == null || data == null || data.length == 0)
            return result(false, data == null || data.length == 0 ? "没有收到文件" : "检查不存在");
        Row x = addFile(list, kind, iuid, type, u, now(), data, name);
        if ("a".equals(kind))
            x.put("filurl", "");
        else
            x.put("voice_number", num(p.get("voiceNumber"), 0));
        return result(true, "上传成功");
    }

    byte[] fileDetail(String kind, Map<String, String> p) {
        Row x = findFile("a".equals(kind) ? attachments : voices, p);
        return x == null ? null : files.get(kind + x.s("id"));
    }

    Object template(Map<String, String> p) {
        String m = p.get("modality");
        if (alias.containsKey(m))
            m = alias.s(m);
        if ("get".equals(p.get("action"))) {
            Row t = templateTexts.get(p.get("id"));
            return t != null ? t : result(false, "模板不存在");
        }
        List<Row> list = templates.get(m + ("list1".equals(p.get("action")) ? "/setup" : "/report"));
        return list != null ? list : new ArrayList<Row>();
    }

    /** A series' middle image (the study's first series when seriesiuid is empty) at w x h, default window. */
    byte[] thumb(String studyiuid, String seriesiuid, int w, int h) throws IOException {
        if (seriesiuid.isEmpty() && !seriesOf(studyiuid).isEmpty())
            seriesiuid = seriesOf(studyiuid).get(0).s("seriesiuid");
        List<String> inst = instances.get(seriesiuid);
        if (inst == null || !seriesiuid.startsWith(studyiuid + "."))
            return null;
        return render.frame(inst, inst.size() / 2, "1x1", w, h, false, false, 0, 0, 0, 0, 0, 0, "JPEG");
    }

    byte[] frame(Map<String, String> p) throws IOException {
        List<String> inst = instances.get(p.get("seriesiuid"));
        if (inst == null || !p.get("seriesiuid").startsWith(p.get("studyiuid") + "."))
            return null;
        return render.frame(inst, num(p.get("index"), 0), p.get("layout"), num(p.get("width"), 512), num(p.get("height"), 512),
                "true".equals(p.get("invert")), "true".equals(p.get("presets")), num(p.get("ww"), 0), num(p.get("wl"), 0),
                num(p.get("mx"), 0), num(p.get("my"), 0), num(p.get("scale"), 0), num(p.get("ag"), 0), p.get("ImageType"));
    }

    /** A silent MPEG-1 Layer III stream (32 kbit/s, 44.1 kHz mono) of about the given length. */
    static byte[] mp3(int seconds) {
        int frames = seconds * 44100 / 1152;
        byte[] b = new byte[frames * 104];
        for (int i = 0; i < frames; i++) {
            b[i * 104] = (byte) 0xFF;
            b[i * 104 + 1] = (byte) 0xFB;
            b[i * 104 + 2] = (byte) 0x10;
            b[i * 104 + 3] = (byte) 0xC0;
        }
        return b;
    }
}
