/*
 * Sends GET, form POST and multipart POST requests over HttpURLConnection and reads the whole body
 * into a string in the given charset. Every request is built by open, which applies one timeout in
 * milliseconds to both connecting and reading. Every request ends in read, which disconnects
 * afterwards whether or not the read succeeded.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls that return the response body as text; a non-2xx answer throws.
 */
public class HttpClientUtil {

    /**
     * Separates the multipart parts, so it must not occur inside any uploaded file.
     */
    private static final String BOUNDARY = "----LozLifeFormBoundary";

    public static String get(String url, int timeout, String charset) throws IOException {
        return read(open(url, timeout), charset);
    }

    /** body is "k=v&..." with values already passed through encodeValue. */
    public static String postForm(String url, String body, int timeout, String charset) throws IOException {
        HttpURLConnection conn = open(url, timeout);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(charset));
        }
        return read(conn, charset);
    }

    /** Sends each file as a part named "files"; the other fields travel in the URL's query. */
    public static String postMultipart(String url, String[] files, int timeout, String charset) throws IOException {
        HttpURLConnection conn = open(url, timeout);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try (OutputStream out = conn.getOutputStream()) {
            if (files != null) {
                for (String path : files) {
                    // Null or empty paths are skipped instead of producing an empty part.
                    if (path == null || path.isEmpty()) continue;
                    File file = new File(path);
                    // Each part is a boundary line, its headers, a blank line, the file bytes and
                    // a closing CRLF; for a.jpg the header carries filename="a.jpg".
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.write("\r\n".getBytes(charset));
                }
            }
            // The final boundary ends with two dashes; with no files, the body is this line alone.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
        }
        return read(conn, charset);
    }

    /** URL-encodes one query or form value (UTF-8, space as '+'); null counts as empty. */
    public static String encodeValue(String value) {
        try {
            // Example: "a b&c" becomes a+b%26c.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private static String read(HttpURLConnection conn, String charset) throws IOException {
        // getInputStream throws for error statuses of 400 and up, and the finally block still
        // disconnects.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            return out.toString(charset);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops only at the end of the stream (-1); a read of 0 bytes just loops again.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
