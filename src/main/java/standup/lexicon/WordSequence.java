package standup.lexicon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>WordSequence</code> is a sequence of words, such as the spelling of a word form
 * ("ice cream") or of a riddle.
 */
public class WordSequence implements Comparable<WordSequence> {
  /** The words, in order. */
  private final List<String> words = new ArrayList<String>();

  /**
   * Creates an empty word sequence.
   */
  public WordSequence() {}

  /**
   * Adds a word to the end of the sequence.
   * @param word the word
   */
  public void add(String word) {
    words.add(word);
  }

  /**
   * Returns the words separated by single spaces.  Empty words are skipped, and a word starting
   * with punctuation (such as "?" or "'s") is joined to the previous word without a space.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (Iterator<String> iter = words.iterator(); iter.hasNext(); ) {
      String word = iter.next();
      if (word.length() == 0) continue;
      if (sb.length() > 0 && !word.matches("\\p{Punct}.*")) sb.append(' ');
      sb.append(word);
    }
    return sb.toString();
  }

  /* Implements the (loose) comparison of the spellings, which ignores case. */
  public int compareTo(WordSequence other) {
    return toString().compareToIgnoreCase(other.toString());
  }
}
