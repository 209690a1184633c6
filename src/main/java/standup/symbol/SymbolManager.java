package standup.symbol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import standup.utils.Utils;

/**
 * SymbolManager finds the image files of the symbols for a concept code.  It reads a symbol
 * index, a classpath resource named by the setting <code>standup.symbols</code>, in which each
 * line that is neither empty nor a # comment reads
 * <code>conceptcode&lt;TAB&gt;SYMBOLTYPE&lt;TAB&gt;filename</code>.
 */
public class SymbolManager {
  /** The setting that names the symbol index resource. */
  public static final String SYMBOLS_SETTING = "standup.symbols";

  /** The lines of the symbol index, each split into its three fields; null until read. */
  private static List<String[]> index = null;

  private SymbolManager() {}

  /**
   * Gets the names of the image files for a concept code within the given symbol sets, in the
   * order of the symbol index.
   * @param conceptCode the concept code
   * @param symbolSet the symbol types to allow
   * @return the file names; empty if the code is null or has no symbols of those types
   * @throws SymbolException if the symbol index cannot be read
   */
  public static List<String> getSymbolFilenames(String conceptCode, SymbolType[] symbolSet)
      throws SymbolException {
    List<String[]> entries = getIndex();
    List<String> filenames = new ArrayList<String>();
    if (conceptCode == null) return filenames;

    List<SymbolType> types = Arrays.asList(symbolSet);
    for (Iterator<String[]> iter = entries.iterator(); iter.hasNext(); ) {
      String[] entry = iter.next();
      if (entry[0].equals(conceptCode) && types.contains(SymbolType.valueOf(entry[1])))
        filenames.add(entry[2]);
    }
    return filenames;
  }

  /**
   * Gets the symbol index, reading it the first time.
   * @return the index entries
   * @throws SymbolException if the index resource is missing or unreadable
   */
  private static synchronized List<String[]> getIndex() throws SymbolException {
    if (index != null) return index;

    String resource = Utils.getSetting(SYMBOLS_SETTING);
    InputStream in = (resource == null) ? null : SymbolManager.class.getResourceAsStream(resource);
    if (in == null)
      throw new SymbolException("SymbolManager: symbol index resource not found: " + resource);

    List<String[]> entries = new ArrayList<String[]>();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        entries.add(line.split("\t"));
      }
      reader.close();
    } catch (IOException exc) {
      throw new SymbolException("SymbolManager: unable to read " + resource + ": " +
          exc.getMessage());
    }
    index = entries;
    return index;
  }
}
