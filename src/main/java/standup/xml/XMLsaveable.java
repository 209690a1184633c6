package standup.xml;

import java.io.File;

/**
 * An object that can save itself to an XML file.
 */
public interface XMLsaveable {
  public void save(File file) throws XMLException;
}
