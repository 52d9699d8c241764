package com.ij.gdt.net;

// An HTTP answer of any status: code, status message and the body as UTF-8 text.
public class Response {
    private final int code;
    private final String message;
    private final String body;

    /**
     * Built for every status, not only 2xx. The body is "" when the connection gave no stream.
     */
    public Response(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
