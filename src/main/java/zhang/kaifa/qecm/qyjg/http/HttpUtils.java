/*
 * Sends form POSTs and returns the reply as a string. Errors do not surface as exceptions: every
 * non-200 reply and every thrown exception becomes the string "-2", and callers test for it. It
 * blocks on the network, so it must not run on the UI thread.
 */
package zhang.kaifa.qecm.qyjg.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST used by HttpUtil (always called off the UI thread).
 */
public class HttpUtils {

    /**
     * Posts the params as application/x-www-form-urlencoded and returns the body of a 200 reply,
     * or "-2" on any failure. A null value is sent as "".
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        // Declared outside the try so finally can disconnect it on every path.
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Parameters are written in the map's iteration order. A null map throws inside the
            // try and also ends as "-2".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns spaces into '+' and reserved characters into %XX; for example
                // "a b&c" becomes "a+b%26c".
                body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(value, encode));
            }
            // An unknown charset name throws here and gives "-2" before any connection is made.
            byte[] data = body.toString().getBytes(encode);
            conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
            // Times are in milliseconds: 5 s to connect and 10 s for each read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Setting the exact length sends Content-Length and streams the body without buffering
            // it a second time.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Only 200 counts as success; 201, 204 and redirects that are not followed all give
            // "-2".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-2";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // The reply is decoded with the same charset used for the request.
            return new String(bytes.toByteArray(), encode);
        } catch (Exception e) {
            e.printStackTrace();
            return "-2";
        } finally {
            if (conn != null) {
                // Runs after both the early "-2" return and the normal return.
                conn.disconnect();
            }
        }
    }
}
