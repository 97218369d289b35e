/*
 * Uploads text fields and local files as one multipart/form-data POST in HttpBase's background
 * step. Callers set the inherited params, fileParams and optionally isSafeUpload before execution.
 * doInBackground writes each text part, then each file part, then the closing boundary, and
 * returns the response body only on HTTP 200, otherwise null.
 */
package com.melmenia.ycb.net;

import android.content.Context;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件：multipart/form-data，文本参数来自 setParams，文件参数为 字段名 -> 本地路径。
 * The answer goes through HttpBase (envelope status/data, e.g. data {"resId":...}).
 */
public class HttpUploadFile extends HttpBase {

    private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";

    private HashMap<String, String> fileParams;
    private boolean isSafe;

    public HttpUploadFile(Context context, INetCallback callback) {
        super(context, callback);
    }

    public HttpUploadFile setFileParams(HashMap<String, String> fileParams) {
        this.fileParams = fileParams;
        return this;
    }

    /**
     * 安全上传：改用 safeUploadFile 地址
     */
    public HttpUploadFile isSafeUpload(boolean isSafe) {
        this.isSafe = isSafe;
        return this;
    }

    @Override
    protected String doInBackground(String... url) {
        // With isSafe set, url[0] is never read and the passed address is ignored. Otherwise
        // execute must pass at least one url, because this line runs before the try.
        String path = isSafe ? BaseHttpUtil.get().getUploadFileSafeUrl() : url[0];
        System.err.println("url---->" + path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("KEY1", "YOUR_API_KEY");
            conn.setRequestProperty("charset", "UTF-8");
            // This boundary must match the one written between parts, or the server cannot split
            // the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a --boundary line, a Content-Disposition naming the field,
                    // a text/plain type, a blank line, then the value and CRLF.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + e.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (fileParams != null) {
                for (Map.Entry<String, String> e : fileParams.entrySet()) {
                    // The map value is a local path, and only its last name segment is sent as
                    // filename: /sdcard/a/b.png sends b.png.
                    File file = new File(e.getValue());
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
                            .getBytes("UTF-8"));
                    // A missing file makes this constructor throw, and the catch below ends the
                    // upload with a null result.
                    InputStream is = new FileInputStream(file);
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    is.close();
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The final boundary carries a trailing "--", which marks the end of the multipart
            // body.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Any status other than 200 falls through to return null, as does any exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return Util.streamToString(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
