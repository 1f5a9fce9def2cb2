/*
 * Uploads one file, with optional text fields, as multipart/form-data on a new thread. uploadFile
 * takes the current listener and starts the thread; toUploadFile writes each text part, then the
 * file part, then the closing boundary. It reports the file size, the running byte count and
 * finally the response code and body. All callbacks run on the worker thread, so UI updates must
 * be posted to the main thread.
 */
package zhang.kaifa.qecm.qyjg.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart (form-data) upload of one file plus text params, on its own thread. The listener
 * hears the file size, the bytes written so far, and at the end the response code and body.
 */
public class UploadUtil {

    /** Response code given to onUploadDone when the file is missing or the request failed. */
    private static final int UPLOAD_FAILED_CODE = -1;

    /**
     * Multipart parts must end in CRLF, which is why this is "\r\n" and not the platform line
     * separator.
     */
    private static final String LINE_END = "\r\n";
    /**
     * One shared instance, so a listener set by one screen stays in place until another screen
     * sets its own.
     */
    private static UploadUtil uploadUtil;
    /**
     * Static and shared by every upload; it holds whichever upload finished last.
     */
    private static int requestTime = 0;
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /** Seconds the last upload took. */
    public static int getRequestTime() {
        // Also updated after a failed request, but not when the file is missing, since no request
        // is made then.
        return requestTime;
    }

    /**
     * A listener must be set first, because every outcome, even a missing file, is reported only
     * through it.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // Takes the listener now, so a later setOnUploadProcessListener does not change where this
        // upload reports.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path or a file that does not exist ends the upload without any network
                // request.
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.exists()) {
                    listener.onUploadDone(UPLOAD_FAILED_CODE, "文件不存在");
                    return;
                }
                toUploadFile(file, fileKey, requestURL, params, listener);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
                              OnUploadProcessListener listener) {
        long start = System.currentTimeMillis();
        // A random UUID as the boundary makes it very unlikely to appear inside the file or the
        // text fields.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // With null params, only the file part is sent.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is its boundary line, a Content-Disposition header, a blank
                    // line, then the value. A null value is written as the text "null" by string
                    // concatenation.
                    String part = "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END;
                    out.write(part.getBytes("utf-8"));
                }
            }
            // The file part sends the file's own name, and its type is always
            // application/octet-stream.
            String head = "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
            out.write(head.getBytes("utf-8"));
            // The size is cast to int, so it is exact only for files up to Integer.MAX_VALUE
            // bytes.
            listener.initUpload((int) file.length());
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            int current = 0;
            // current is a running total; for a 10000-byte file read in full 4096-byte chunks, the
            // listener gets 4096, 8192 and then 10000.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                listener.onUploadProcess(current);
            }
            in.close();
            // The final boundary ends in "--", which tells the server the body is complete; it has
            // to follow the file bytes.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("utf-8"));
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null; then the
            // message is an empty string.
            InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body != null) {
                while ((len = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                body.close();
            }
            // Integer division drops the fraction, so 2500 ms is recorded as 2 seconds.
            requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
            listener.onUploadDone(code, new String(bytes.toByteArray(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
            // Network and I/O failures give code -1 and a message that starts with the
            // upload-failed text, followed by the exception's message.
            listener.onUploadDone(UPLOAD_FAILED_CODE, "上传失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * All three callbacks run on the upload thread. initUpload comes once before the file is sent,
     * onUploadProcess after each chunk, and onUploadDone exactly once.
     */
    public interface OnUploadProcessListener {
        /** Upload finished: HTTP response code (or UPLOAD_FAILED_CODE) and the server's reply. */
        void onUploadDone(int responseCode, String message);

        /** Bytes of the file written so far. */
        void onUploadProcess(int uploadSize);

        /** Size of the file about to be sent. */
        void initUpload(int fileSize);
    }
}
