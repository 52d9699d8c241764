/*
 * Builder collects the URL, the method, and headers and params, kept in insertion order.
 * newRequest wraps that same Builder, so changes made to the builder before execute still apply.
 * Each execute opens one connection and returns a Response for any HTTP status. Connection and I/O
 * failures are thrown as IOException, and the connection is always closed afterwards.
 */
package com.ij.gdt.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

// A synchronous HTTP request over HttpURLConnection. GET sends the params as the query string;
// POST sends the body if one is set, else the params as a form.
public class Request {
    private final Builder builder;

    private Request(Builder builder) {
        this.builder = builder;
    }

    public static Request newRequest(Builder builder) {
        return new Request(builder);
    }

    public Response execute() throws IOException {
        // The query is built for POST as well, because it is the form body when no raw body is
        // set.
        String query = encode(builder.params);
        String target = builder.url;
        boolean post = builder.method == HttpMethod.POST;
        if (!post && query.length() > 0) {
            target += (target.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            // The enum constant names are the HTTP verbs themselves.
            conn.setRequestMethod(builder.method.name());
            // addRequestProperty keeps repeated header names instead of replacing them.
            for (String[] h : builder.headers) {
                conn.addRequestProperty(h[0], h[1]);
            }
            if (post) {
                // A set body takes priority: the params are then left out of the request entirely.
                byte[] out = (builder.body != null ? builder.body : query).getBytes("UTF-8");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(out);
                os.close();
            }
            int code = conn.getResponseCode();
            // Non-2xx answers are read from the error stream, which may be null. read turns null
            // into "". For example, a 404 still gives a Response with code 404.
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            return new Response(code, conn.getResponseMessage(), read(in));
        } finally {
            // Runs even when writing or reading throws.
            conn.disconnect();
        }
    }

    /**
     * Each name and value is URL-encoded as UTF-8, and the pairs are joined with "&". For example,
     * ("q","a b") becomes "q=a+b". An empty list gives "", so nothing is appended to the URL.
     */
    private static String encode(List<String[]> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The bytes are gathered and decoded only once at the end, so a multi-byte UTF-8 character
        // split across two 4096-byte chunks still decodes correctly.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static class Builder {
        private String url;
        /**
         * Used when method() is never called.
         */
        private HttpMethod method = HttpMethod.GET;
        private final List<String[]> headers = new ArrayList<>();
        private final List<String[]> params = new ArrayList<>();
        private String body;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Each call adds a pair, so the same name may be sent more than once.
         */
        public Builder headers(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public Builder params(String name, String value) {
            params.add(new String[]{name, value});
            return this;
        }

        // Raw POST body (ApiService.postDeviceInfo sends JSON).
        public Builder body(String body) {
            this.body = body;
            return this;
        }
    }
}
