package standup.symbol;

/**
 * SymbolType names a set of symbols (pictures) that can stand for a concept.
 */
public enum SymbolType {
  /** Drawn pictures in lines. */
  LINE_DRAWING,
  /** Photographs. */
  PHOTO
}
