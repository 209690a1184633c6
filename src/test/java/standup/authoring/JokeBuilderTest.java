/*
 * Checks that the JokeBuilder window builds jokes meeting whichever of its three constraint boxes
 * are ticked: joke type, a chosen lexeme and the user's custom lexicon. It also checks that
 * closing the window saves the profile. Each test first copies the profiles to a temporary folder.
 * Lexemes are chosen through the search dialog, answered by Gui.search. Jokes are read back from
 * what a click on "Get new joke" prints to standard output. The closing test runs in its own JVM
 * because closing the window exits.
 */
package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JokeBuilderTest {
  @TempDir Path profiles;
  JokeBuilder w;

  @BeforeEach
  void setUp() throws Exception { Gui.copyProfiles(profiles); }

  @AfterEach
  void tearDown() throws Exception {
    if (w != null) Gui.edt(w.ff::dispose);
    System.clearProperty("standup.profiles");
  }

  @Test
  void jokesMeetTheTickedConstraints() throws Throwable {
    Gui.edt(() -> w = new JokeBuilder());
    // The label starting with "<THIS IS" is the one that later shows each joke, so its text can be
    // checked after a failed search.
    JLabel joke = Gui.find(w.ff, JLabel.class, l -> l.getText().startsWith("<THIS IS"));
    choose("hare");
    // The search adds every lexeme found for hare; the chosen one must be lx000005, and the
    // chosen-lexeme label must show that id.
    assertEquals("lx000005", w.chosenLex.getID());
    assertTrue(w.chosenLexeme.getText().contains("lx000005"));

    Gui.edt(() -> w.joketypeJComboBox.setSelectedIndex(1));  // cross: crossq/ans_a
    assertTrue(getJoke(true, false, false).contains("templates crossq/ans_a"));
    // With only the type box ticked, the lexeme button must be disabled.
    assertFalse(w.chooseLexeme.isEnabled());
    assertTrue(getJoke(false, true, false).contains("(lx000005)"));
    assertTrue(joke.getText().contains("?"), joke.getText());
    // lexicon "puns": the describing words come from it, until its jokes are all told
    String q;
    int told = 0;
    // The loop stops at five jokes or at the first click that prints no joke. The pattern asks
    // that the question up to the first "?" names two of the four words.
    while (told < 5 && !(q = getJoke(false, false, true)).isEmpty()) {
      assertTrue(q.matches("(?s)[^?]*(rabbit|fur|blossom|powder)[^?]*(rabbit|fur|blossom|powder)\\?.*"), q);
      told++;
    }
    // At least one joke must come from the lexicon, and fewer than five, so its supply does run
    // out.
    assertTrue(told > 0 && told < 5, "told " + told);

    // cheetah/cheater sound alike only 0.86, below the 0.9 the window always asks for
    tick(false, true, false);
    choose("cheetah");
    assertEquals("", getJoke(false, true, false));
    assertTrue(joke.getText().contains("color='red'>Unable to find joke"), joke.getText());
    // cheetah was chosen as lx000014; cancelling the chooser must leave that choice in place.
    Gui.Answers a = Gui.answer(Gui.click("Lexeme Chooser", "Cancel"));
    Gui.edt(() -> w.chooseLexeme.doClick());
    a.check();
    assertEquals("lx000014", w.chosenLex.getID());  // a cancelled search keeps the lexeme
  }

  @Test
  void closingSavesTheProfile() throws Exception {
    // The forked JVM runs in the temporary folder with standup.profiles pointing there, so the
    // saved log can be read back. One told joke gives one line in demo_user/jokelog.txt.
    Gui.fork(profiles.toFile(), "-Dstandup.profiles=" + profiles, Close.class.getName());
    assertEquals(1, Files.readAllLines(profiles.resolve("demo_user/jokelog.txt")).size());
  }

  /**
   * Started in its own JVM: gets a joke with the boxes ticked as they start and no lexeme chosen,
   * then closes the window, which saves and exits.
   */
  static class Close {
    /**
     * Everything runs in one invokeAndWait on the event thread. Dispatching WINDOW_CLOSING runs
     * the window's close handling, which saves and ends this JVM.
     */
    public static void main(String[] args) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
        JokeBuilder w = new JokeBuilder();
        Gui.click(w.ff, "Get new joke");
        w.ff.dispatchEvent(new WindowEvent(w.ff, WindowEvent.WINDOW_CLOSING));
      });
    }
  }

  private void choose(String spelling) throws Throwable {
    Gui.Answers a = Gui.answer(Gui.search(spelling));
    Gui.edt(() -> w.chooseLexeme.doClick());
    a.check();
  }

  /**
   * A box is clicked only when its state differs from the one wanted, since each click toggles it.
   */
  private void tick(boolean type, boolean lexeme, boolean lexicon) throws Exception {
    Gui.edt(() -> {
      if (w.useTypeCheck.isSelected() != type) w.useTypeCheck.doClick();
      if (w.useLexemeCheck.isSelected() != lexeme) w.useLexemeCheck.doClick();
      if (w.useLexiconCheck.isSelected() != lexicon) w.useLexiconCheck.doClick();
    });
  }

  /** Ticks the constraints, clicks "Get new joke" and returns the joke's verbose form ("" if none). */
  private String getJoke(boolean type, boolean lexeme, boolean lexicon) throws Exception {
    tick(type, lexeme, lexicon);
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Output is captured only during the click, and the finally block restores it, so a failing
    // click doesn't leave standard output redirected.
    System.setOut(new PrintStream(buf, true));
    try {
      Gui.edt(() -> Gui.click(w.ff, "Get new joke"));
    } finally {
      System.setOut(out);
    }
    String s = buf.toString();
    // Everything before the first "Joke " is dropped; when nothing was printed with that prefix,
    // the result is "", meaning no joke was found.
    return s.contains("Joke ") ? s.substring(s.indexOf("Joke ")) : "";
  }
}
