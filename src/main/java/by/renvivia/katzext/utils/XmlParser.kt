package by.renvivia.katzext.utils

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Reads an XML stream through nested handlers: `item(name) { attrs -> … }` runs when an element of that
 * name opens inside the element whose handler registered it (the handlers it registers in turn apply to
 * that element's children); `itemValue(name) { text -> … }` gets the text of such a child element.
 * Elements without a handler are skipped with everything inside them.
 */
object XmlParser {

    class Node {
        /**
         * There is one handler per name, and registering the same name again replaces the earlier
         * handler.
         */
        internal val items = HashMap<String, Node.(Map<String, String>) -> Unit>()
        internal val values = HashMap<String, (String?) -> Unit>()

        fun item(name: String, block: Node.(Map<String, String>) -> Unit) {
            items[name] = block
        }

        fun itemValue(name: String, block: (String?) -> Unit) {
            values[name] = block
        }
    }

    fun parse(stream: InputStream, block: Node.() -> Unit) {
        val parser = Xml.newPullParser()
        // With namespaces off, a name is matched as written, prefix included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser detect it from the stream.
        parser.setInput(stream, null)
        val root = Node().apply(block)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The root node's handlers are matched against the document element. element() reads
            // up to its end tag before this loop goes on.
            if (parser.eventType == XmlPullParser.START_TAG) element(parser, root)
        }
    }

    /** At a start tag: runs its handler, then reads up to and including its end tag. */
    private fun element(parser: XmlPullParser, node: Node?) {
        val name = parser.name
        // A value handler takes precedence over an item handler of the same name. text() consumes
        // the end tag.
        node?.values?.get(name)?.let {
            it(text(parser))
            return
        }
        // Without a handler, child is null, and the whole subtree is read through with no handler
        // applying to it.
        val child = node?.items?.get(name)?.let { handler ->
            val attrs = (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }
            // The handler runs at the start tag, before any child, and the handlers it registers
            // apply to this element's children.
            Node().apply { handler(attrs) }
        }
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> element(parser, child)
                // This is the element's own end tag, because nested end tags are consumed by the
                // recursive calls.
                XmlPullParser.END_TAG, XmlPullParser.END_DOCUMENT -> return
            }
        }
    }

    /** The text inside the element (its child elements' text included), or null when it has none. */
    private fun text(parser: XmlPullParser): String? {
        val out = StringBuilder()
        // Reading starts inside the element, and depth reaches 0 at its own end tag. For example,
        // <a>x<b>y</b></a> gives "xy".
        var depth = 1
        while (depth > 0) {
            // nextToken reports CDATA sections and entity references as their own tokens.
            when (parser.nextToken()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.TEXT, XmlPullParser.CDSECT, XmlPullParser.ENTITY_REF -> out.append(parser.text)
                XmlPullParser.END_DOCUMENT -> depth = 0
            }
        }
        // An element with no text at all gives null rather than an empty string.
        return if (out.isEmpty()) null else out.toString()
    }
}
