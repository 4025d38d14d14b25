/*
 * Builds a complete multipart/form-data body in memory for a Volley request and passes the
 * server's reply on unparsed. Subclasses supply text fields through Volley's getParams and files
 * through getByteData. getBody writes every text part first and every file part after them,
 * opening each with the shared boundary and ending with the closing boundary. The same boundary
 * string goes into getBodyContentType, so the header and the body agree. The listener receives the
 * NetworkResponse itself and reads the status and bytes on its own.
 */
package com.developer.fosapp.model.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts of one multipart/form-data
 * body, and hands the raw reply to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request object from the clock and read by both the content type and every
     * delimiter, so the two always match.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts keyed by form name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts, and getBody then writes text parts only.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null unless a subclass overrides it; a null value in the
            // map is written as the text null by String.valueOf.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePart(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n",
                            String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The key becomes the form name and fileName the filename attribute; type sets
                    // the part's own Content-Type, e.g. image/png.
                    writePart(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n", part.content);
                }
            }
            // The closing delimiter is the boundary with two trailing dashes. A request with no
            // parts still gets it, so its body is just this line.
            bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Each part is laid out as the delimiter line, the header lines, a blank line, the raw bytes,
     * then a line break before the next delimiter.
     */
    private void writePart(ByteArrayOutputStream bos, String headers, byte[] content) throws IOException {
        bos.write(("--" + boundary + "\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8));
        bos.write(content);
        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Nothing is parsed here: the raw response is passed on with a cache entry built from its
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on its delivery thread, the main thread by default, after
        // parseNetworkResponse succeeds.
        mListener.onResponse(response);
    }

    /**
     * One file part. getBody reads its private fields directly, which Java allows from the
     * enclosing class.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
