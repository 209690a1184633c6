package standup.lexicon;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A <code>LexemeSet</code> is a set of lexemes, kept in the order they were added.
 */
public class LexemeSet {
  /** The lexemes. */
  protected final Set<Lexeme> set = new LinkedHashSet<Lexeme>();

  /**
   * Creates an empty set.
   */
  public LexemeSet() {}

  /**
   * Adds a lexeme to the set (nothing happens if it is already in it).
   * @param lexeme the lexeme
   */
  public void add(Lexeme lexeme) {
    set.add(lexeme);
  }

  /**
   * Adds all the lexemes of another set to this set.
   * @param lexemes the other set
   */
  public void add(LexemeSet lexemes) {
    set.addAll(lexemes.set);
  }

  /**
   * Gets an iterator over the lexemes, in the order they were added.
   * @return the iterator
   */
  public Iterator<Lexeme> getLexemesIterator() {
    return set.iterator();
  }

  /**
   * Determines whether the lexeme is in the set.
   * @param lexeme the lexeme
   * @return true if it is in the set, false otherwise
   */
  public boolean contains(Lexeme lexeme) {
    return set.contains(lexeme);
  }

  /**
   * Gets the number of lexemes in the set.
   * @return the size
   */
  public int size() {
    return set.size();
  }
}
