/*
 * Replacement for the H5 (www) resource update server that UpdateAndCheckService talks to; the
 * app has no fixed address for it, the caller sets the three URLs. It serves, on 127.0.0.1, the
 * files of a www folder (by default stubs/servers/replacement/www), paths relative to that folder
 * (the app unzips them into files/data/):
 *   /manifest  <manifest><check>..</check><uncheck>..</uncheck></manifest>, each file as
 *              <file localpath="js/app.js" hash="md5 hex"/>; files at the top of the folder are
 *              in <check> (the app hashes its copy), the others in <uncheck> (compared with the
 *              app's last manifest)
 *   /update    POST form body=["path",...]: a zip of those files
 *   /full      a zip of all the files
 * It also serves the web widgets' resource packages that H5ResourceUpdateSession downloads (the app's
 * setting server.h5update = url("/h5/")):
 *   /h5/ID.zip a zip of the files of the widget's folder (by default stubs/servers/replacement/widgets/ID),
 *              paths relative to it; 404 for a widget that has no folder (the app black-lists it)
 * Every answer has a Content-Length, which the app checks.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

    private final File root;
    private final File widgets = new File("stubs/servers/replacement/widgets");
    private final HttpServer server;

    public UpdateServer() throws IOException {
        this(new File("stubs/servers/replacement/www"));
    }

    public UpdateServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/h5/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/h5/".length());
                File widget = new File(widgets, name.replaceFirst("\\.zip$", ""));
                if (!name.endsWith(".zip") || name.contains("/") || !widget.isDirectory()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                List<String> paths = new ArrayList<String>();
                collect(widget, "", paths);
                reply(exchange, zip(widget, paths));
            }
        });
        server.createContext("/manifest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, manifest());
            }
        });
        server.createContext("/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                List<String> paths = new ArrayList<String>();
                for (String pair : form.split("&")) {
                    if (pair.startsWith("body=")) {
                        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(URLDecoder.decode(pair.substring(5), "UTF-8"));
                        while (m.find()) {
                            paths.add(m.group(1));
                        }
                    }
                }
                reply(exchange, zip(root, paths));
            }
        });
        server.createContext("/full", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, zip(root, files()));
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The files of the folder, as paths relative to it. */
    private List<String> files() {
        List<String> paths = new ArrayList<String>();
        collect(root, "", paths);
        return paths;
    }

    private static void collect(File dir, String prefix, List<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, prefix + child.getName() + "/", paths);
            } else {
                paths.add(prefix + child.getName());
            }
        }
    }

    private byte[] manifest() throws IOException {
        StringBuilder check = new StringBuilder();
        StringBuilder uncheck = new StringBuilder();
        for (String path : files()) {
            String line = "<file localpath=\"" + path + "\" hash=\"" + md5(new File(root, path)) + "\"/>";
            (path.contains("/") ? uncheck : check).append(line);
        }
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><manifest><check>" + check + "</check><uncheck>"
                + uncheck + "</uncheck></manifest>").getBytes("UTF-8");
    }

    private static byte[] zip(File root, List<String> paths) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String path : paths) {
            File file = new File(root, path);
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(path));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
