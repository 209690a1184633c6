package standup.lexicon;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Comparator;
import java.util.Objects;

import org.w3c.dom.Element;

import standup.utils.Utils;
import standup.xml.XMLException;
import standup.xml.XMLUtils;

/**
 * A WordForm consists of a WordSequence and a ID.
 * 
 */
public class WordForm extends Keyword implements Comparable, Serializable {
	private static final long serialVersionUID = 1;
	
	/**
   * The ID is a (usually) short String used to uniquely identify an entry in the dictionary to
   * which this WordForm corresponds, assuming it was obtained from the dictionary, and maybe
   * null otherwise.
   */
  private final String id;
  
  /**
   * The spelling of this word form.
   */
  private final WordSequence spelling;

  /**
   * Creates a WordForm, which should be an object that is a word with an id.
   * Usually the id is obtained from a dictionary, and thus as many grammatical forms as
   * ambiguities can be obtained.
   * @param _id the ID
   * @param _sp the WordSequence spelling
   */
  public WordForm(String _id, WordSequence _sp) {
    id = _id;
    spelling = _sp;
  }
  
  /**
   * Returns the String representation of the ID for this object.
   */
  public String getID() { 
    return id;
  }

  /**
   * Returns the WordSequence spelling of this WordForm.
   * @return the spelling of this WordForm
   */
  public WordSequence getSpelling() { 
    return spelling;
  }
  
  /**
   * Returns a String version of the WordForm, which is the spelling followed by the ID in
   * parenthesis.
   */
  public String toString() {
    return getSpelling()+"("+id+")";
  }
  
  
  /** Computes the hashcode of a word form based on the ID. */
  public int hashCode() {
    // Hash and equals use only the id, so two word forms with the same id but different spellings
    // are equal.
    int result = 23;
    result = Utils.hash(result,id);
    return result;
  }
  
  /**
   * Compares two word forms for equality based on the ID.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj != null && obj instanceof WordForm)
      return Objects.equals(id, ((WordForm)obj).id);
    else return false;
  }
  
  

  /* Implements comparison based on the (loose) comparison of the spelling and then on the id. */
  public int compareTo(Object obj) {
    // Orders by spelling first, then by id, a null id first. Two forms that are equal by id but
    // spelled differently compare as non-zero.
    int spellingCompare = getSpelling().compareTo(((WordForm)obj).getSpelling());
    if (spellingCompare == 0)
      return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(id, ((WordForm)obj).id);
    return spellingCompare;
  }
  
  /* Returns the String representation of the keyword to find in an SQL table (i.e., 'hello people'). */
  public String getSQLSelectString() {
    // The id is wrapped in single quotes, e.g. id abc gives 'abc'.
    return "'"+getID()+"'";
  }

  // =============================================
  // XML READING
  // =============================================

  public void writeXML(Writer out, String indent) throws IOException {
    // Only the id is written. readXML rebuilds the spelling from the Dictionary.
    XMLUtils.writeParameter(out,indent,"wf", id);
  }
  
  public static WordForm readXML_2(Element e) {
    // The element's text is taken as the id and looked up in the Dictionary, so the spelling comes
    // from the dictionary, not from the file.
    return Dictionary.getWordForm(XMLUtils.getTextValue(e));
  }
  
  public static Keyword readXML(Element element) throws XMLException {
    return WordForm.readXML_2(element);
  }

}
