package standup.symbol;

/**
 * SymbolException is thrown when the symbol index cannot be read.
 */
public class SymbolException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Constructs the exception with a message.
   * @param message the description of the problem
   */
  public SymbolException(String message) { super(message); }
}
