// Stand-in for the Qiniu short-video uploader: posts the file as a multipart form to the upload URL.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL is the token when it is one, else ShortVideo/Upload on the local backend named by the
 * system property "lozlife.host"; with neither, the upload succeeds at once with {"key": path}.
 * The form holds "token", the setting's params and "file"; the reply must be JSON. Callbacks run
 * on the main thread.
 */
public class PLShortVideoUploader {
    private final PLUploadSetting setting;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(final String filePath, final String token) {
        canceled = false;
        new Thread(() -> {
            try {
                JSONObject res = upload(filePath, token);
                main.post(() -> resultListener.onUploadVideoSuccess(res));
            } catch (Exception e) {
                if (!canceled) main.post(() -> resultListener.onUploadVideoFailed(-1, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public void cancelUpload() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    private JSONObject upload(String path, String token) throws Exception {
        String host = System.getProperty("lozlife.host");
        String url = token != null && token.startsWith("http") ? token : host == null ? null : host + "ShortVideo/Upload";
        if (url == null) return new JSONObject().put("key", path);
        File file = new File(path);
        String b = "----PLUpload" + System.nanoTime();
        Map<String, String> fields = new LinkedHashMap<>(setting.params);
        fields.put("token", token);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
        }
        sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
        try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(head);
            byte[] buf = new byte[65536];
            long done = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                double percent = (double) done / file.length();
                if (progressListener != null) main.post(() -> progressListener.onUploadProgress(path, percent));
            }
            out.write(tail);
        }
        if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }
}
