/*
 * Stand-in for the app's backend, which can't be had: a small HTTP + HTTPS server that answers
 * the app's API calls from in-memory state.
 */
package com.nordato.pointslife.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves, on an HTTP port and the same paths on a TLS port:
 * <ul>
 * <li>{@code /index.php?app=api&mod=M&act=A&...} (GET query, or POST form / multipart; the token
 * as oauth_token + oauth_token_secret) through the {@link Router};</li>
 * <li>{@code /index.php?app=mobile|w3g|hotel&mod=..&act=..} as plain HTML ({@link WebPages});</li>
 * <li>{@code /data/upload/<name>}: files stored from uploads.</li>
 * </ul>
 * Command line: {@code StubServer [port [tlsPort]]}, default 8080 and port+1. Tests use
 * {@link #start(int, int)}, {@link #port()}, {@link #httpsPort()}, {@link #state()}, {@link #stop()}.
 */
public final class StubServer {

    /** Name of the stored upload used as the avatar of users without one. */
    public static final String DEFAULT_AVATAR = "avatar_default.png";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final State state;
    private final Router router = new Router();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private StubServer(State state) {
        this.state = state;
        AccountHandlers.register(router);
        CommonHandlers.register(router);
        HomeHandlers.register(router);
        ServiceHandlers.register(router);
        OrderHandlers.register(router);
        MoneyHandlers.register(router);
        DemandHandlers.register(router);
        SocialHandlers.register(router);
        ProfileHandlers.register(router);
        MakerHandlers.register(router);
        ChatHandlers.register(router);
        LegacyHandlers.register(router);
        HomeHandlers.seed(state);
        ServiceHandlers.seed(state);
        SocialHandlers.seed(state);
        DemandHandlers.seed(state);
        OrderHandlers.seed(state);
        MoneyHandlers.seed(state);
        ProfileHandlers.seed(state);
        MakerHandlers.seed(state);
        ChatHandlers.seed(state);
        LegacyHandlers.seed(state);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        start(port, tlsPort);
    }

    /**
     * Loads the seed and the keystore and starts both listeners on 127.0.0.1 (a port of 0 picks a
     * free one). The bind address can be changed with -Dstubserver.host=....
     */
    public static StubServer start(int httpPort, int httpsPort) throws IOException {
        StubServer s = new StubServer(new State(State.loadSeed()));
        s.state.putUpload(DEFAULT_AVATAR, "image/png", defaultAvatar());
        s.listen(httpPort, httpsPort);
        log("listening on http://127.0.0.1:" + s.port() + " and https://127.0.0.1:" + s.httpsPort());
        return s;
    }

    private void listen(int httpPort, int httpsPort) throws IOException {
        InetAddress bind = InetAddress.getByName(System.getProperty("stubserver.host", "127.0.0.1"));
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
        http.createContext("/", new Dispatch(false));
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", new Dispatch(true));
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The server's data, e.g. {@code state().lastCode(phone)} for the SMS code just "sent". */
    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    /** Listens again, with the same state, after {@link #stop()} (a server that was down comes back). */
    public void listenAgain(int httpPort, int httpsPort) throws IOException {
        listen(httpPort, httpsPort);
        log("listening again on " + port() + " and " + httpsPort());
    }

    static void log(String line) {
        System.out.println("[stub " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + line);
        System.out.flush();
    }

    /**
     * The keystore from -Dstubserver.keystore, else stubs/server/stub.keystore or stub.keystore
     * under the working dir; password changeit.
     */
    private static SSLContext sslContext() throws IOException {
        String[] paths = {System.getProperty("stubserver.keystore"), "stubs/server/stub.keystore",
                "stub.keystore"};
        File file = null;
        for (String p : paths) {
            if (p != null && new File(p).isFile()) {
                file = new File(p);
                break;
            }
        }
        if (file == null) {
            throw new IOException("stub.keystore not found (working dir " + new File(".").getAbsolutePath()
                    + "); set -Dstubserver.keystore=<path>");
        }
        char[] pass = "changeit".toCharArray();
        try {
            KeyStore ks = null;
            for (String type : new String[]{"PKCS12", "JKS"}) {
                InputStream in = new FileInputStream(file);
                try {
                    KeyStore k = KeyStore.getInstance(type);
                    k.load(in, pass);
                    ks = k;
                    break;
                } catch (IOException e) {
                    // not this type; try the next
                } finally {
                    in.close();
                }
            }
            if (ks == null) {
                throw new IOException("cannot read keystore " + file);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("keystore " + file + ": " + e, e);
        }
    }

    /** A plain 120x120 grey-blue PNG. */
    private static byte[] defaultAvatar() throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0x9E, 0xB4, 0xC8).getRGB();
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private final class Dispatch implements HttpHandler {
        private final boolean tls;

        Dispatch(boolean tls) {
            this.tls = tls;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                Request req = Request.read(ex, tls);
                String path = req.path;
                if (path.startsWith("/data/upload/")) {
                    State.StoredFile f = state.upload(path.substring("/data/upload/".length()));
                    if (f == null) {
                        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                    } else {
                        send(ex, 200, f.contentType, f.data);
                    }
                    return;
                }
                if (!path.equals("/") && !path.equals("/index.php")) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                    return;
                }
                String app = req.app();
                if (app.equals("api") || (app.length() == 0 && req.mod().length() > 0)) {
                    JsonElement reply = router.dispatch(req, state);
                    String json = GSON.toJson(reply);
                    log(req.method + (tls ? " https " : " http ") + req.mod() + "/" + req.act() + " "
                            + req.params().keySet() + " -> " + abbreviate(json));
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
                } else {
                    log(req.method + " web " + app + " " + req.mod() + "/" + req.act());
                    send(ex, 200, "text/html; charset=utf-8", WebPages.page(req, state).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                log("error on " + ex.getRequestURI() + ": " + e);
                e.printStackTrace();
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(Router.fail("服务器错误")).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }

        private String abbreviate(String s) {
            return s.length() > 200 ? s.substring(0, 200) + "..." : s;
        }

        private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
