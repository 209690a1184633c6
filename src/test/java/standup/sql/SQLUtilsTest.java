/*
 * Checks SQL helpers against the database from db/setup.sh. Covers lexeme lookup by spelling,
 * temporary id tables and statements run on the shared connection, a cursor statement read
 * alongside other queries, and pronunciation lookups. Several checks confirm that auto-commit is
 * still on afterwards.
 */
package standup.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import standup.lexicon.Keyword;
import standup.lexicon.Lexeme;
import standup.lexicon.WordSequence;

/** Needs the database of db/setup.sh. */
class SQLUtilsTest {

  @Test
  void spelledLexemesGiveEverySense() {
    WordSequence mail = new WordSequence();
    mail.add("mail");
    List<String> ids = new ArrayList<String>();
    for (Iterator<Lexeme> iter = SQLUtils.getSpelledCompiledLexemes(mail).getLexemesIterator(); iter.hasNext(); )
      ids.add(iter.next().getID());
    // One spelling gives two lexemes, in id order.
    assertEquals(List.of("lx000009", "lx000010"), ids);

    WordSequence unknown = new WordSequence();
    unknown.add("zebra");
    // An unknown spelling gives an empty set, not null.
    assertEquals(0, SQLUtils.getSpelledCompiledLexemes(unknown).size());
  }

  @Test
  void temporaryIdTableIsReadOnTheSharedConnection() throws Exception {
    SQLUtils.makeTemporaryIdTable("test_ids", List.of("lx000012", "it's"));
    // made again: the old table is dropped first
    SQLUtils.makeTemporaryIdTable("test_ids", List.of("lx000012", "wf000010", "it's"));
    List<List<Keyword>> rows = SQLUtils.getListNKeywordListFromQuery(1, "SELECT id FROM test_ids ORDER BY id");
    // Each row becomes a one-keyword list: it's stays plain text while ids print as spelling(id),
    // sorted as it's, lx, wf.
    assertEquals("[[it's], [heir(lx000012)], [male(wf000010)]]", rows.toString());

    // a failing statement is reported and the next one still runs
    SQLUtils.executeArbitraryStatements(List.of(
        "INSERT INTO no_such_table VALUES ('x')", "INSERT INTO test_ids VALUES ('lx000013')"));
    // Three rows from the rebuilt table plus the one insert that worked.
    assertEquals(4, SQLUtils.getListNKeywordListFromQuery(1, "SELECT id FROM test_ids").size());
    // A query on a missing table gives an empty list rather than throwing.
    assertEquals(0, SQLUtils.getListNKeywordListFromQuery(1, "SELECT id FROM no_such_table").size());
    assertTrue(SQLUtils.getConnection().getAutoCommit());
  }

  @Test
  void cursorStatementLeavesSharedConnectionOutOfTransactions() throws Exception {
    Statement st = SQLUtils.getCursorBasedStatement();
    ResultSet rs = st.executeQuery("SELECT id FROM lexeme ORDER BY id");
    int rows = 0;
    while (rs.next()) {
      // reading keywords uses the shared connection while the cursor is open
      assertTrue(Keyword.createKeyword(rs.getString(1)) instanceof Lexeme);
      rows++;
    }
    st.close();
    // The cursor saw as many rows as a plain query returns.
    assertEquals(SQLUtils.getListNKeywordListFromQuery(1, "SELECT id FROM lexeme").size(), rows);
    assertTrue(rows > 0);
    assertTrue(SQLUtils.getConnection().getAutoCommit());
  }

  @Test
  void pronunciationsComeFromTheDataWithoutStress() {
    assertEquals("\"e@", SQLAccessors.getPronunciationByLexeme("lx000012"));
    // Only the stress marker is removed, and the rest of the pronunciation is kept.
    assertEquals("e@", SQLAccessors.getStresslessPronunciation(SQLAccessors.getPronunciationByLexeme("lx000012")));
    assertEquals("s@kses@", SQLAccessors.getStresslessPronunciation(SQLAccessors.getPronunciationByWordForm("wf000026")));
    // Works on a literal string too, dropping both the % and the " marks.
    assertEquals("s@kses@", SQLAccessors.getStresslessPronunciation("%s@k\"ses@"));
    assertNull(SQLAccessors.getPronunciationByWordForm("wf999999"));
  }
}
