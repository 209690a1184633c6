package standup.profiling;

/**
 * ProfileException is thrown when a profile, or the user folder it lives in, cannot be found,
 * loaded or saved.
 */
public class ProfileException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructs the exception with a message.
   * @param message the description of the problem
   */
  public ProfileException(String message) { super(message); }
}
