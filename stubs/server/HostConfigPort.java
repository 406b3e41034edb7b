// Stand-in for the host's Wi-Fi config port (192.168.4.1:9999 on the host's own hotspot), which
// controller/DeviceWifiConifg writes one config line to and reads nothing back from.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HostConfigPort {

    static final String HEAD = "EKONG,";
    static final String FIXED = ",0000000000,wificonfig,";

    /** One line received: "EKONG,<length>,0000000000,wificonfig,<ssid>,<password>,<checksum>". */
    public static class Config {
        public final String line, ssid, password;
        public final boolean valid;

        Config(String line, String ssid, String password, boolean valid) {
            this.line = line;
            this.ssid = ssid;
            this.password = password;
            this.valid = valid;
        }
    }

    static ServerSocket socket;
    static final List<Config> RECEIVED = new ArrayList<>();

    /** Listens on 127.0.0.1:port (the app's port is 9999). */
    public static synchronized void start(int port) throws IOException {
        stop();
        RECEIVED.clear();
        final ServerSocket s = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        socket = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try (Socket c = s.accept()) {
                        Config config = check(new String(StandInServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
                        System.out.println("HostConfigPort " + (config.valid ? "ok " : "rejected ") + config.line);
                        synchronized (HostConfigPort.class) {
                            RECEIVED.add(config);
                        }
                    } catch (IOException e) {
                        // closed by stop(), or the app dropped the connection
                    }
                }
            }
        }, "HostConfigPort");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }

    public static synchronized List<Config> received() {
        return new ArrayList<>(RECEIVED);
    }

    /**
     * As DeviceWifiConifg builds it: the length field is the whole line's length in 4 digits, and
     * the checksum is the sum of the chars of everything before it, taken with length "0000", mod 10000.
     */
    static Config check(String line) {
        int last = line.lastIndexOf(',');
        int prev = last > 0 ? line.lastIndexOf(',', last - 1) : -1;
        if (!line.startsWith(HEAD) || !line.startsWith(FIXED, HEAD.length() + 4) || prev < HEAD.length() + 4 + FIXED.length()) {
            return new Config(line, "", "", false);
        }
        String body = HEAD + "0000" + line.substring(HEAD.length() + 4, last + 1);
        int sum = 0;
        for (char ch : body.toCharArray()) {
            sum += ch;
        }
        boolean valid = line.substring(HEAD.length(), HEAD.length() + 4).equals(String.format("%04d", line.length()))
                && line.substring(last + 1).equals(String.valueOf(sum % 10000));
        return new Config(line, line.substring(HEAD.length() + 4 + FIXED.length(), prev), line.substring(prev + 1, last), valid);
    }
}
