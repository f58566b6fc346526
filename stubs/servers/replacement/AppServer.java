package replacement;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's HTTP servers, on 127.0.0.1 (port 0: a free one):
 * <ul>
 * <li>the function-number server of com.wellebex.gmubase.network.HttpManager: POST /servlet/json?funcNo=N with the
 * parameters as a JSON body; the {@link Function} registered for N computes the answer ({"data":...}), an unknown
 * number is answered {"error_no":"-1","error_info":...}. Modules register their numbers with {@link #function};
 * 170001 (HsBadgeManager, {"src":appId}) answers the badge config of {@link #BADGES};</li>
 * <li>the analytics host of BuryingPointTool: GET /lightapp/stat.gif?userinfo=JSON&amp;appKey&amp;platform&amp;secretCode,
 * kept in {@link #stats()} and answered with a 1x1 GIF;</li>
 * <li>what web pages load and fetch: GET /web/NAME, the files of stubs/servers/replacement/web; /web/icon.png a 24x24
 * icon and /web/qr.png?text=T a QR code of T, both drawn here;</li>
 * <li>other paths (e.g. an open API) through handlers registered with {@link #path}.</li>
 * </ul>
 * Every request is kept ({@link #requests()}). The app finds it through its settings (server.url, server.stats).
 */
public class AppServer implements Closeable {

    /** A function number's answer, computed from the request's parameters. */
    public interface Function {
        JSONObject answer(JSONObject params) throws Exception;
    }

    /** Serves a path: may answer with {@link #send}. */
    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** A request as received. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** the decoded query parameters */
        public Map<String, String> params() {
            return AppServer.params(query);
        }
    }

    /** the decoded parameters of a query or form body */
    static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    public static final File WEB = new File("stubs/servers/replacement/web");
    /** the badges of the app's pages (function 170001): {"version":N,"badge_config":[{path,style,value}]} */
    public static final File BADGES = new File("stubs/servers/replacement/badges.json");

    private final HttpServer mServer;
    private final Map<String, Function> mFunctions = Collections.synchronizedMap(new LinkedHashMap<String, Function>());
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());

    public AppServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        path("/servlet/json", this::functions);
        function("170001", params -> params.optString("src").isEmpty()
                ? new JSONObject().put("error_no", "-2").put("error_info", "src is missing")
                : new JSONObject().put("data", new JSONObject(new String(Files.readAllBytes(BADGES.toPath()), StandardCharsets.UTF_8))));
        path("/lightapp/stat.gif", exchange -> send(exchange, 200, "image/gif", image(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "gif")));
        path("/web/", this::web);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** the address of a path of this server */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** the value of the app's setting server.url */
    public String functionUrl() {
        return url("/servlet/json");
    }

    /** the value of the app's setting server.stats */
    public String statsUrl() {
        return url("/lightapp/stat.gif?userinfo=");
    }

    public AppServer function(String funcNo, Function function) {
        mFunctions.put(funcNo, function);
        return this;
    }

    /** Serves the paths under prefix; every request is kept first. */
    public AppServer path(String prefix, Handler handler) {
        mServer.createContext(prefix, exchange -> {
            try {
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8));
                mRequests.add(request);
                exchange.setAttribute(Request.class.getName(), request);
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        return this;
    }

    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** the userinfo (JSON array) of each analytics request, with its appKey, platform and secretCode */
    public List<JSONObject> stats() {
        List<JSONObject> stats = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals("/lightapp/stat.gif")) {
                Map<String, String> params = request.params();
                JSONObject stat = new JSONObject();
                try {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        stat.put(param.getKey(), param.getKey().equals("userinfo") ? new JSONArray(param.getValue()) : param.getValue());
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("bad analytics request " + request.query, e);
                }
                stats.add(stat);
            }
        }
        return stats;
    }

    private void functions(HttpExchange exchange) throws Exception {
        Request request = (Request) exchange.getAttribute(Request.class.getName());
        String funcNo = request.params().get("funcNo");
        Function function = funcNo == null ? null : mFunctions.get(funcNo);
        JSONObject answer;
        if (function == null) {
            answer = new JSONObject().put("error_no", "-1").put("error_info", "unknown function " + funcNo);
        } else {
            answer = function.answer(request.body.isEmpty() ? new JSONObject() : new JSONObject(request.body));
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void web(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/web/".length());
        if (name.equals("icon.png")) {
            BufferedImage icon = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < 24 * 24; i++) {
                icon.setRGB(i % 24, i / 24, 0xffffffff);
            }
            send(exchange, 200, "image/png", image(icon, "png"));
        } else if (name.equals("qr.png")) {
            String text = new Request("", "", exchange.getRequestURI().getRawQuery(), "").params().get("text");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage qr = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    qr.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
            send(exchange, 200, "image/png", image(qr, "png"));
        } else {
            File file = new File(WEB, name);
            if (name.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = name.endsWith(".html") ? "text/html;charset=utf-8" : name.endsWith(".json") ? "application/json"
                        : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
                send(exchange, 200, type, Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static byte[] image(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
