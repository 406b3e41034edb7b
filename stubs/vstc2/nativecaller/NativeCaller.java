// Stand-in for the vstc2 P2P camera SDK (vstc2.nativecaller.NativeCaller): the cameras are kept in
// memory, every command is handled on one "device" thread and answered through Callback.
package vstc2.nativecaller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NativeCaller {

    public static final int STATUS_ONLINE = 0, STATUS_OFFLINE = 1, STATUS_WRONG_PWD = 2;
    /** Parameter groups. Keys: WIFI ssid,key; USER user,pwd; SDCARD total,free (MB),record 1/0;
     *  ALARM motion 1/0,sensitivity 1-10; STATUS sysver,newver; RECORDS file name -> size in bytes. */
    public static final int PARAM_WIFI = 0, PARAM_USER = 1, PARAM_SDCARD = 2, PARAM_ALARM = 3,
            PARAM_STATUS = 4, PARAM_RECORDS = 5;
    public static final int FRAME_W = 160, FRAME_H = 120;

    /** Answers from the cameras, called on the device thread. */
    public interface Callback {
        default void onStatus(String did, int status) {}
        default void onVideo(String did, byte[] rgb565, int width, int height) {}
        default void onAudio(String did, byte[] pcm, int len) {}
        default void onParams(String did, int type, Map<String, String> params) {}
        /** result 0 = done; for PARAM_RECORDS it is sent when a playback ends. */
        default void onResult(String did, int type, int result) {}
    }

    /** One camera in memory. A test plugs one in, e.g. Camera.plugIn("VSTC000001","admin","888888"). */
    public static class Camera {
        public volatile boolean online = true;
        public final Map<Integer, Map<String, String>> params = new HashMap<>();
        public final Map<Integer, Integer> control = new HashMap<>();
        public int pan, tilt;
        /** talkBytes counts what the phone sent while talking. */
        public volatile boolean talking;
        public long talkBytes;
        ScheduledFuture<?> video, audio, playback;
        long recordBytes, frames;
        Date streamStart;

        Camera(String user, String pwd) {
            for (int i = PARAM_WIFI; i <= PARAM_RECORDS; i++) {
                params.put(i, new TreeMap<String, String>());
            }
            params(PARAM_USER).put("user", user);
            params(PARAM_USER).put("pwd", pwd);
            params(PARAM_WIFI).put("ssid", "");
            params(PARAM_WIFI).put("key", "");
            params(PARAM_SDCARD).put("total", "8192");
            params(PARAM_SDCARD).put("free", "8192");
            params(PARAM_SDCARD).put("record", "0");
            params(PARAM_ALARM).put("motion", "0");
            params(PARAM_ALARM).put("sensitivity", "5");
            params(PARAM_STATUS).put("sysver", "1.0.0");
            params(PARAM_STATUS).put("newver", "");
        }

        public Map<String, String> params(int type) {
            return params.get(type);
        }

        public static Camera plugIn(String did, String user, String pwd) {
            Camera c = new Camera(user, pwd);
            cameras.put(did, c);
            return c;
        }
    }

    static final Map<String, Camera> cameras = new HashMap<>();
    static final Set<String> sessions = new HashSet<>();
    static final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    static final ScheduledExecutorService device = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "NativeCaller-device");
        t.setDaemon(true);
        return t;
    });

    public static void addCallback(Callback cb) {
        callbacks.add(cb);
    }

    public static void removeCallback(Callback cb) {
        callbacks.remove(cb);
    }

    /** Runs cmd on the device thread when did has an open session. */
    private static int session(String did, java.util.function.Consumer<Camera> cmd) {
        device.execute(() -> {
            Camera c = cameras.get(did);
            if (c != null && c.online && sessions.contains(did)) {
                cmd.accept(c);
            }
        });
        return 0;
    }

    public static int StartPPPP(String did, String user, String pwd) {
        device.execute(() -> {
            Camera c = cameras.get(did);
            int status = STATUS_OFFLINE;
            if (c != null && c.online) {
                if (c.params(PARAM_USER).get("user").equals(user) && c.params(PARAM_USER).get("pwd").equals(pwd)) {
                    sessions.add(did);
                    status = STATUS_ONLINE;
                } else {
                    status = STATUS_WRONG_PWD;
                }
            }
            for (Callback cb : callbacks) cb.onStatus(did, status);
        });
        return 0;
    }

    public static int StopPPPP(String did) {
        device.execute(() -> {
            Camera c = cameras.get(did);
            if (c != null) {
                stopStream(c);
                if (c.audio != null) c.audio.cancel(false);
                if (c.playback != null) c.playback.cancel(false);
                c.audio = null;
                c.playback = null;
            }
            sessions.remove(did);
        });
        return 0;
    }

    public static int StartPPPPLivestream(String did) {
        return session(did, c -> {
            if (c.video != null) return;
            c.streamStart = new Date();
            c.recordBytes = 0;
            c.video = device.scheduleAtFixedRate(() -> {
                byte[] f = frame(c);
                if ("1".equals(c.params(PARAM_SDCARD).get("record"))) c.recordBytes += f.length;
                for (Callback cb : callbacks) cb.onVideo(did, f, FRAME_W, FRAME_H);
            }, 0, 200, TimeUnit.MILLISECONDS);
        });
    }

    public static int StopPPPPLivestream(String did) {
        device.execute(() -> {
            Camera c = cameras.get(did);
            if (c != null) stopStream(c);
        });
        return 0;
    }

    /** Ends the live stream; what was recorded goes to the SD card as one file. */
    private static void stopStream(Camera c) {
        if (c.video == null) return;
        c.video.cancel(false);
        c.video = null;
        Map<String, String> sd = c.params(PARAM_SDCARD);
        long free = Long.parseLong(sd.get("free"));
        long mb = (c.recordBytes + (1 << 20) - 1) >> 20;
        if (c.recordBytes > 0 && mb <= free) {
            c.params(PARAM_RECORDS).put(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(c.streamStart) + ".h264",
                    String.valueOf(c.recordBytes));
            sd.put("free", String.valueOf(free - mb));
        }
    }

    /** A moving test picture, shifted by the PTZ position. */
    private static byte[] frame(Camera c) {
        byte[] f = new byte[FRAME_W * FRAME_H * 2];
        long n = c.frames++;
        for (int y = 0; y < FRAME_H; y++) {
            for (int x = 0; x < FRAME_W; x++) {
                int p = (int) (((x + c.pan * 8 + n) & 31) << 11 | ((y + c.tilt * 8) & 63) << 5 | 16);
                f[(y * FRAME_W + x) * 2] = (byte) p;
                f[(y * FRAME_W + x) * 2 + 1] = (byte) (p >> 8);
            }
        }
        return f;
    }

    /** cmd 0 up, 2 down, 4 left, 6 right. */
    public static int PPPPPTZControl(String did, int cmd) {
        return session(did, c -> {
            if (cmd == 0) c.tilt++;
            else if (cmd == 2) c.tilt--;
            else if (cmd == 4) c.pan--;
            else if (cmd == 6) c.pan++;
        });
    }

    public static int PPPPCameraControl(String did, int param, int value) {
        return session(did, c -> c.control.put(param, value));
    }

    /** 8 kHz mono PCM16 from the camera microphone (a 400 Hz tone), 40 ms per block. */
    public static int PPPPStartAudio(String did) {
        return session(did, c -> {
            if (c.audio != null) return;
            final int[] sample = {0};
            c.audio = device.scheduleAtFixedRate(() -> {
                byte[] pcm = new byte[640];
                for (int i = 0; i < 320; i++, sample[0]++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample[0] / 8000.0));
                    pcm[2 * i] = (byte) s;
                    pcm[2 * i + 1] = (byte) (s >> 8);
                }
                for (Callback cb : callbacks) cb.onAudio(did, pcm, pcm.length);
            }, 0, 40, TimeUnit.MILLISECONDS);
        });
    }

    public static int PPPPStopAudio(String did) {
        return session(did, c -> {
            if (c.audio != null) c.audio.cancel(false);
            c.audio = null;
        });
    }

    public static int PPPPStartTalk(String did) {
        return session(did, c -> {
            c.talking = true;
            c.talkBytes = 0;
        });
    }

    public static int PPPPTalkAudioData(String did, byte[] pcm, int len) {
        return session(did, c -> {
            if (c.talking) c.talkBytes += len;
        });
    }

    public static int PPPPStopTalk(String did) {
        return session(did, c -> c.talking = false);
    }

    public static int PPPPGetParams(String did, int type) {
        return session(did, c -> {
            Map<String, String> copy = new TreeMap<>(c.params(type));
            for (Callback cb : callbacks) cb.onParams(did, type, copy);
        });
    }

    /** Only keys the group already has are taken. */
    public static int PPPPSetParams(String did, int type, Map<String, String> values) {
        return session(did, c -> {
            int result = c.params(type).keySet().containsAll(values.keySet()) ? 0 : -1;
            if (result == 0) c.params(type).putAll(values);
            for (Callback cb : callbacks) cb.onResult(did, type, result);
        });
    }

    public static int PPPPFormatSD(String did) {
        return session(did, c -> {
            Map<String, String> sd = c.params(PARAM_SDCARD);
            int result = sd.get("total").equals("0") ? -1 : 0;
            c.params(PARAM_RECORDS).clear();
            sd.put("free", sd.get("total"));
            for (Callback cb : callbacks) cb.onResult(did, PARAM_SDCARD, result);
        });
    }

    /** Installs STATUS newver when the camera has one. */
    public static int PPPPUpgrade(String did) {
        return session(did, c -> {
            Map<String, String> st = c.params(PARAM_STATUS);
            int result = st.get("newver").equals("") ? -1 : 0;
            if (result == 0) {
                st.put("sysver", st.get("newver"));
                st.put("newver", "");
            }
            for (Callback cb : callbacks) cb.onResult(did, PARAM_STATUS, result);
        });
    }

    /** Plays a recorded file as frames until its bytes are used up. */
    public static int PPPPStartPlayback(String did, String file) {
        return session(did, c -> {
            if (c.playback != null) c.playback.cancel(false);
            String size = c.params(PARAM_RECORDS).get(file);
            if (size == null) {
                for (Callback cb : callbacks) cb.onResult(did, PARAM_RECORDS, -1);
                return;
            }
            final long[] left = {Long.parseLong(size)};
            c.playback = device.scheduleAtFixedRate(() -> {
                if (left[0] <= 0) {
                    c.playback.cancel(false);
                    c.playback = null;
                    for (Callback cb : callbacks) cb.onResult(did, PARAM_RECORDS, 0);
                    return;
                }
                byte[] f = frame(c);
                left[0] -= f.length;
                for (Callback cb : callbacks) cb.onVideo(did, f, FRAME_W, FRAME_H);
            }, 0, 200, TimeUnit.MILLISECONDS);
        });
    }

    public static int PPPPStopPlayback(String did) {
        return session(did, c -> {
            if (c.playback != null) c.playback.cancel(false);
            c.playback = null;
        });
    }
}
