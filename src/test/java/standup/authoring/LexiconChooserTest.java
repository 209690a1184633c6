/*
 * Opens the lexeme chooser three times and checks what ChooserLexeme.chooseLexeme returns. After
 * Accept it returns the lexeme added to the set. It returns null when the dialog is shut by its
 * close box or by Cancel.
 */
package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import standup.lexicon.Lexeme;

class LexiconChooserTest {
  Lexeme chosen;

  @Test
  void listsSpelledLexemesAndReturnsTheAddedOneOrNull() throws Throwable {
    Gui.Answers a = Gui.answer(new Gui.Step("Lexeme Chooser", d -> {
      Gui.find(d, JTextField.class, f -> true).setText("mail");
      Gui.click(d, "Get Lexemes");
      JList<?> found = Gui.find(d, JList.class, l -> true);
      // "mail" has two lexemes, and the second one listed is the noun lx000010.
      assertEquals(2, found.getModel().getSize());
      assertTrue(found.getModel().getElementAt(1).toString().startsWith("mail (n) lx000010"));
      found.setSelectedIndex(1);
      Gui.click(d, "Add to LexemeSet");
      // The added lexeme shows in the other list, the one that is not the search results, which
      // now holds exactly one entry.
      assertEquals(1, Gui.find(d, JList.class, l -> l != found).getModel().getSize());
      Gui.click(d, "Accept");
    }));
    Gui.edt(() -> chosen = ChooserLexeme.chooseLexeme(null, null));
    a.check();
    assertEquals("lx000010", chosen.getID());

    // Dispatching WINDOW_CLOSING acts like the user pressing the dialog's close box.
    a = Gui.answer(new Gui.Step("Lexeme Chooser", d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
    Gui.edt(() -> chosen = ChooserLexeme.chooseLexeme(null, null));
    a.check();
    assertNull(chosen);

    a = Gui.answer(Gui.click("Lexeme Chooser", "Cancel"));
    Gui.edt(() -> chosen = ChooserLexeme.chooseLexeme(null, null));
    a.check();
    assertNull(chosen);
  }
}
