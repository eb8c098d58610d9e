/*
 * Holds a response's content type, EMF by default, plus an optional text body built by appending
 * and an optional input stream; nothing links the body to the stream.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.InputStream;

class HttpResponse {
    private String contentType = "application/x-emf";

    private StringBuffer body;

    private InputStream stream = null;

    public HttpResponse() {
    }

    public void appendBody(String s) {
        if (this.body == null) {
            this.body = new StringBuffer();
        }
        this.body.append(s);
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Returns null, not an empty string, until appendBody has been called at least once.
     */
    public String getBody() {
        return (this.body != null) ? this.body.toString() : null;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public void setStream(InputStream is) {
        this.stream = is;
    }
}
