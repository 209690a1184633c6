package standup.xml;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for reading DOM documents and writing XML.  Element lookups only look at the
 * DIRECT children of an element, since topics nest elements of the same name.
 */
public class XMLUtils {
  /** One level of indentation in written XML. */
  public static final String xmlIndent = "  ";

  /**
   * Parses the XML document at the given URL.  The external DTD named by saved files is never
   * loaded.
   * @throws IllegalArgumentException if the document cannot be read or parsed
   */
  public static Document parseXML(URL url) {
    try {
      return getBuilder().parse(url.toString());
    } catch (Exception e) {
      throw new IllegalArgumentException("Unable to parse XML from "+url, e);
    }
  }

  /**
   * Parses the XML file.  The external DTD named by saved files is never loaded.
   * @throws IllegalArgumentException if the file cannot be read or parsed
   */
  public static Document parseXML(File file) {
    try {
      return getBuilder().parse(file);
    } catch (Exception e) {
      throw new IllegalArgumentException("Unable to parse XML from "+file, e);
    }
  }

  private static DocumentBuilder getBuilder() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory.newDocumentBuilder();
  }

  /** Lists the direct children of e with the given tag. */
  private static List<Element> getChildren(Element e, String tag) {
    List<Element> children = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
        children.add((Element)n);
    }
    return children;
  }

  /** Gets the first direct child of e with the given tag, or null if there is none. */
  public static Element getElement(Element e, String tag) {
    return getElement(e,tag,0);
  }

  /** Gets the i-th direct child of e with the given tag, or null if there is none. */
  public static Element getElement(Element e, String tag, int i) {
    List<Element> children = getChildren(e,tag);
    return (i < children.size()) ? children.get(i) : null;
  }

  /** Counts the direct children of e with the given tag. */
  public static int getSize(Element e, String tag) {
    return getChildren(e,tag).size();
  }

  /** Gets the trimmed text content of e. */
  public static String getTextValue(Element e) {
    return e.getTextContent().trim();
  }

  /** Gets the text of the first direct child of e with the given tag, or null if there is none. */
  public static String getTextValue(Element e, String tag) {
    return getTextValue(e,tag,0);
  }

  /** Gets the text of the i-th direct child of e with the given tag, or null if there is none. */
  public static String getTextValue(Element e, String tag, int i) {
    Element child = getElement(e,tag,i);
    return (child == null) ? null : getTextValue(child);
  }

  /** Gets the value of an attribute, or "" if it is absent. */
  public static String getAttribute(Element e, String name) {
    return e.getAttribute(name);
  }

  /** Escapes '&', '<' and the single quote, for a value written inside single quotes. */
  public static String escapeAttribute(String value) {
    return value.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll("'","&apos;");
  }

  /** Writes one line holding <tag>value</tag>. */
  public static void writeParameter(Writer out, String indent, String tag, String value) throws IOException {
    out.write(indent+"<"+tag+">"+value.replaceAll("&","&amp;").replaceAll("<","&lt;")+"</"+tag+">\r\n");
  }

  /** Writes the tag line, each element of the collection one level deeper, and the closing line. */
  public static void writeCollection(Writer out, String indent, String tag, Collection<? extends XMLizable> collection)
      throws IOException, XMLException {
    out.write(indent+"<"+tag+">\r\n");
    for (Iterator<? extends XMLizable> iter = collection.iterator(); iter.hasNext(); ) {
      iter.next().writeXML(out,indent+xmlIndent);
    }
    out.write(indent+"</"+tag+">\r\n");
  }
}
