/*
 * Stand-in for the app's backend (the sdk.php service at HttpCom's hosts), which can't be had here.
 * A small HTTP server on loopback: its accounts come from accounts.tsv and its offers from
 * settings.properties beside it, and all that changes is kept in memory. The app reaches it
 * through the JVM's proxy settings (http.proxyHost and https.proxyHost=127.0.0.1, http.proxyPort
 * and https.proxyPort=<port>), so each request names the app's own URL, and this server routes by
 * that URL's path. On that port it is a proxy: a CONNECT opens a tunnel to its HTTPS side, whose
 * key the JDK's keytool makes once a run for HttpCom's hosts; any other request goes on to its
 * HTTP side. Bodies of the calls the app makes with HttpUtils.POST(..., true) are base64 of JSON
 * both ways; the rest are plain.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    public static class Account {
        public String uid, account, password, phone, nickname, icon, imei, token;
        public int protect;
    }

    private static final List<String> PLAIN = Arrays.asList("splash", "share", "tui", "about", "get_help", "feedback");
    private static final String LOGIN_PATH = "/sdk.php/OTP/scan_login/";

    private final List<Account> accounts = new ArrayList<>();
    public final Properties settings = new Properties();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** Paths of the sdk.php calls that came over plain HTTP. */
    public final List<String> plain = new CopyOnWriteArrayList<>();
    private final List<Socket> relayed = new CopyOnWriteArrayList<>();
    private static SSLContext tls;
    private final SecureRandom random = new SecureRandom();
    private final String partner = hex(8);
    private final String key = hex(16);
    private final byte[] placeholder;
    private HttpServer server;
    private HttpsServer secure;
    private ServerSocket proxy;

    public Backend() throws IOException {
        try (BufferedReader in = reader("accounts.tsv")) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t", -1);
                Account a = new Account();
                a.uid = f[0];
                a.account = f[1];
                a.password = f[2];
                a.phone = f[3];
                a.nickname = f[4];
                a.icon = f[5];
                a.protect = Integer.parseInt(f[6]);
                a.imei = f[7];
                a.token = f[8];
                accounts.add(a);
            }
        }
        try (BufferedReader in = reader("settings.properties")) {
            settings.load(in);
        }
        try (InputStream in = Backend.class.getResourceAsStream("placeholder.png")) {
            placeholder = in.readAllBytes();
        }
    }

    private static BufferedReader reader(String name) {
        return new BufferedReader(new InputStreamReader(Backend.class.getResourceAsStream(name), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + port + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + port + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port);
    }

    /** Starts on the port (0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        secure.start();
        proxy = new ServerSocket(port, 50, loopback);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    relayed.add(client);
                    daemon(() -> relay(client));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.out.println("scan-login URL: " + newLoginUrl());
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
            for (Socket s : relayed) {
                s.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        server.stop(0);
        secure.stop(0);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run);
        t.setDaemon(true);
        t.start();
    }

    /** Reads the request head: CONNECT gets a tunnel to the HTTPS side, the rest go on to the HTTP side. */
    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            HttpServer to = connect ? secure : server;
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), to.getAddress().getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    s.getOutputStream().write(head.toByteArray());
                }
                daemon(() -> pipe(s, c));
                pipe(c, s);
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            relayed.remove(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            Path dir = Files.createTempDirectory("backend");
            Path store = dir.resolve("tls.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12",
                        "-storepass", "backend", "-alias", "backend", "-keyalg", "EC", "-validity", "3650",
                        "-dname", "CN=sdk-host.example", "-ext", "SAN=dns:a2.sdk-host.example,dns:yun.sdk-host.example")
                        .inheritIO().start();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, "backend".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "backend".toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
            } catch (InterruptedException | GeneralSecurityException e) {
                throw new IOException(e);
            } finally {
                Files.deleteIfExists(store);
                Files.delete(dir);
            }
        }
        return tls;
    }

    /** The last SMS code sent to the phone, as the SMS would have shown it. */
    public String code(String phone) {
        return codes.get(phone);
    }

    public Account account(String name) {
        for (Account a : accounts) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** A new login session, as a URL that a scan reads. */
    public String newLoginUrl() {
        String id = hex(8);
        logins.put(id, "");
        return settings.getProperty("host") + LOGIN_PATH + id;
    }

    /** The uid logged in through that session, "" while none is. */
    public String loggedIn(String url) {
        return logins.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!(ex instanceof HttpsExchange) && path.startsWith("/sdk.php/")) {
            plain.add(path);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/img/")) {
                send(ex, "image/png", placeholder);
            } else if (path.startsWith("/download/")) {
                send(ex, "application/vnd.android.package-archive", "security update\n".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sdk.php/OTP/new_login")) {
                String url = newLoginUrl();
                System.out.println("scan-login URL: " + url);
                send(ex, "text/plain", url.getBytes(StandardCharsets.UTF_8));
            } else {
                boolean coded = !PLAIN.contains(path.substring(path.lastIndexOf('/') + 1));
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (coded) {
                    text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
                }
                JSONObject out = answer(path, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                text = out.toString();
                if (coded) {
                    text = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
                }
                send(ex, "text/plain", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IllegalArgumentException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject in) throws JSONException {
        if (path.startsWith(LOGIN_PATH)) {
            String id = path.substring(LOGIN_PATH.length());
            Account a = byToken(in.optString("token"));
            if (!logins.containsKey(id) || a == null) {
                return status(-1);
            }
            logins.put(id, a.uid);
            return status(1);
        }
        Account a;
        switch (path) {
            case "/sdk.php/OTPLogin/login":
                a = account(in.optString("account"));
                if (a == null || !a.password.equals(in.optString("password"))) {
                    return refuse("账号或密码错误");
                }
                if (!a.imei.isEmpty() && !a.imei.equals(in.optString("IMEI"))) {
                    return status(2).put("return_msg", "该账号已在其他设备绑定").put("phone", a.phone);
                }
                return status(1).put("return_msg", "验证成功").put("phone", a.phone);
            case "/sdk.php/OTPLogin/check_phone":
                return byPhone(in.optString("phone")) == null ? status(1) : refuse("该手机号已绑定其他账号");
            case "/sdk.php/OTPLogin/send_sms":
                String phone = in.optString("phone");
                if (phone.isEmpty()) {
                    return refuse("手机号为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return status(1).put("return_msg", "验证码已发送");
            case "/sdk.php/OTPLogin/OTPBind":
                a = account(in.optString("account"));
                if (!codeRight(in)) {
                    return refuse("验证码错误");
                }
                if (a == null || !a.password.equals(in.optString("password"))) {
                    return refuse("账号或密码错误");
                }
                if (a.phone.isEmpty()) {
                    a.phone = in.optString("phone");
                }
                a.imei = in.optString("IMEI");
                a.token = hex(16);
                return user(a, "绑定成功");
            case "/sdk.php/OTPLogin/OTPUnBind":
                a = byPhone(in.optString("phone"));
                if (!codeRight(in)) {
                    return refuse("验证码错误");
                }
                if (a == null) {
                    return refuse("该手机号没有绑定账号");
                }
                if (a.imei.equals(in.optString("IMEI"))) {
                    a.imei = "";
                    a.token = "";
                    return user(a, "解绑成功");
                }
                a.imei = in.optString("IMEI");
                a.token = hex(16);
                return user(a, "绑定成功");
            case "/sdk.php/OTPLogin/check_pkey":
                a = account(in.optString("account"));
                return status(a != null && a.imei.equals(in.optString("IMEI")) ? 1 : 2);
            case "/sdk.php/OTP/change_status":
                a = byToken(in.optString("token"));
                if (a == null) {
                    return refuse("登录已失效");
                }
                a.protect = 1 - a.protect;
                return status(1).put("protect_status", a.protect);
            case "/sdk.php/OTP/TimeCalibration":
                a = byToken(in.optString("token"));
                if (a == null) {
                    return refuse("登录已失效");
                }
                long offset;
                try {
                    offset = (new SimpleDateFormat("yyyyMMddHHmmss").parse(in.optString("time")).getTime()
                            - System.currentTimeMillis()) / 1000;
                } catch (java.text.ParseException e) {
                    return refuse("时间格式错误");
                }
                return Math.abs(offset) <= 30 ? status(1).put("return_msg", "时间准确，无需校准")
                        : refuse("手机时间相差" + offset + "秒");
            case "/sdk.php/OTP/get_partner":
                return new JSONObject().put("partner", partner).put("key", key);
            case "/sdk.php/OTP/get_ischeck":
                return status(partner.equals(in.optString("partner")) && key.equals(in.optString("key")) ? 1 : 0);
            case "/sdk.php/OTPServer/splash":
                return copy("splogo", "versio", "tel").put("url", settings.getProperty("update"));
            case "/sdk.php/OTPServer/share":
                return copy("logourl", "shareurl", "content", "title", "qrcode").put("url", settings.getProperty("tui"));
            case "/sdk.php/OTPServer/tui":
                return copy("qrcode").put("url", settings.getProperty("tui"));
            case "/sdk.php/OTPServer/about":
                return copy("otplogo", "copyright", "xieyi", "versio", "version_name");
            case "/sdk.php/OTPLogin/get_help":
                return status(1).put("url", settings.getProperty("help"));
            case "/sdk.php/OTPLogin/feedback":
                String content = in.optString("content").trim();
                if (content.isEmpty()) {
                    return refuse("内容为空");
                }
                feedback.add(content);
                System.out.println("feedback: " + content);
                return status(1);
            default:
                return null;
        }
    }

    /** The code must be the last one sent to the phone. */
    private boolean codeRight(JSONObject in) {
        return in.optString("code").equals(codes.get(in.optString("phone")));
    }

    private JSONObject user(Account a, String msg) throws JSONException {
        return status(1).put("return_msg", msg).put("uid", Integer.parseInt(a.uid)).put("protect_status", a.protect)
                .put("icon", a.icon).put("nickname", a.nickname).put("account", a.account)
                .put("token", a.token).put("phone", a.phone);
    }

    private JSONObject copy(String... names) throws JSONException {
        JSONObject out = new JSONObject();
        for (String name : names) {
            out.put(name, settings.getProperty(name));
        }
        return out;
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return status(0).put("return_msg", msg);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts) {
            if (!token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
