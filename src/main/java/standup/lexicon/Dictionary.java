package standup.lexicon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import standup.sql.SQLUtils;

/**
 * The <code>Dictionary</code> gets word forms and lexemes from the lexical database by their id.
 * Each one is read once and then kept, so the same id always gives the same object.
 */
public class Dictionary {
  /** The word forms read so far, indexed by id. */
  private static final Hashtable<String,WordForm> wordForms = new Hashtable<String,WordForm>();

  /** The lexemes read so far, indexed by id. */
  private static final Hashtable<String,Lexeme> lexemes = new Hashtable<String,Lexeme>();

  private Dictionary() {}

  /**
   * Gets the word form with the given id.
   * @param id the id, e.g. wf000001
   * @return the word form, or null if the id is unknown (or the database cannot be read; the
   * error is printed)
   */
  public static synchronized WordForm getWordForm(String id) {
    WordForm wordForm = wordForms.get(id);
    if (wordForm != null) return wordForm;
    try {
      PreparedStatement ps = SQLUtils.getConnection().prepareStatement(
          "SELECT spelling FROM wordform WHERE id = ?");
      ps.setString(1,id);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
        // the words of the spelling are separated by spaces
        wordForm = new WordForm(id,new WordString(rs.getString(1)).getSpelling());
      rs.close();
      ps.close();
    } catch (SQLException e) {
      e.printStackTrace();
      return null;
    }
    if (wordForm == null) return null;
    wordForms.put(id,wordForm);
    return wordForm;
  }

  /**
   * Gets the lexeme with the given id, together with its word form.
   * @param id the id, e.g. lx000001
   * @return the lexeme, or null if the id is unknown (or the database cannot be read; the error is
   * printed)
   */
  public static synchronized Lexeme getLexeme(String id) {
    Lexeme lexeme = lexemes.get(id);
    if (lexeme != null) return lexeme;
    String wordFormId = null, pos = null, gloss = null;
    float fscore = 0;
    boolean found;
    try {
      PreparedStatement ps = SQLUtils.getConnection().prepareStatement(
          "SELECT wordform, pos, fscore, gloss FROM lexeme WHERE id = ?");
      ps.setString(1,id);
      ResultSet rs = ps.executeQuery();
      found = rs.next();
      if (found) {
        wordFormId = rs.getString(1);
        pos = rs.getString(2);
        fscore = rs.getFloat(3);
        gloss = rs.getString(4);
      }
      rs.close();
      ps.close();
    } catch (SQLException e) {
      e.printStackTrace();
      return null;
    }
    if (!found) return null;
    lexeme = new Lexeme(id,getWordForm(wordFormId),Lexeme.PartOfSpeech.valueOf(pos),fscore,gloss);
    lexemes.put(id,lexeme);
    return lexeme;
  }
}
