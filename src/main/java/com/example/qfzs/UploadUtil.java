/*
 * Sends one file and a set of text fields to a URL as a multipart/form-data POST, blocking the
 * calling thread. getInstance lazily creates one shared instance, and its listener must be set
 * before uploadFile. The listener gets initUpload with the file size, onUploadProcess after each
 * chunk, and on every path the call ends with one onUploadDone carrying a result code and message.
 */
package com.example.qfzs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with form fields as a multipart/form-data POST, on the caller's thread, and
 * reports to the listener.
 */
public class UploadUtil {
    /**
     * These codes are passed to onUploadDone as responseCode, and callers compare against them.
     */
    public static final int UPLOAD_SUCCESS_CODE = 1; // 服务器返回200
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2; // 文件不存在
    public static final int UPLOAD_SERVER_ERROR_CODE = 3; // 请求失败
    private static final String LINE_END = "\r\n";
    /**
     * Created lazily without locking and shared by every caller, so the listener last set is the
     * one all uploads report to.
     */
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> param) {
        File file = new File(filePath);
        // A missing path or a directory ends here with code 2, before any connection is opened.
        if (!file.isFile()) {
            onUploadProcessListener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        // A random UUID is used as the boundary so that it is unlikely to occur inside the field
        // values or file bytes.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            // Each field becomes its own part: a boundary line, a Content-Disposition with the
            // name, a blank line, then the value; a null value is appended as the text "null".
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    sb.append("--").append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                            .append(LINE_END).append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                }
            }
            sb.append("--").append(boundary).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
                    .append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
            // The headers and text fields go out as UTF-8 in a single write, before any file
            // bytes.
            dos.write(sb.toString().getBytes("UTF-8"));

            // The long length is cast to int, so a file above Integer.MAX_VALUE bytes would report
            // a wrapped, negative size.
            onUploadProcessListener.initUpload((int) file.length());
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            int len;
            int curLen = 0;
            // Streams the file in 8 KB chunks, with curLen as the running total; a 20000-byte file
            // reports 8192, 16384, then 20000.
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                onUploadProcessListener.onUploadProcess(curLen);
            }
            is.close();
            // A line end closes the file part, then the boundary with a trailing "--" marks the
            // end of the whole body.
            dos.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // getResponseCode waits for the server's reply to the body that was just written and
            // closed.
            int res = conn.getResponseCode();
            // Only status 200 counts as success; the response lines are joined without line breaks
            // and passed on as the message.
            if (res == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                    result.append(s);
                }
                reader.close();
                onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, result.toString());
            } else {
                onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        }
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
