package standup.lexicon;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

import standup.profiling.Options;
import standup.xml.XMLUtils;

/**
 * The options of a {@link ProfileLexicon}: the names of the topic, custom lexicon and blacklist
 * files (in the user's lexicon folder) to load.
 */
public class OptionsLexicon extends Options {
  /** The tag for a topic file name. */
  private static final String TOPICFILE = "topicfile";
  /** The tag for a custom lexicon file name. */
  private static final String LEXICONFILE = "lexiconfile";
  /** The tag for a blacklist file name. */
  private static final String BLACKLISTFILE = "blacklistfile";

  /** The names of the root topic files. */
  private final Set<String> topicFilenames = new LinkedHashSet<String>();
  /** The names of the custom lexicon files. */
  private final Set<String> customLexiconFilenames = new LinkedHashSet<String>();
  /** The names of the blacklist files. */
  private final Set<String> blacklistFilenames = new LinkedHashSet<String>();

  /**
   * Creates options naming no files.
   */
  public OptionsLexicon() {}

  /**
   * Reads the options from the direct &lt;topicfile&gt;, &lt;lexiconfile&gt; and
   * &lt;blacklistfile&gt; children of a &lt;profilelexicon&gt; element.
   * @param profilelexiconElement the element
   */
  public OptionsLexicon(Element profilelexiconElement) {
    readFilenames(profilelexiconElement,TOPICFILE,topicFilenames);
    readFilenames(profilelexiconElement,LEXICONFILE,customLexiconFilenames);
    readFilenames(profilelexiconElement,BLACKLISTFILE,blacklistFilenames);
  }

  private static void readFilenames(Element element, String tag, Set<String> filenames) {
    int size = XMLUtils.getSize(element,tag);
    for (int ii = 0; ii < size; ++ii) {
      filenames.add(XMLUtils.getTextValue(element,tag,ii));
    }
  }

  /**
   * Gets the names of the root topic files.
   * @return the file names
   */
  public Set<String> getTopicFilenames() {
    return topicFilenames;
  }

  /**
   * Gets the names of the custom lexicon files.
   * @return the file names
   */
  public Set<String> getCustomLexiconFilenames() {
    return customLexiconFilenames;
  }

  /**
   * Gets the names of the blacklist files.
   * @return the file names
   */
  public Set<String> getBlacklistFilenames() {
    return blacklistFilenames;
  }

  /** Adds the name of a root topic file. */
  public void addTopicFilename(String filename) {
    topicFilenames.add(filename);
  }

  /** Removes the name of a root topic file. */
  public void removeTopicFilename(String filename) {
    topicFilenames.remove(filename);
  }

  /** Adds the name of a custom lexicon file. */
  public void addCustomLexiconFilename(String filename) {
    customLexiconFilenames.add(filename);
  }

  /** Removes the name of a custom lexicon file. */
  public void removeCustomLexiconFilename(String filename) {
    customLexiconFilenames.remove(filename);
  }

  /** Adds the name of a blacklist file. */
  public void addBlacklistFilename(String filename) {
    blacklistFilenames.add(filename);
  }

  /** Removes the name of a blacklist file. */
  public void removeBlacklistFilename(String filename) {
    blacklistFilenames.remove(filename);
  }

  /**
   * Writes one line per file name, e.g. <code>&lt;topicfile&gt;animals.topic&lt;/topicfile&gt;</code>;
   * the profile wraps them in its element.
   */
  public void writeXML(Writer out, String indent) throws IOException {
    writeFilenames(out,indent,TOPICFILE,topicFilenames);
    writeFilenames(out,indent,LEXICONFILE,customLexiconFilenames);
    writeFilenames(out,indent,BLACKLISTFILE,blacklistFilenames);
  }

  private static void writeFilenames(Writer out, String indent, String tag, Set<String> filenames)
      throws IOException {
    for (Iterator<String> iter = filenames.iterator(); iter.hasNext(); ) {
      XMLUtils.writeParameter(out,indent,tag,iter.next());
    }
  }
}
