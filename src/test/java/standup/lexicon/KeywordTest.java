/*
 * Checks how keywords are built from strings: ids with the lexeme or word-form prefix resolve
 * through the dictionary, and other text becomes a literal word string. Also checks ordering of
 * id-less word forms and spelling of nested word structures.
 */
package standup.lexicon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** Needs the database of db/setup.sh. */
class KeywordTest {

  @Test
  void createKeywordReadsIdsFromTheDictionary() {
    Lexeme mail = (Lexeme) Keyword.createKeyword("lx000010");
    assertEquals("mail", mail.getSpelling().toString());
    // The keyword is the dictionary's own instance, not a copy.
    assertSame(mail, Dictionary.getLexeme("lx000010"));

    WordForm male = (WordForm) Keyword.createKeyword("wf000010");
    assertEquals("male", male.getSpelling().toString());

    Keyword text = Keyword.createKeyword("a cat's");
    assertEquals(new WordString("a cat's"), text);
    // The SQL form quotes the text and doubles the apostrophe.
    assertEquals("'a cat''s'", text.getSQLSelectString());

    // A prefixed id with no entry gives null.
    assertNull(Keyword.createKeyword("lx999999"));
  }

  @Test
  void wordFormsWithoutIdCompareWithoutFailing() {
    WordSequence cat = new WordSequence();
    cat.add("cat");
    WordForm noId = new WordForm(null, cat), withId = new WordForm("wf000001", cat);
    assertFalse(withId.equals(noId));
    // The form without an id sorts first, whatever the insertion order.
    assertEquals(List.of(noId, withId), new ArrayList<WordForm>(new TreeSet<WordForm>(List.of(withId, noId))));
  }

  @Test
  void wordStructSpellingJoinsPunctuationAndSkipsEmptyWords() {
    WordStruct question = new WordStruct("q", List.of(
        new WordString("what do you call"), new WordString(""), new WordString("a"),
        new WordStruct("k", List.of(Dictionary.getLexeme("lx000015"))), new WordString("?")));
    // The empty word adds no space, and ? joins the word before it.
    assertEquals("what do you call a cheater?", question.getSpelling().toString());
  }
}
