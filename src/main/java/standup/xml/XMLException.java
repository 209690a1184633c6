package standup.xml;

/**
 * Exception raised while reading or writing XML resources.
 */
public class XMLException extends Exception {
  private static final long serialVersionUID = 1L;
}
