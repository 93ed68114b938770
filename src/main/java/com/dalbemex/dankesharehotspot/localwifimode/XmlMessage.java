/*
 * Base for messages sent as XML over a MINA session. A subclass supplies toElement. send wraps
 * that element in a fresh DOM document, serializes it to text with the instance's transformer, and
 * writes the bytes. parseXml is the inbound side and turns received UTF-8 bytes into a Document,
 * or null on any error.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public abstract class XmlMessage {

    /**
     * Created in the constructor with UTF-8 output encoding. If creation throws, the error is
     * swallowed and the field stays null.
     */
    private Transformer transformer;

    public XmlMessage() {
        try {

            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            this.transformer = transformerFactory.newTransformer();
            this.transformer.setOutputProperty("encoding", "UTF-8");

        } catch (Throwable e) {
        }
    }

    protected String serialize(Document document) {
        DOMSource source = new DOMSource(document);
        StringWriter writer = new StringWriter();
        try {

            // On a TransformerException the trace is printed, and whatever was written so far,
            // possibly nothing, is returned.
            this.transformer.transform(source, new StreamResult(writer));

        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    public abstract Element toElement(Document document);

    private final String buildXml() {
        String xml = null;
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            // toElement must build its nodes with this document, because DOM rejects appending a
            // node owned by another document.
            document.appendChild(this.toElement(document));
            xml = this.serialize(document);

        } catch (ParserConfigurationException e) {}

        // Null when the builder cannot be configured.
        return xml;
    }

    protected static Document parseXml(byte[] data) {
        Document document = null;
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            try {
                // refuse DOCTYPE declarations so no external entities get resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // not every parser supports this feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();

            // Bytes are decoded as UTF-8 explicitly, matching the encoding declared on the
            // transformer.
            String xml = new String(data, "UTF-8");
            StringReader reader = new StringReader(xml);
            InputSource is = new InputSource(reader);
            document = builder.parse(is);

        } catch (Throwable e) {
            // Any failure, malformed XML included, is printed and yields null, so callers must
            // check the result.
            e.printStackTrace();
        }

        return document;
    }

    public final WriteFuture send(IoSession session) {
        WriteFuture future = null;
        // A null or disconnected session writes nothing and returns null, so callers must
        // null-check the future.
        if (session != null && session.isConnected()) {
            // The whole XML text for one message goes out as a single byte array.
            future = session.write(this.buildXml().getBytes());
        }

        return future;
    }

}
