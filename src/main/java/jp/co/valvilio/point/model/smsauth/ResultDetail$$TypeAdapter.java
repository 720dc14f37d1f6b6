/*
 * Converts between a result_detail XML element and a ResultDetail in both directions. Reading
 * gathers child text into a mutable ValueHolder through tag-keyed binders that the constructor
 * registers, and builds the immutable ResultDetail once no child content remains. fromXml expects
 * the reader to sit just past the element's name, and it does not close the element, so the caller
 * does that, as RootResponse$$TypeAdapter does when it delegates here. Writing emits the element
 * and, when present, its value child.
 */
package jp.co.valvilio.point.model.smsauth;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * TikXml type adapter that maps {@link ResultDetail} to and from XML.
 */
public class ResultDetail$$TypeAdapter implements TypeAdapter<ResultDetail> {
    /**
     * Keyed by child tag name; a tag with no entry here takes the unknown-element branch in
     * fromXml.
     */
    private Map<String, ChildElementBinder<ValueHolder>> childElementBinders = new HashMap<String, ChildElementBinder<ValueHolder>>();

    /**
     * Scratch storage for parsed fields, needed because ResultDetail can only be built after every
     * child has been read.
     */
    public static class ValueHolder {
        String value;

        ValueHolder() {}
    }

    public ResultDetail$$TypeAdapter() {
        childElementBinders.put("value", new ChildElementBinder<ValueHolder>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig config, ValueHolder holder) throws IOException {
                // Attributes on <value> carry no data. Names starting with xmlns are always
                // skipped; any other attribute aborts parsing when exceptionOnUnreadXml is on and
                // is skipped otherwise.
                while (reader.hasAttribute()) {
                    String attribute = reader.nextAttributeName();
                    // Namespace "http://www.w3.org/2000/xmlns/" will be ignored
                    if (config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // A repeated child overwrites the earlier text, so
                // <value>A</value><value>B</value> leaves B.
                holder.value = reader.nextTextContent();
            }
        });
    }

    @Override public ResultDetail fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        ResultDetail$$TypeAdapter.ValueHolder  holder = new ResultDetail$$TypeAdapter.ValueHolder ();

        // The element's own attributes get the same treatment as those on <value>.
        while (reader.hasAttribute()) {
            String attribute = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attribute + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.skipAttributeValue();
            }
        }

        // Children may come in any order. The loop ends once neither a child element nor text
        // remains.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                final String tagName = reader.nextElementName();
                final ChildElementBinder<ResultDetail$$TypeAdapter.ValueHolder> binder = childElementBinders.get(tagName);
                if (binder != null) {
                    binder.fromXml(reader, config, holder);
                    // The binder reads only the child's content, so the child element is closed
                    // here after it returns.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // With the flag off, an unknown child such as <code> is skipped together with
                    // everything nested inside it.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent();
                }
            } else {
                break;
            }
        }

        // holder.value is still null if no <value> child was read, while ResultDetail declares
        // value as a non-null String.
        return new ResultDetail (
            holder.value
        );
    }

    /**
     * A null object writes nothing, not even an empty element. A non-null elementName replaces the
     * default tag.
     */
    @Override public void toXml(XmlWriter writer, TikXmlConfig config, ResultDetail responseBody, String elementName) throws IOException {
        if (responseBody == null) return;

        // begin element
        if (elementName == null) {
            writer.beginElement("result_detail");
        } else{
            writer.beginElement(elementName);
        }

        // The value child is written only for non-null text, so a null value produces an empty
        // result_detail element.
        if (responseBody.getValue() != null) {
            writer.beginElement("value");
            if (responseBody.getValue() != null) {
                writer.textContent(responseBody.getValue());
            }
            writer.endElement();
        }

        // end element result_detail
        writer.endElement();
    }
}
