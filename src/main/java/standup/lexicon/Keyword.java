package standup.lexicon;

import standup.sql.SQLSelectElement;
import standup.unify.Unifiable;

/**
 * A <code>Keyword</code> is a word-like element that variables can be bound to and that can be
 * placed in an SQL query: a {@link Lexeme}, a {@link WordForm} or a plain {@link WordString}.
 */
public abstract class Keyword extends StructElement implements Unifiable, SQLSelectElement {

  /**
   * Creates the keyword that a database value stands for: an id <code>lx...</code> gives the
   * Lexeme, an id <code>wf...</code> the WordForm (both from the {@link Dictionary}), and any
   * other text a WordString.
   * @param s the value
   * @return the keyword (null for an unknown lexeme or word form id)
   */
  public static Keyword createKeyword(String s) {
    if (s.matches("lx[0-9]+")) return Dictionary.getLexeme(s);
    if (s.matches("wf[0-9]+")) return Dictionary.getWordForm(s);
    return new WordString(s);
  }
}
