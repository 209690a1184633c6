package standup.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * An object that can write itself as an XML element.
 */
public interface XMLizable {
  /**
   * Writes this object as XML, each line starting with the given indent.
   */
  public void writeXML(Writer out, String indent) throws IOException, XMLException;
}
