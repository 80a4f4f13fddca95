/*
 * Stand-in for the app's backend, which can't be had: one parsed HTTP request (query, url-encoded
 * form or multipart body, uploaded files).
 */
package com.nordato.pointslife.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the handlers see it. {@link #param(String)} looks in the body first, then in the
 * query, so a value may come either way.
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    public final boolean https;
    public final String host;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final List<Upload> files;

    Request(String method, String path, boolean https, String host, Map<String, String> query,
            Map<String, String> form, List<Upload> files) {
        this.method = method;
        this.path = path;
        this.https = https;
        this.host = host;
        this.query = query;
        this.form = form;
        this.files = files;
    }

    static Request read(HttpExchange ex, boolean https) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> query = new LinkedHashMap<String, String>();
        parseUrlEncoded(rawQuery, query);
        Map<String, String> form = new LinkedHashMap<String, String>();
        List<Upload> files = new ArrayList<Upload>();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String lower = type.toLowerCase();
            if (lower.startsWith("multipart/")) {
                parseMultipart(body, boundaryOf(type), form, files);
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, "UTF-8"), form);
            }
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, "UTF-8"), form);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.length() == 0) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        } else if (https) {
            // The app names its plain host in Host on every call: links go back to the TLS port.
            host = host.replaceFirst(":\\d+$", "") + ":" + ex.getLocalAddress().getPort();
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), https, host, query,
                form, files);
    }

    /** The value from the body, else from the query, else null. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    /** The trimmed value, or def when it is missing or blank. */
    public String param(String name, String def) {
        String v = param(name);
        if (v == null || v.trim().length() == 0) {
            return def;
        }
        return v.trim();
    }

    public int intParam(String name, int def) {
        String v = param(name, null);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return param(name, null) != null;
    }

    /** Every parameter, query first, then body values over them. */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<String, String>(query);
        all.putAll(form);
        return Collections.unmodifiableMap(all);
    }

    public List<Upload> files() {
        return Collections.unmodifiableList(files);
    }

    public String app() {
        return param("app", "");
    }

    public String mod() {
        return param("mod", "");
    }

    public String act() {
        return param("act", "");
    }

    /** The login token: oauth_token, or token as publish_photo_weibo names it. */
    public String token() {
        String t = param("oauth_token", null);
        return t != null ? t : param("token", null);
    }

    /** The token secret: oauth_token_secret, or secretToken. */
    public String tokenSecret() {
        String t = param("oauth_token_secret", null);
        return t != null ? t : param("secretToken", null);
    }

    /** Scheme, host and port as the client addressed this server, e.g. http://127.0.0.1:8080. */
    public String baseUrl() {
        return (https ? "https://" : "http://") + host;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       List<Upload> files) throws IOException {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the delimiter ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, form, files);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, String> form,
                                 List<Upload> files) throws IOException {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int headerEnd = indexOf(body, sep, start);
        int dataStart;
        if (headerEnd < 0 || headerEnd > end) {
            sep = new byte[]{'\n', '\n'};
            headerEnd = indexOf(body, sep, start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        dataStart = headerEnd + sep.length;
        String headers = new String(body, start, headerEnd - start, "UTF-8");
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionValue(value, "name");
                fileName = dispositionValue(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        int len = Math.max(0, end - dataStart);
        byte[] data = new byte[len];
        System.arraycopy(body, dataStart, data, 0, len);
        if (fileName != null) {
            files.add(new Upload(name, fileName, type != null ? type : "application/octet-stream", data));
        } else {
            form.put(name, new String(data, "UTF-8"));
        }
    }

    private static String dispositionValue(String disposition, String key) {
        for (String part : disposition.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
