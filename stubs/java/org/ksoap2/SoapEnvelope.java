// Stand-in for ksoap2's SoapEnvelope (not served by Maven Central): holds the SOAP version
// constant that SoapService passes to SoapSerializationEnvelope. Only SOAP 1.1 is supported.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the version the app asks for. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported: " + version);
        }
        this.version = version;
    }
}
