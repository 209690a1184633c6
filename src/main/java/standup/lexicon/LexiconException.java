package standup.lexicon;

/**
 * Exception raised when a lexical resource (topic, custom lexicon, lexicon profile) is used in a
 * way that makes no sense, e.g. adding a subtopic that would make a cycle.
 */
public class LexiconException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructs the exception with a message.
   * @param message the description of the problem
   */
  public LexiconException(String message) {
    super(message);
  }

  /**
   * Constructs the exception with an error code and a message; the code is added to the message.
   * @param code the error code
   * @param message the description of the problem
   */
  public LexiconException(int code, String message) {
    super(message+" (code "+code+")");
  }
}
