package com.renrofen.libary.html

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Html
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import org.xml.sax.XMLReader

/**
 * The tag handlers of [HtmlParser]: each tag registered with [registerTag] is handled by its
 * handler, with the tag's attributes, instead of by Html. Html hands its reader over on the first
 * tag it does not know ([WRAP_TAG], which [wrap] puts around the source); from then on this object
 * is the reader's content handler and passes every other tag and the text on to Html's own.
 */
class HtmlTagHandler : Html.ImageGetter, Html.TagHandler, ContentHandler {

    companion object {
        const val WRAP_TAG = "html-tag-handler"

        /** The source inside [WRAP_TAG], so Html hands the reader over before the first tag. */
        @JvmStatic
        fun wrap(source: String?): String = "<$WRAP_TAG>${source ?: ""}</$WRAP_TAG>"
    }

    private val handlers = HashMap<String, ColorParser>()
    private var wrapped: ContentHandler? = null
    private var output: Editable? = null

    fun registerTag(tag: String, handler: ColorParser) {
        handlers[tag.lowercase()] = handler
    }

    /** Html's own image is not used for registered img tags; any other image is left out. */
    override fun getDrawable(source: String?): Drawable? = null

    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
        if (opening && xmlReader != null && xmlReader.contentHandler !== this) {
            wrapped = xmlReader.contentHandler
            this.output = output
            xmlReader.contentHandler = this
        }
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, atts: Attributes?) {
        val handler = handlers[localName?.lowercase()]
        if (handler != null) handler.handleStartTag(output, atts)
        else wrapped?.startElement(uri, localName, qName, atts)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        val handler = handlers[localName?.lowercase()]
        if (handler != null) handler.handleEndTag(output)
        else wrapped?.endElement(uri, localName, qName)
    }

    override fun setDocumentLocator(locator: Locator?) {
        wrapped?.setDocumentLocator(locator)
    }

    override fun startDocument() {
        wrapped?.startDocument()
    }

    override fun endDocument() {
        wrapped?.endDocument()
    }

    override fun startPrefixMapping(prefix: String?, uri: String?) {
        wrapped?.startPrefixMapping(prefix, uri)
    }

    override fun endPrefixMapping(prefix: String?) {
        wrapped?.endPrefixMapping(prefix)
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        wrapped?.characters(ch, start, length)
    }

    override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {
        wrapped?.ignorableWhitespace(ch, start, length)
    }

    override fun processingInstruction(target: String?, data: String?) {
        wrapped?.processingInstruction(target, data)
    }

    override fun skippedEntity(name: String?) {
        wrapped?.skippedEntity(name)
    }
}
