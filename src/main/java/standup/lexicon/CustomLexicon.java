package standup.lexicon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Element;

import standup.utils.Utils;
import standup.xml.XMLException;
import standup.xml.XMLUtils;
import standup.xml.XMLizable;
import standup.xml.XMLsaveable;

/**
 * A <code>CustomLexicon</code> is a labelled set of lexemes that a user puts together (a custom
 * lexicon or a blacklist), saved to and read from its own XML file:
 * <pre>
 * &lt;customlexicon label='...'&gt;
 *   &lt;keywords&gt;
 *     &lt;lx&gt;lx000001&lt;/lx&gt;
 *   &lt;/keywords&gt;
 * &lt;/customlexicon&gt;
 * </pre>
 * It keeps track of whether it was modified since it was last saved or loaded.
 */
public class CustomLexicon extends LexemeSet implements XMLizable, XMLsaveable {
  /** The label of the lexicon. */
  protected String label;

  /** Whether the lexicon was modified since it was last saved or loaded. */
  private boolean modified;

  /**
   * Creates an empty custom lexicon.
   * @param label the label
   */
  public CustomLexicon(String label) {
    this.label = label;
  }

  /**
   * Creates a custom lexicon from an XML file holding a root &lt;customlexicon&gt; element.
   * @param file the file
   * @see standup.xml.XMLUtils#parseXML(File)
   */
  public CustomLexicon(File file) {
    Element root = XMLUtils.parseXML(file).getDocumentElement();
    label = XMLUtils.getAttribute(root,"label");
    addLexemesFromXML(XMLUtils.getElement(root,"keywords"));
    setModified(false);
  }

  /**
   * Returns the label of this lexicon.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Adds a lexeme, marking the lexicon modified if it was not in it yet.
   * @param lexeme the lexeme
   */
  public void add(Lexeme lexeme) {
    if (contains(lexeme)) return;
    super.add(lexeme);
    setModified(true);
  }

  /**
   * Adds the lexemes of another set, marking the lexicon modified if any was not in it yet.
   * @param lexemes the other set
   */
  public void add(LexemeSet lexemes) {
    int oldSize = size();
    super.add(lexemes);
    if (size() != oldSize) setModified(true);
  }

  /**
   * Adds the lexemes listed as direct &lt;lx&gt; children of a &lt;keywords&gt; element.  Ids
   * unknown to the dictionary are reported and left out.
   * @param keywordsElement the element; null adds nothing
   */
  public void addLexemesFromXML(Element keywordsElement) {
    if (keywordsElement == null) return;
    int size = XMLUtils.getSize(keywordsElement,"lx");
    for (int ii = 0; ii < size; ++ii) {
      Element lxElement = XMLUtils.getElement(keywordsElement,"lx",ii);
      Lexeme lexeme = Lexeme.readXML(lxElement);
      if (lexeme == null)
        System.err.println("CustomLexicon.addLexemesFromXML: unknown lexeme "+XMLUtils.getTextValue(lxElement));
      else add(lexeme);
    }
  }

  /**
   * Determines whether the lexicon was modified since it was last saved or loaded.
   * @return true if it was modified, false otherwise
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Sets the modification status.
   * @param mod the new status
   */
  public void setModified(boolean mod) {
    modified = mod;
  }

  // =============================================
  // XML FORMATTING
  // =============================================

  public void writeXML(Writer out, String indent) throws IOException,XMLException {
    out.write(indent+"<customlexicon label='"+XMLUtils.escapeAttribute(label)+"'>\r\n");
    XMLUtils.writeCollection(out,indent+XMLUtils.xmlIndent,"keywords",set);
    out.write(indent+"</customlexicon>\r\n");
  }

  /**
   * Saves the lexicon to the file and clears the modification status.  Errors are printed.
   * @param file the file
   */
  public void save(File file) {
    try (OutputStream fout= new FileOutputStream(file)) {
      Writer out = new OutputStreamWriter(fout,"UTF-8");

      out.write("<?xml version=\"1.0\"?>\r\n");
      out.write("<!DOCTYPE customlexicon SYSTEM \"customlexicon.dtd\">\r\n");
      writeXML(out,"");

      out.close();
      setModified(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Computes a hashcode based on the label and the lexemes. */
  public int hashCode() {
    int result = Utils.hash(19,label);
    result = Utils.hash(result,set);
    return result;
  }

  /** Two lexicons are equal if they are of the same class and have the same label and lexemes. */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if ((obj == null) || (obj.getClass() != this.getClass()))
      return false;
    CustomLexicon other = (CustomLexicon) obj;
    return (label == null ? other.label == null : label.equals(other.label)) &&
        set.equals(other.set);
  }
}
