package standup.lexicon;

/**
 * A familiarity class: the lowest familiarity score a word may have to belong to the class.
 * <code>fc1</code> holds the most familiar words, <code>fc5</code> all words.
 */
public class FClass {
  /** Familiarity scores from 0.8. */
  public static final FClass fc1 = new FClass("fc1",0.8f);
  /** Familiarity scores from 0.6. */
  public static final FClass fc2 = new FClass("fc2",0.6f);
  /** Familiarity scores from 0.4. */
  public static final FClass fc3 = new FClass("fc3",0.4f);
  /** Familiarity scores from 0.2. */
  public static final FClass fc4 = new FClass("fc4",0.2f);
  /** Every familiarity score from 0.0. */
  public static final FClass fc5 = new FClass("fc5",0.0f);

  /** The label, "fc1" to "fc5". */
  private final String label;

  /** The lowest score in the class. */
  private final float threshold;

  private FClass(String label, float threshold) {
    this.label = label;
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

  /**
   * Returns the label, "fc1" to "fc5".
   */
  public String toString() {
    return label;
  }
}
