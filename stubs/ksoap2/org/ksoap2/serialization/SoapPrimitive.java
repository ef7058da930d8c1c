// Stand-in for ksoap2, written for this project: only the members that the app calls.
package org.ksoap2.serialization;

/** An element of a SOAP message that holds only text. */
public class SoapPrimitive {
    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
