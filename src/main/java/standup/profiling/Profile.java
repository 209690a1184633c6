package standup.profiling;

import java.io.File;
import java.net.URL;

import org.w3c.dom.Element;

import standup.xml.XMLUtils;
import standup.xml.XMLizable;
import standup.xml.XMLsaveable;

/**
 * Profile is a set of Options that can be read from and written to XML.  Subclasses say which
 * Options they use (createDefaultOptions, loadOptions) and may act on new options by overriding
 * setOptions.
 */
public abstract class Profile implements XMLizable, XMLsaveable {
  /** The options of this profile. */
  private Options options;

  /**
   * Instantiates a profile with the default options.
   * @throws ProfileException if the default options cannot be created
   */
  public Profile() throws ProfileException { setOptions(createDefaultOptions()); }

  /**
   * Constructs a profile from an XML Element.
   * @param element the XML element
   */
  public Profile(Element element) { setOptions(loadOptions(element)); }

  /**
   * Constructs a profile from an XML file.
   * @param profileFile the XML file
   */
  public Profile(File profileFile) { this(XMLUtils.parseXML(profileFile).getDocumentElement()); }

  /**
   * Constructs a profile from a URL.
   * @param profileURL the URL
   */
  public Profile(URL profileURL) { this(XMLUtils.parseXML(profileURL).getDocumentElement()); }

  /**
   * Constructs a profile from an Options object.
   * @param options the options
   */
  public Profile(Options options) { setOptions(options); }

  /**
   * Gets the options of this profile.
   * @return the options
   */
  public Options getOptions() { return options; }

  /**
   * Sets the options of this profile.  Subclasses that override this call it last, once they
   * have taken the options in.
   * @param incomingOptions the options
   * @return true if the options were set
   */
  public boolean setOptions(Options incomingOptions) {
    options = incomingOptions;
    return true;
  }

  /**
   * Create the default Options object for this profile.
   * @return the default options
   * @throws ProfileException if the options cannot be created
   */
  public abstract Options createDefaultOptions() throws ProfileException;

  /**
   * Loads the Options from the XML DOM element.
   * @param element the XML DOM element
   * @return the options loaded from the element
   */
  public abstract Options loadOptions(Element element);
}
