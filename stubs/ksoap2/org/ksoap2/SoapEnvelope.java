// Stand-in for ksoap2, written for this project: only the members that the app calls.
package org.ksoap2;

/** The SOAP envelope versions; this stand-in writes SOAP 1.1 alone. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public SoapEnvelope(int version) {
        // SOAP 1.1 is the only version written.
    }
}
