/*
 * Converts between the root XML element and RootResponse. The constructor registers four binders.
 * result_status and result_detail hand off to the ResultStatus and ResultDetail adapters that
 * TikXmlConfig returns, while auth_status and lock_type read plain text. fromXml collects whatever
 * children appear, in any order, into a ValueHolder and then builds RootResponse, and toXml writes
 * the non-null fields back in a fixed order. Each nested adapter reads only its child's attributes
 * and content; the loop here opens each child before that call and closes it after.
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
 * TikXml type adapter that maps {@link RootResponse} to and from XML.
 */
public class RootResponse$$TypeAdapter implements TypeAdapter<RootResponse> {
    /**
     * Four entries, one per supported child tag; any other tag goes to the unknown-element branch
     * in fromXml.
     */
    private Map<String, ChildElementBinder<ValueHolder>> childElementBinders = new HashMap<String, ChildElementBinder<ValueHolder>>();

    /**
     * Every field starts null and stays null if its child is missing. Since all four RootResponse
     * properties are nullable, a bare <root/> gives RootResponse(null, null, null, null).
     */
    public static class ValueHolder {
        ResultStatus resultStatus;
        String authStatus;
        String lockType;
        ResultDetail resultDetail;

        ValueHolder() {}
    }

    public RootResponse$$TypeAdapter() {
        childElementBinders.put("result_status", new ChildElementBinder<ValueHolder>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig config, ValueHolder holder) throws IOException {
                // By this point the outer loop has already read the <result_status> start and
                // name, and it calls endElement after this returns.
                holder.resultStatus = (ResultStatus) config.getTypeAdapter(ResultStatus.class).fromXml(reader, config);
            }
        });

        childElementBinders.put("auth_status", new ChildElementBinder<ValueHolder>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig config, ValueHolder holder) throws IOException {
                // Attributes on auth_status are never stored. xmlns declarations are skipped, and
                // others throw under exceptionOnUnreadXml or are skipped.
                while (reader.hasAttribute()) {
                    String attribute = reader.nextAttributeName();
                    // Namespace "http://www.w3.org/2000/xmlns/" will be ignored
                    if (config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // The text is kept as-is, so <auth_status>X</auth_status> sets authStatus to X,
                // and a repeated tag keeps the last text.
                holder.authStatus = reader.nextTextContent();
            }
        });

        childElementBinders.put("lock_type", new ChildElementBinder<ValueHolder>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig config, ValueHolder holder) throws IOException {
                while (reader.hasAttribute()) {
                    String attribute = reader.nextAttributeName();
                    // Namespace "http://www.w3.org/2000/xmlns/" will be ignored
                    if (config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // Handled exactly like auth_status; a second lock_type child overwrites the first.
                holder.lockType = reader.nextTextContent();
            }
        });

        childElementBinders.put("result_detail", new ChildElementBinder<ValueHolder>() {
            @Override public void fromXml(XmlReader reader, TikXmlConfig config, ValueHolder holder) throws IOException {
                // Same hand-off as result_status, using the ResultDetail adapter from config.
                holder.resultDetail = (ResultDetail) config.getTypeAdapter(ResultDetail.class).fromXml(reader, config);
            }
        });
    }

    @Override public RootResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        RootResponse$$TypeAdapter.ValueHolder  holder = new RootResponse$$TypeAdapter.ValueHolder ();

        // Attributes on root are not mapped and follow the same throw-or-skip rule as the
        // children's.
        while (reader.hasAttribute()) {
            String attribute = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attribute + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.skipAttributeValue();
            }
        }

        // Runs until no child element or text remains, so the children can appear in any order.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                final String tagName = reader.nextElementName();
                final ChildElementBinder<RootResponse$$TypeAdapter.ValueHolder> binder = childElementBinders.get(tagName);
                if (binder != null) {
                    binder.fromXml(reader, config, holder);
                    // Closing the child here keeps the reader in step, because the binders and
                    // nested adapters never close the element they read.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // In lenient mode, an unknown child is skipped along with everything inside
                    // it.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Text placed directly under root is not mapped, so it is either rejected or
                    // skipped.
                    reader.skipTextContent();
                }
            } else {
                break;
            }
        }

        // The arguments follow the RootResponse constructor's order (status, detail, auth, lock),
        // not the order of the binders or of the XML.
        return new RootResponse (
            holder.resultStatus,
            holder.resultDetail,
            holder.authStatus,
            holder.lockType
        );
    }

    /**
     * A null object writes nothing. The output order is fixed (result_status, auth_status,
     * lock_type, result_detail), and each part is written only when non-null.
     */
    @Override public void toXml(XmlWriter writer, TikXmlConfig config, RootResponse responseBody, String elementName) throws IOException {
        if (responseBody == null) return;

        // begin element
        if (elementName == null) {
            writer.beginElement("root");
        } else{
            writer.beginElement(elementName);
        }

        if (responseBody.getResultStatus() != null) {
            // The explicit tag name sets the nested element's name instead of the ResultStatus
            // adapter's own default.
            config.getTypeAdapter(ResultStatus.class).toXml(writer, config, responseBody.getResultStatus(), "result_status");
        }

        if (responseBody.getAuthStatus() != null) {
            writer.beginElement("auth_status");
            if (responseBody.getAuthStatus() != null) {
                writer.textContent(responseBody.getAuthStatus());
            }
            writer.endElement();
        }

        if (responseBody.getLockType() != null) {
            writer.beginElement("lock_type");
            if (responseBody.getLockType() != null) {
                writer.textContent(responseBody.getLockType());
            }
            writer.endElement();
        }

        if (responseBody.getResultDetail() != null) {
            // As above, the explicit name sets the tag written by the ResultDetail adapter.
            config.getTypeAdapter(ResultDetail.class).toXml(writer, config, responseBody.getResultDetail(), "result_detail");
        }

        // end element root
        writer.endElement();
    }
}
