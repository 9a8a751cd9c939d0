// Stand-in for ksoap2's SoapSerializationEnvelope (not served by Maven Central): writes the
// SOAP 1.1 request for the app's SoapObject and reads the reply's result into a SoapPrimitive
// (or throws SoapFault for a <soap:Fault>). Used by HttpTransportSE.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * true: the method element declares its namespace as the default one, so the properties are
     * in that namespace too (what .NET ASMX services expect). false: the method element uses a
     * prefix and the properties are unqualified.
     */
    public boolean dotNet;

    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public SoapObject getOutputSoapObject() {
        return request;
    }

    /** The result of the last call: a SoapPrimitive, or null when the reply held no result. */
    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    /** The request envelope as XML text, without the xml version tag. */
    public String writeRequest() {
        if (request == null) {
            throw new IllegalStateException("No output SoapObject set");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"").append(ENV).append("\">")
                .append("<soap:Body>");
        writeObject(sb, request, true);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private void writeObject(StringBuilder sb, SoapObject object, boolean top) {
        String tag = object.getName();
        String ns = object.getNamespace();
        if (top && !dotNet && ns != null) {
            tag = "n0:" + tag;
            sb.append('<').append(tag).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
        } else if (top && ns != null) {
            sb.append('<').append(tag).append(" xmlns=\"").append(escape(ns)).append("\">");
        } else {
            sb.append('<').append(tag).append('>');
        }
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append("/>");
            } else if (value instanceof SoapObject) {
                sb.append('<').append(name).append('>');
                writeObject(sb, (SoapObject) value, false);
                sb.append("</").append(name).append('>');
            } else {
                sb.append('<').append(name).append('>')
                        .append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    /**
     * Parses a reply envelope. A Fault in the body throws SoapFault; otherwise the text of the
     * first child element of the body's response element becomes the response (a SoapPrimitive).
     */
    public void readResponse(byte[] body) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }

                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            doc = builder.parse(new ByteArrayInputStream(body));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element envelope = doc.getDocumentElement();
        if (envelope == null || !"Envelope".equals(localName(envelope))) {
            throw new IOException("Reply is not a SOAP envelope");
        }
        Element soapBody = firstChild(envelope, "Body");
        if (soapBody == null) {
            throw new IOException("Reply has no SOAP Body");
        }
        Element content = firstChild(soapBody, null);
        if (content == null) {
            response = null;
            return;
        }
        if ("Fault".equals(localName(content))) {
            Element code = firstChild(content, "faultcode");
            Element text = firstChild(content, "faultstring");
            throw new SoapFault(code == null ? null : code.getTextContent().trim(),
                    text == null ? "SOAP fault" : text.getTextContent().trim());
        }
        Element result = firstChild(content, null);
        if (result == null) {
            response = null;
        } else {
            response = new SoapPrimitive(result.getNamespaceURI(), localName(result), result.getTextContent());
        }
    }

    /** First child element, of the given local name if name is not null. */
    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
