package standup.lexicon;

/**
 * A familiarity class: the lowest familiarity score a word may have to belong to the class.
 * <code>fc1</code> holds the most familiar words, <code>fc5</code> all words.
 */
public class FClass {
  /** Familiarity scores from 0.8. */
  public static final FClass fc1 = new FClass(0.8f);
  /** Familiarity scores from 0.6. */
  public static final FClass fc2 = new FClass(0.6f);
  /** Familiarity scores from 0.4. */
  public static final FClass fc3 = new FClass(0.4f);
  /** Familiarity scores from 0.2. */
  public static final FClass fc4 = new FClass(0.2f);
  /** Every familiarity score from 0.0. */
  public static final FClass fc5 = new FClass(0.0f);

  /** The lowest score in the class. */
  private final float threshold;

  private FClass(float threshold) {
    this.threshold = threshold;
  }

  /**
   * Determines whether a familiarity score belongs to this class.
   * @param score the familiarity score
   * @return true if the score is at least the threshold, false otherwise
   */
  public boolean validScore(float score) {
    return score >= threshold;
  }

  /**
   * Returns the lowest familiarity score in this class.
   */
  public float getThreshold() {
    return threshold;
  }
}
