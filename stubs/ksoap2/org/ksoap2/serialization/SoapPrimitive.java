// Stand-in for ksoap2, written for this project: only the members that the app calls.
package org.ksoap2.serialization;

/** An element of a SOAP message that holds only text. */
public class SoapPrimitive {
    final String namespace;
    final String name;
    final String value;

    SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
