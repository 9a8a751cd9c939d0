// Stand-in for ksoap2's HttpTransportSE (not served by Maven Central): a small SOAP 1.1 client
// that POSTs the envelope's request to the URL with java.net.HttpURLConnection and stores the
// reply's result in the envelope. A fault reply throws SoapFault, an HTTP error status throws
// IOException.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;
    private String xmlVersionTag = "";

    /** When true, requestDump and responseDump keep the last exchange's XML. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Text written before the envelope, e.g. {@code <?xml version="1.0" encoding="UTF-8"?>}. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag == null ? "" : tag;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        envelope.setResponse(null);
        String request = xmlVersionTag + envelope.writeRequest();
        byte[] requestBytes = request.getBytes(StandardCharsets.UTF_8);
        if (debug) {
            requestDump = request;
            responseDump = null;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(requestBytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(requestBytes);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            if (debug) {
                responseDump = new String(body, StandardCharsets.UTF_8);
            }
            if (ok) {
                envelope.readResponse(body);
                return;
            }
            if (body.length > 0) {
                try {
                    envelope.readResponse(body);
                } catch (SoapFault fault) {
                    throw fault;
                } catch (IOException notSoap) {
                    // not an envelope: report the status below
                }
                envelope.setResponse(null);
            }
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
