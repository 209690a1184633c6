package standup.lexicon;

import standup.xml.XMLizable;

/**
 * Defines the abstract <code>StructElement</code>.
 */
public abstract class StructElement implements XMLizable{

  /** Gets the spelling of this <code>StructElement</code> as a <code>WordSequence</code>. */
  public abstract WordSequence getSpelling();
  
}
