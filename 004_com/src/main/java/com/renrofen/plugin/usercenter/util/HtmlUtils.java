package com.renrofen.plugin.usercenter.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that sees every tag together with its attributes (the
 * framework's Html.TagHandler gets neither the attributes nor the tags Html knows itself, such as
 * font). A tag the handler accepts (returns true for) is not handled by Html any more.
 */
public final class HtmlUtils {

    /**
     * Called for each opening and closing tag; attributes are null for closing tags.
     */
    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * An empty marker tag put before the text: when Html reports it (as an unknown tag), the
     * parser's content handler is wrapped so all later tags pass the TagHandler first.
     */
    private static final String MARKER_TAG = "html_utils_marker";

    private HtmlUtils() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, TagHandler handler) {
        String html = "<" + MARKER_TAG + "/>" + (source == null ? "" : source);
        return Html.fromHtml(html, null, new HandlerWrapper(handler));
    }

    /**
     * The value of the attribute with this name (any case), or null.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            String qName = attributes.getQName(i);
            if (name.equalsIgnoreCase(localName) || name.equalsIgnoreCase(qName)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    private static final class HandlerWrapper implements Html.TagHandler, ContentHandler {
        private final TagHandler handler;
        private ContentHandler original;
        private Editable output;

        HandlerWrapper(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (original == null && MARKER_TAG.equalsIgnoreCase(tag)) {
                this.output = output;
                original = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (handler == null || !handler.handleTag(true, localName, output, atts)) {
                original.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (handler == null || !handler.handleTag(false, localName, output, null)) {
                original.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            original.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            original.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            original.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            original.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            original.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            original.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            original.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            original.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            original.skippedEntity(name);
        }
    }
}
