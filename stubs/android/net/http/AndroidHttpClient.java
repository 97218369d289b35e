// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK): runs an
// org.apache.http request over java.net.HttpURLConnection and returns a buffered response.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public final class AndroidHttpClient {
    private static final int TIMEOUT = 60 * 1000; // the SDK's connect and socket timeout

    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        // HttpURLConnection follows same-protocol redirects by default and this stub does not turn
        // that off. The SDK client disables redirect handling and returns 3xx responses to the
        // caller.
        HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(request.getMethod());
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            for (Header h : request.getAllHeaders()) {
                conn.addRequestProperty(h.getName(), h.getValue());
            }
            HttpEntity body = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (body != null) {
                if (body.getContentType() != null && !request.containsHeader("Content-Type")) {
                    conn.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
            // index 0 is the status line (null key); the rest come in the order received
            for (int i = 0; conn.getHeaderFieldKey(i) != null || conn.getHeaderField(i) != null; i++) {
                if (conn.getHeaderFieldKey(i) != null) {
                    response.addHeader(conn.getHeaderFieldKey(i), conn.getHeaderField(i));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                bytes = in.readAllBytes();
                in.close();
            }
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            entity.setContentType(conn.getContentType());
            response.setEntity(entity);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /** Each request closes its own connection, so there is nothing pooled to release. */
    public void close() {
    }

    /**
     * Each call returns a new object whose only method, shutdown, calls the empty close. The SDK
     * client returns its shared ClientConnectionManager instead.
     */
    public ConnectionManager getConnectionManager() {
        return new ConnectionManager();
    }

    public final class ConnectionManager {
        public void shutdown() {
            close();
        }
    }
}
