package standup.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static look-ups of single values in the lexical database, run on the shared connection.
 */
public class SQLAccessors {
	private SQLAccessors() {}

	/**
	 * Gets the SAMPA pronunciation (with stress marks) of a lexeme's word form.
	 * @param lexemeId the id of the lexeme
	 * @return the pronunciation, or null if the lexeme is unknown or the query fails
	 */
	public static String getPronunciationByLexeme(String lexemeId) {
		return getString("SELECT w.pronunciation FROM lexeme l JOIN wordform w ON l.wordform = w.id WHERE l.id = ?", lexemeId);
	}

	/**
	 * Gets the SAMPA pronunciation (with stress marks) of a word form.
	 * @param wordFormId the id of the word form
	 * @return the pronunciation, or null if the word form is unknown or the query fails
	 */
	public static String getPronunciationByWordForm(String wordFormId) {
		return getString("SELECT pronunciation FROM wordform WHERE id = ?", wordFormId);
	}

	/**
	 * Removes the stress marks (<code>"</code> and <code>%</code>) from a SAMPA pronunciation.
	 * @param sampa the pronunciation
	 * @return the pronunciation without stress marks
	 */
	public static String getStresslessPronunciation(String sampa) {
		return sampa.replace("\"", "").replace("%", "");
	}

	/**
	 * Runs a query with one parameter and returns the first column of its first row.
	 * @return the value, or null if there is no row or the query fails (the error is printed)
	 */
	private static String getString(String query, String parameter) {
		try {
			PreparedStatement ps = SQLUtils.getConnection().prepareStatement(query);
			ps.setString(1, parameter);
			ResultSet rs = ps.executeQuery();
			String value = rs.next() ? rs.getString(1) : null;
			rs.close();
			ps.close();
			return value;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
