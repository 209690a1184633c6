package standup.lexicon;

import java.io.IOException;
import java.io.Writer;

import standup.utils.Utils;
import standup.xml.XMLUtils;

/**
 * A <code>WordString</code> is a keyword that is plain text, not found in the dictionary, such
 * as a word of a template.
 */
public class WordString extends Keyword {
  /** The text. */
  private final String string;

  /**
   * Creates a word string.
   * @param string the text
   */
  public WordString(String string) {
    this.string = string;
  }

  /**
   * Returns the text of this word string.
   */
  public String getString() {
    return string;
  }

  /**
   * Returns the words of the text (separated by spaces) as a WordSequence, which is empty for an
   * empty text.
   */
  public WordSequence getSpelling() {
    WordSequence spelling = new WordSequence();
    String[] words = string.split(" ");
    for (int ii = 0; ii < words.length; ii++) {
      if (words[ii].length() > 0) spelling.add(words[ii]);
    }
    return spelling;
  }

  /* Returns the text quoted for an SQL query, with any ' doubled (i.e., 'a cat''s tail'). */
  public String getSQLSelectString() {
    return "'"+string.replace("'","''")+"'";
  }

  public void writeXML(Writer out, String indent) throws IOException {
    XMLUtils.writeParameter(out,indent,"ws",string);
  }

  /**
   * Returns the text.
   */
  public String toString() {
    return string;
  }

  /** Computes the hashcode based on the text. */
  public int hashCode() {
    return Utils.hash(31,string);
  }

  /** Compares two word strings for equality based on the text. */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof WordString)
      return ((WordString)obj).string.equals(string);
    else return false;
  }
}
