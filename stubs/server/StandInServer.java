// Stand-in for the cloud relay server that commands the home hosts: MainURL (/main), SingleMainURL
// (/single, single-device hosts) and logURL (/log). Plain stand-in, not a rebuild: it keeps what
// the app sends in memory, per host, and answers from that state.
package server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {

    static final int PAGE = 10;
    /** Channels the single-device STATUS carries (hex 24..70; 70..80 hold temperature and light). */
    static final int CHANNELS = 184;
    static final List<String> BUS = Arrays.asList("CAC", "HEA", "WIN", "MUS", "GKWS", "GKYW", "GKYL",
            "GKGZ", "GKZY", "GKTR", "PM25", "GAS", "METER");
    static final List<String> TWOWAY = Arrays.asList("SPW", "SPP", "SPL", "SPL2", "SPD", "SPW2", "DDM", "RGB", "PRO");
    /** Sensor setting index -> status field, as showsensor numbers its rows. */
    static final String SENSOR_FIELDS = "GKWS:9=8,10=9,11=11,12=12;PM25:21=8,22=9,23=11,24=12;GKYW:17=8,18=9;"
            + "GKYL:19=8,20=9;GKGZ:13=8,14=9;GAS:25=8,26=9;GKZY:15=8,16=9;GKTR:9=10,10=11,11=12,12=13";

    /** One host account and what the app has stored on it. */
    public static class Host {
        public String user, password, hostid, type, hw, sw, lock;
        public final boolean single;
        /** "TYPE,id" -> the record as ADD sent it, without "ADD," (DATABASE, SCENEBASE and BINDBASE rows). */
        public final Map<String, String> records = new LinkedHashMap<>();
        /** "TYPE,id" -> state slots 1..8 (switch state, bus action values, RGB/SPD light). */
        public final Map<String, String[]> devices = new HashMap<>();
        /** Alarm history, "<message>,<time>". */
        public final List<String> history = new ArrayList<>();
        /** Readings: temp, hum (SYS_TEM_H and single STATUS), lux, co2, armed, meter, V, A, kW, kWh, waterstate, water. */
        public final Map<String, String> env = new HashMap<>();
        /** IR keys learned with STUDY, "TYPE,id,key". */
        public final Set<String> learned = new HashSet<>();
        /** Codes of sensors triggered while learning (see sensorSignal). */
        public final Deque<String> signals = new ArrayDeque<>();
        /** The ADD,WSP|WSP_2 fields waiting for a sensor. */
        public String[] pendingWire;
        public long maxid;
        public String dbStamp = stamp(), sceneStamp = stamp();

        public Host(String user, String password, String hostid, String type, String hw, String sw, String lock) {
            this.user = user;
            this.password = password;
            this.hostid = hostid;
            this.type = type;
            this.hw = hw;
            this.sw = sw;
            this.lock = lock;
            single = hostid.startsWith("000000");
        }

        /** Stores a record "TYPE,id,..." (replacing one of the same type and id). */
        public void add(String record) {
            String[] f = record.split(",", 3);
            records.put(f[0] + "," + f[1], record);
            if (f[1].matches("\\d{1,18}")) {
                maxid = Math.max(maxid, Long.parseLong(f[1]));
            }
            touch(f[0]);
        }

        public String remove(String key) {
            devices.remove(key);
            String old = records.remove(key);
            if (old != null) {
                touch(key.split(",")[0]);
            }
            return old;
        }

        void touch(String type) {
            if (type.equals("SCENE")) {
                sceneStamp = stamp();
            } else if (!type.equals("BIND")) {
                dbStamp = stamp();
            }
        }

        String[] dev(String key) {
            String[] s = devices.get(key);
            if (s == null) {
                s = new String[9];
                Arrays.fill(s, key.startsWith("METER,") ? "00000000" : "0");
                if (key.startsWith("SPD,")) {
                    s[2] = "10";
                    s[3] = "4";
                }
                devices.put(key, s);
            }
            return s;
        }

        List<String> rows(String... types) {
            List<String> list = new ArrayList<>();
            for (String r : records.values()) {
                if (Arrays.asList(types).contains(r.split(",")[0])) {
                    list.add(r);
                }
            }
            return list;
        }
    }

    /** A reply with a non-zero code. */
    static class Err extends RuntimeException {
        final String code, zh, en;

        Err(String code, String zh, String en) {
            super(en);
            this.code = code;
            this.zh = zh;
            this.en = en;
        }
    }

    static final Map<String, Host> HOSTS = new LinkedHashMap<>();
    static final Set<String> CAMERAS = new HashSet<>();
    static final Map<String, List<String>> RECEIVED = new HashMap<>();
    static String[] update;
    static HttpServer server;

    // ---- API for tests ----

    /**
     * Starts on 127.0.0.1:port with accounts given as lines of hosts.txt:
     * "user password hostid type hw sw [lockpassword]", "camera <id>", "update <versionCode> <url>".
     */
    public static void start(int port, List<String> lines) throws IOException {
        stop();
        synchronized (StandInServer.class) {
            HOSTS.clear();
            CAMERAS.clear();
            RECEIVED.clear();
            update = null;
            for (String line : lines) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                if (w[0].equals("camera")) {
                    CAMERAS.add(w[1]);
                } else if (w[0].equals("update")) {
                    update = w;
                } else {
                    HOSTS.put(w[2], new Host(w[0], w[1], w[2], w[3], w[4], w[5], w.length > 6 ? w[6] : w[1]));
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    /** Stops outside the lock that handle takes, so a request in flight can finish. */
    public static void stop() {
        HttpServer old;
        synchronized (StandInServer.class) {
            old = server;
            server = null;
        }
        if (old != null) {
            old.stop(0);
        }
    }

    /** The port of the "ekong.server" setting (default http://127.0.0.1:8088). */
    public static int settingPort() {
        return URI.create(System.getProperty("ekong.server", "http://127.0.0.1:8088")).getPort();
    }

    /** The params of every request to path ("/main", "/single"), or the channel ids sent to "/log". */
    public static synchronized List<String> received(String path) {
        List<String> list = RECEIVED.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static synchronized Host host(String hostid) {
        return HOSTS.get(hostid);
    }

    /** A sensor of the host is triggered: data (",data_one" for WSP_2) is what READ,WIRE learns. */
    public static synchronized void sensorSignal(String hostid, String data) {
        HOSTS.get(hostid).signals.add(data);
    }

    /** Args: [port] [hosts file]; default port from the setting, default file stubs/server/hosts.txt. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        String file = args.length > 1 ? args[1] : "stubs/server/hosts.txt";
        start(port, Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        System.out.println("StandInServer on 127.0.0.1:" + port + " with " + HOSTS.keySet());
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (StandInServer.class) {
            if (path.equals("/log")) {
                record(path, form.get("channelid"));
                out.put("code", "0");
                out.put("msg", "ok");
                out.put("data", update == null ? "" : "update;" + form.get("appid") + ";" + update[1] + ";" + form.get("brand") + ";" + update[2]);
            } else if (path.equals("/main") || path.equals("/single")) {
                String p = form.get("params") == null ? "" : form.get("params");
                record(path, p);
                try {
                    String data = reply(path.equals("/single"), form, p);
                    out.put("code", "0");
                    // SingleInfo reads the STATUS hex from msg, SingleDevice from data
                    out.put("msg", p.equals("STATUS") ? data : "ok");
                    out.put("data", data);
                } catch (Err e) {
                    out.put("code", e.code);
                    out.put("msg", "en".equals(form.get("lang")) ? e.en : e.zh);
                    out.put("data", "");
                } catch (RuntimeException e) {
                    out.put("code", "5");
                    out.put("msg", "en".equals(form.get("lang")) ? "bad request" : "请求格式错误");
                    out.put("data", "");
                }
                if (path.equals("/single")) {
                    out.put("command", p);
                }
            }
        }
        System.out.println("StandInServer " + path + " " + form.get("params") + " -> " + out.get("code") + " " + out.get("data"));
        byte[] body = new GsonBuilder().disableHtmlEscaping().create().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(out.isEmpty() ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void record(String path, String value) {
        List<String> list = RECEIVED.get(path);
        if (list == null) {
            RECEIVED.put(path, list = new ArrayList<>());
        }
        list.add(value);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    static String reply(boolean single, Map<String, String> form, String p) {
        String[] f = p.split(",", -1);
        if (f[0].equals("LOGIN")) {
            for (Host h : HOSTS.values()) {
                if (h.user.equals(at(f, 2)) && h.password.equals(at(f, 3))) {
                    if (single && !h.single) {
                        throw new Err("2", "不是单台设备主机", "not a single-device host");
                    }
                    return "LOGIN," + h.hostid + ",OK";
                }
            }
            throw new Err("1", "用户名或密码错误", "wrong user name or password");
        }
        Host h = HOSTS.get(f[0].equals("GETINFOR") ? at(f, 2) : form.get("hostid"));
        if (h == null) {
            throw new Err("2", "主机不存在", "unknown host");
        }
        return single ? single(h, p, 0) : command(h, form, p, 0);
    }

    static String at(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    static long lastStamp;

    /** A change stamp: milliseconds, never the same twice. */
    static synchronized String stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return String.valueOf(lastStamp);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- MainURL ----

    static String command(Host h, Map<String, String> form, String p, int depth) {
        String[] f = p.split(",", -1);
        switch (f[0]) {
            case "GETINFOR":
                return h.password.equals(at(f, 3)) ? "GETINFOR," + f[1] + "," + h.hostid + "," + h.user : "GETINFOR," + f[1] + ",ERROR";
            case "LOGINOUT":
                if (!h.user.equals(at(f, 2)) || !h.password.equals(at(f, 3))) {
                    throw new Err("1", "用户名或密码错误", "wrong user name or password");
                }
                return "LOGINOUT," + f[1] + ",OK";
            case "SETUSER":
                boolean taken = false;
                for (Host o : HOSTS.values()) {
                    taken |= o != h && o.user.equals(f[3]);
                }
                if (!h.password.equals(at(f, 4)) || !h.user.equals(f[2]) || taken) {
                    return "SETUSER," + f[1] + "," + f[3] + ",ERROR";
                }
                h.user = f[3];
                // The name comes back as text: the app stores strtounicode of it.
                StringBuilder name = new StringBuilder();
                for (int i = 0; i + 4 <= f[3].length(); i += 4) {
                    name.append((char) Integer.parseInt(f[3].substring(i, i + 4), 16));
                }
                return "SETUSER," + f[1] + "," + name + ",OK";
            case "SET":
                if (!h.password.equals(f[2])) {
                    return "SET," + f[1] + ",ERROR";
                }
                h.password = f[3];
                return "SET," + f[1] + ",OK";
            case "ID_CHK":
                return "ID_CHK," + (CAMERAS.contains(f[2]) ? "OK" : "ERROR");
            case "REGISTER":
                return p + ",START";
            case "STUDY":
                h.learned.add(f[1] + "," + f[2] + "," + at(f, 3));
                return "STUDY," + f[1] + ",OK";
            case "ADD":
                if (f[1].equals("WSP") || f[1].equals("WSP_2")) {
                    h.pendingWire = f;
                    return "ADD," + f[1] + ",START";
                }
                h.add(p.substring(4));
                return "ADD," + f[1] + "," + (f[1].equals("RF1") ? "START" : "OK");
            case "DEL":
                return "DEL," + f[1] + "," + (h.remove(f[1] + "," + f[2]) != null ? "OK" : "ERROR");
            case "READ":
                return read(h, f);
            case "CONTROL":
                return control(h, form, f, depth);
        }
        throw new Err("4", "未知命令", "unknown command");
    }

    static String read(Host h, String[] f) {
        switch (f[1]) {
            case "INF_HOST":
                return "READ,INF_HOST," + h.hostid + "," + h.type + "," + h.hw + "," + h.sw + "," + h.user + "," + h.maxid
                        + "," + h.rows("BIND").size() + "," + h.rows("SCENE").size() + "," + h.dbStamp + "," + h.sceneStamp;
            case "DATABASE":
                List<String> rows = new ArrayList<>();
                for (String r : h.records.values()) {
                    if (!r.startsWith("SCENE,") && !r.startsWith("BIND,")) {
                        rows.add(r);
                    }
                }
                return page("READ,DATABASE", rows, f[2]);
            case "SCENEBASE":
                List<String> scenes = h.rows("SCENE");
                int n = Integer.parseInt(f[2]);
                return n >= 1 && n <= scenes.size() ? scenes.get(n - 1) : "SCENE,OVER";
            case "BINDBASE":
                return page("READ,BINDBASE", h.rows("BIND"), f[2]);
            case "STATEBASE":
                List<String> states = new ArrayList<>();
                for (String r : h.rows(TWOWAY.toArray(new String[0]))) {
                    String[] d = r.split(",");
                    String[] s = h.dev(d[0] + "," + d[1]);
                    states.add(d[0] + "," + d[1] + "," + at(d, 3) + "," + at(d, 4) + "," + s[1] + (d[0].equals("SPD") ? "," + s[2] + "," + s[3] : ""));
                }
                return page("READ,STATEBASE", states, f[2]);
            case "MAXID":
                return "READ,MAXID," + at(f, 2) + "," + h.maxid;
            case "WIRE":
                if (h.pendingWire == null || h.signals.isEmpty()) {
                    return "READ,WIRE,NULL";
                }
                String[] w = h.pendingWire;
                String rec = w[1] + "," + w[2] + "," + w[3] + "," + w[4] + "," + w[5] + "," + w[6] + "," + h.signals.poll();
                h.pendingWire = null;
                h.add(rec);
                return "READ,WIRE," + rec;
            case "SYS_TEM_H":
                return h.env.containsKey("temp") && h.env.containsKey("hum")
                        ? "READ,SYS_TEM_H," + h.env.get("temp") + "," + h.env.get("hum") : "READ,SYS_TEM_H,NONE_SET";
            case "SYS_RELAY":
                return "READ,SYS_RELAY," + f[2] + "," + h.dev("SYS_RELAY," + f[2])[1];
            case "HISMESSAGE":
                return "READ,HISMESSAGE," + f[2] + "," + (h.history.isEmpty() ? "0" : String.join(";", h.history));
        }
        throw new Err("4", "未知命令", "unknown command");
    }

    /** Page n (from 1) of PAGE rows joined by ";", or OVER past the end. */
    static String page(String head, List<String> rows, String n) {
        int from = (Integer.parseInt(n) - 1) * PAGE;
        if (from < 0 || from >= rows.size()) {
            return head + "," + n + ",OVER";
        }
        return head + "," + n + "," + String.join(";", rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    static String control(Host h, Map<String, String> form, String[] f, int depth) {
        String t = f[1];
        if (t.equals("SYS_RELAY")) {
            h.dev("SYS_RELAY," + f[2])[1] = f[3];
            return "CONTROL,SYS_RELAY," + f[2] + ",OK";
        }
        if (t.equals("SYS_LOCK")) {
            return "CONTROL,SYS_LOCK," + f[2] + "," + (h.lock.equals(at(f, 3)) ? "OK" : "ERROR");
        }
        String key = t + "," + at(f, 2);
        String rec = h.records.get(key);
        boolean echo = BUS.contains(t) || t.equals("SPD");
        if (rec == null && t.equals("RGB")) {
            // Field 4 is not "0": the strip does not exist.
            return "CONTROL,RGB," + f[2] + "," + at(f, 3) + ",ERROR";
        }
        if (rec == null) {
            return echo ? String.join(",", f) + ",ERROR" : "CONTROL,ERROR";
        }
        if (t.equals("SCENE")) {
            runScene(h, form, rec.split(",", 4)[3], depth);
            return "CONTROL,OK";
        }
        if (t.equals("ARMSMS")) {
            h.history.add(rec.split(",")[3] + "," + now());
            return "CONTROL,OK";
        }
        String[] s = h.dev(key);
        String v = at(f, 4);
        if (BUS.contains(t)) {
            int a = Integer.parseInt(f[3]);
            if (a == 0) {
                StringBuilder b = new StringBuilder("CONTROL," + t + "," + f[2] + ",0,0,0");
                for (int i = 1; i <= (t.equals("MUS") ? 5 : 8); i++) {
                    b.append(',').append(s[i]);
                }
                return b + ",OK";
            }
            String field = null;
            for (String group : SENSOR_FIELDS.split(";")) {
                if (group.startsWith(t + ":")) {
                    for (String m : group.substring(t.length() + 1).split(",")) {
                        if (m.startsWith(a + "=")) {
                            field = m.substring(m.indexOf('=') + 1);
                        }
                    }
                }
            }
            if (field != null) {
                s[Integer.parseInt(field) - 5] = v;
            } else if (t.equals("MUS") && a == 5 && (v.equals("2") || v.equals("3"))) {
                s[2] = String.valueOf(Math.max(0, Integer.parseInt(s[2]) + (v.equals("2") ? 1 : -1)));
            } else if (a >= 1 && a <= 8) {
                s[a] = v;
            }
            return "CONTROL," + t + "," + f[2] + "," + f[3] + "," + v + ",OK";
        }
        if (t.equals("RGB")) {
            // 1 off, 2 on, 3 brightness, 4 colour, 5..8 red/green/blue/white, 9..12 effects; 0 reads
            int code = Integer.parseInt(f[3]);
            if (code == 1 || code == 2) {
                s[1] = code == 2 ? "1" : "0";
            } else if (code == 3) {
                s[2] = v;
            } else if (code == 4) {
                s[3] = at(f, 5);
                s[4] = at(f, 6);
                s[5] = at(f, 7);
            } else if (code >= 5 && code <= 8) {
                System.arraycopy(new String[][]{{"255", "0", "0"}, {"0", "255", "0"}, {"0", "0", "255"}, {"255", "255", "255"}}[code - 5], 0, s, 3, 3);
            } else if (code >= 9) {
                s[6] = f[3];
            }
            return "CONTROL,RGB," + f[2] + "," + f[3] + ",0," + s[1] + "," + s[2] + "," + s[3] + "," + s[4] + "," + s[5] + ",OK";
        }
        if (t.equals("SPD")) {
            // 1 off, 2 on, 3 brightness, 4..6 white/neutral/yellow with brightness
            int cmd = Integer.parseInt(f[3]);
            if (cmd == 1 || cmd == 2) {
                s[1] = cmd == 2 ? "1" : "0";
            }
            if (cmd >= 3 && cmd <= 6 && v.matches("\\d+")) {
                s[2] = v;
            }
            if (cmd >= 4 && cmd <= 6) {
                s[3] = f[3];
            }
            return "CONTROL,SPD," + f[2] + "," + f[3] + "," + v + ",0," + s[2] + "," + s[1] + "," + s[3] + ",OK";
        }
        s[1] = f[f.length - 1];
        return "CONTROL,OK";
    }

    /** Runs the entries of a scene content "/PL,3,1/,/DELAY,5/" on the host. */
    static void runScene(Host h, Map<String, String> form, String content, int depth) {
        if (depth > 4) {
            return;
        }
        for (String e : content.split("/")) {
            String[] g = e.split(",");
            try {
                if (g[0].equals("HOST") && HOSTS.containsKey(g[1])) {
                    command(HOSTS.get(g[1]), form, e.substring(e.indexOf(',', 5) + 1), depth + 1);
                } else if (g[0].equals("BIND") && h.records.containsKey("BIND," + g[1])) {
                    String b = h.records.get("BIND," + g[1]);
                    h.add(b.substring(0, b.lastIndexOf(',') + 1) + g[2]);
                } else if (!e.isEmpty() && !e.equals(",") && !g[0].equals("DELAY") && !g[0].equals("CHANGEBIND")) {
                    command(h, form, "CONTROL," + e, depth + 1);
                }
            } catch (RuntimeException ignored) {
                // an entry the host cannot run is skipped
            }
        }
    }

    // ---- SingleMainURL ----

    static String single(Host h, String p, int depth) {
        String[] f = p.split(",", -1);
        String rec;
        switch (f[0]) {
            case "STATUS":
                return status(h);
            case "READ":
                if (f[1].equals("ALLDATABASE")) {
                    StringBuilder b = new StringBuilder("\"TYPE," + h.type + ";HARD," + h.hw + ";SOFT," + h.sw);
                    for (String r : h.rows("CHN", "AC", "TIMER")) {
                        b.append(';').append(r);
                    }
                    return b + "\"";
                } else if (f[1].equals("ALLSCENEBASE")) {
                    List<String> scenes = h.rows("SCENE");
                    return scenes.isEmpty() ? "READ,ALLSCENEBASE,OK" : "\"" + String.join("/;", scenes) + "\"";
                } else if (f[1].equals("ALLSMSBASE")) {
                    List<String> sms = new ArrayList<>();
                    for (String r : h.rows("SMS")) {
                        sms.add(r.split(",", 3)[2]);
                    }
                    return sms.isEmpty() ? "READ,ALLSMSBASE,OK" : "\"SMS," + String.join(",", sms) + "\"";
                }
                break;
            case "OPEN":
            case "CLOSE":
                if (f[1].equals("CHN")) {
                    h.dev("CHN," + chn(f[2]))[1] = f[0].equals("OPEN") ? "1" : "0";
                    return p + ",OK";
                }
                rec = find(h, "SMS," + f[2]);
                h.history.add(rec.split(";", 4)[3] + "," + now());
                return p + ",OK";
            case "AC":
                find(h, "AC," + f[1]);
                String[] s = h.dev("AC," + f[1]);
                if (f[2].equals("10") || f[2].equals("11")) {
                    s[1] = f[2].equals("10") ? "1" : "0";
                } else {
                    s[2] = f[2];
                }
                return p + ",OK";
            case "SCENE":
                rec = find(h, "SCENE," + f[2]);
                if (depth < 4) {
                    for (String action : rec.substring(rec.indexOf(",/") + 2).split(";", 4)[3].split(";")) {
                        if (!action.isEmpty() && !action.startsWith("DELAY")) {
                            try {
                                single(h, action, depth + 1);
                            } catch (RuntimeException ignored) {
                                // an action the host cannot run is skipped
                            }
                        }
                    }
                }
                return p + ",OK";
            case "NAME":
                if (f[1].equals("HOST")) {
                    h.user = f[3];
                } else {
                    h.add("CHN," + chn(f[2]) + "," + f[3]);
                }
                return p + ",OK";
            case "PASSWORD":
                if (!h.password.equals(f[1])) {
                    throw new Err("1", "密码错误", "wrong password");
                }
                h.password = f[2];
                return p + ",OK";
            case "ADD":
                String item = p.substring(f[1].length() + 5);
                if (f[1].equals("SCENE")) {
                    String rest = item.substring(item.indexOf(':') + 1);
                    h.add("SCENE," + rest.split(";")[0] + "," + item.substring(0, item.indexOf(':')) + ",/" + rest);
                } else if (f[1].equals("SMS")) {
                    h.add("SMS," + item.substring(item.indexOf(':') + 1).split(";")[0] + "," + item);
                } else if (f[1].equals("TIMER")) {
                    String[] g = p.replace(":", ",").split(",");
                    h.add("TIMER," + g[3] + "," + g[2] + "," + g[4] + "," + g[5] + "," + g[6] + "," + g[7] + "," + g[8] + "," + g[9]);
                } else if (f[1].equals("AC")) {
                    h.add("AC," + f[2] + "," + f[3]);
                } else {
                    break;
                }
                return p + ",OK";
            case "DELETE":
                find(h, f[1] + "," + f[2]);
                h.remove(f[1] + "," + f[2]);
                return p + ",OK";
        }
        throw new Err("4", "未知命令", "unknown command");
    }

    static String find(Host h, String key) {
        String rec = h.records.get(key);
        if (rec == null) {
            throw new Err("3", "不存在", "no such item");
        }
        return rec;
    }

    static int chn(String s) {
        int c = Integer.parseInt(s);
        if (c < 1 || c > CHANNELS) {
            throw new Err("3", "通道号无效", "no such channel");
        }
        return c;
    }

    /**
     * 138 hex digits: versions x10, task result, armed, channel bits (channel c = bit (c-1)%8 of byte
     * (c-1)/8 from hex 24), temperature and humidity x10, lux, CO2, meter state, V/A/kW/kWh float
     * bits, water meter state and water x100.
     */
    static String status(Host h) {
        StringBuilder b = new StringBuilder(hex(ver(h.hw), 1) + hex(ver(h.sw), 1) + "00" + hex(env(h, "armed", 0), 1) + "0000000000000000");
        for (int k = 0; k < CHANNELS / 8; k++) {
            int v = 0;
            for (int j = 0; j < 8; j++) {
                String[] s = h.devices.get("CHN," + (8 * k + j + 1));
                v |= s != null && s[1].equals("1") ? 1 << j : 0;
            }
            b.append(hex(v, 1));
        }
        b.append(hex(env(h, "temp", 0) * 10, 2)).append(hex(env(h, "hum", 0) * 10, 2)).append(hex(env(h, "lux", 0), 2))
                .append(hex(env(h, "co2", 0), 2)).append("00000000").append(hex(env(h, "meter", 2), 1));
        for (String k : new String[]{"V", "A", "kW", "kWh"}) {
            b.append(String.format("%08X", Float.floatToIntBits((float) env(h, k, 0))));
        }
        return b.append(hex(env(h, "waterstate", 2), 1)).append(hex(env(h, "water", 0) * 100, 4)).toString();
    }

    static double env(Host h, String key, double def) {
        return h.env.containsKey(key) ? Double.parseDouble(h.env.get(key)) : def;
    }

    static String hex(double v, int bytes) {
        long mask = (1L << (8 * bytes)) - 1;
        return String.format("%0" + (2 * bytes) + "X", Math.round(v) & mask);
    }

    /** "V3.06" -> 31 (tenths). */
    static int ver(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.replaceAll("[^0-9.]", "")) * 10);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
