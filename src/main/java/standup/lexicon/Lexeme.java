package standup.lexicon;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

import standup.utils.Utils;
import standup.xml.XMLUtils;

/**
 * A <code>Lexeme</code> is one sense of a word form: a word form with a part of speech, a
 * familiarity score and a gloss, identified by an id from the dictionary.
 */
public class Lexeme extends Keyword {

  /** The parts of speech, named by the codes the database uses. */
  public enum PartOfSpeech {
    /** noun */ n,
    /** verb */ v,
    /** adjective */ a,
    /** adverb */ r;

    /**
     * Determines whether this part of speech is a noun.
     * @return true for a noun, false otherwise
     */
    public boolean isNoun() {
      return this == n;
    }
  }

  /** The dictionary id of this lexeme. */
  private final String id;

  /** The word form this lexeme is a sense of. */
  private final WordForm wordForm;

  /** The part of speech. */
  private final PartOfSpeech pos;

  /** The familiarity score, from 0 (unfamiliar) to 1 (very familiar). */
  private final float fscore;

  /** A short description of the sense. */
  private final String gloss;

  /**
   * Creates a lexeme.
   * @param id the dictionary id
   * @param wordForm the word form
   * @param pos the part of speech
   * @param fscore the familiarity score
   * @param gloss the gloss
   */
  public Lexeme(String id, WordForm wordForm, PartOfSpeech pos, float fscore, String gloss) {
    this.id = id;
    this.wordForm = wordForm;
    this.pos = pos;
    this.fscore = fscore;
    this.gloss = gloss;
  }

  /**
   * Returns the dictionary id of this lexeme.
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the part of speech of this lexeme.
   */
  public PartOfSpeech getPartOfSpeech() {
    return pos;
  }

  /**
   * Returns the spelling of this lexeme, which is the spelling of its word form.
   */
  public WordSequence getSpelling() {
    return wordForm.getSpelling();
  }

  /**
   * Returns the familiarity score of this lexeme.
   */
  public float getFamiliarityScore() {
    return fscore;
  }

  /**
   * Returns a one-line description for lists of lexemes: spelling, part of speech, id,
   * familiarity score and gloss.
   * @return e.g. <code>mail (n) lx000009 [0.8]: letters and parcels sent by post</code>
   */
  public String verboseString() {
    return getSpelling()+" ("+pos+") "+id+" ["+fscore+"]: "+gloss;
  }

  /* Returns the id quoted for an SQL query (i.e., 'lx000001'). */
  public String getSQLSelectString() {
    return "'"+id+"'";
  }

  /**
   * Returns the spelling followed by the ID in parenthesis.
   */
  public String toString() {
    return getSpelling()+"("+id+")";
  }

  /** Computes the hashcode of a lexeme based on the ID. */
  public int hashCode() {
    return Utils.hash(29,id);
  }

  /**
   * Compares two lexemes for equality based on the ID.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof Lexeme)
      return ((Lexeme)obj).id.equals(id);
    else return false;
  }

  // =============================================
  // XML
  // =============================================

  public void writeXML(Writer out, String indent) throws IOException {
    // Only the id is written. readXML gets the rest from the Dictionary.
    XMLUtils.writeParameter(out,indent,"lx",id);
  }

  /**
   * Reads a lexeme from an element whose text is its id, looking it up in the Dictionary.
   * @param element the element, e.g. <code>&lt;lx&gt;lx000001&lt;/lx&gt;</code>
   * @return the lexeme, or null if the id is unknown
   */
  public static Lexeme readXML(Element element) {
    return Dictionary.getLexeme(XMLUtils.getTextValue(element));
  }
}
