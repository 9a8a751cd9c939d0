// Stand-in for ksoap2's SoapFault (not served by Maven Central): thrown by HttpTransportSE.call
// when the server answers with a <soap:Fault>; the message is the fault's faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
