package standup.lexicon;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standup.xml.XMLUtils;

/**
 * A <code>WordStruct</code> is a structure of elements (keywords or further structures) built
 * while a riddle is generated, e.g. from a template; its spelling is the spelling of its elements
 * in order.
 */
public class WordStruct extends StructElement {
  /** The elements, in order. */
  private final List<StructElement> elements;

  /**
   * Creates a structure of the given elements.
   * @param id the id
   * @param elements the elements, in order
   */
  public WordStruct(String id, List<? extends StructElement> elements) {
    this.elements = new ArrayList<StructElement>(elements);
  }

  /**
   * Returns the elements of this structure, in order.
   */
  public List<StructElement> getElements() {
    return elements;
  }

  /**
   * Returns the spelling, made of the spelling of each element in order.
   */
  public WordSequence getSpelling() {
    WordSequence spelling = new WordSequence();
    for (Iterator<StructElement> iter = elements.iterator(); iter.hasNext(); ) {
      spelling.add(iter.next().getSpelling().toString());
    }
    return spelling;
  }

  public void writeXML(Writer out, String indent) throws IOException {
    XMLUtils.writeParameter(out,indent,"wordstruct",getSpelling().toString());
  }
}
