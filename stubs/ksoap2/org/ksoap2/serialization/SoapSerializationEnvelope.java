// Stand-in for ksoap2, written for this project: only the members that the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Writes a SOAP 1.1 request for one SoapObject and reads the answer's result back as a tree. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Writes the parameters in the method's namespace, as an ASP.NET .asmx service expects. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        request = (SoapObject) soapObject;
    }

    /** The result element of the answer: a SoapPrimitive when it holds only text, else a SoapObject. */
    public Object getResponse() {
        return response;
    }

    public String write() {
        String open = dotNet ? request.name + " xmlns=\"" + escape(request.namespace) + "\""
                : "n0:" + request.name + " xmlns:n0=\"" + escape(request.namespace) + "\"";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(open).append('>');
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(request.values.get(i))))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(open.substring(0, open.indexOf(' '))).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads an answer; a SOAP Fault ends in an IOException with its fault string. */
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
        Element answer = body == null ? null : child(body, null);
        if (answer != null && "Fault".equals(answer.getLocalName())) {
            Element reason = child(answer, "faultstring");
            throw new IOException("SOAP Fault: " + (reason == null ? "" : reason.getTextContent()));
        }
        Element result = answer == null ? null : child(answer, null);
        response = result == null ? null : read(result);
    }

    private static Object read(Element element) {
        if (child(element, null) == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    /** The first child element, or the first with the given local name. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
