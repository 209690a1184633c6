/*
 * Drives the JokeBuilder2 window on a temporary copy of the profiles. Opening it must keep asking
 * for a profile until one is chosen, and a joke added to favourites must end up in that profile's
 * favourites file. Each window action runs on the event thread and blocks while modal dialogs are
 * open. A Gui.Answers thread, started before the action, answers those dialogs in order and is
 * checked afterwards.
 */
package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standup.joke.JokeSet;
import standup.profiling.ProfileManager;

class JokeBuilder2Test {
  @TempDir Path profiles;
  JokeBuilder2 w;

  @AfterEach
  void tearDown() throws Exception {
    // The frame is disposed on the event thread. standup.profiles, set by Gui.copyProfiles, is
    // cleared so that later tests don't read this temporary folder.
    if (w != null) Gui.edt(w.ff::dispose);
    System.clearProperty("standup.profiles");
  }

  @Test
  void asksForProfileUntilChosenAndKeepsFavourites() throws Throwable {
    Gui.copyProfiles(profiles);
    // Cancelling the first profile choice brings a message, and then the choice appears again; the
    // third step picks guest from its combo box.
    Gui.Answers a = Gui.answer(Gui.click("Please choose!", "Cancel"), Gui.click("Message", "OK"),
        new Gui.Step("Please choose!", d -> {
          Gui.find(d, JComboBox.class, c -> true).setSelectedItem("guest");
          Gui.click(d, "OK");
        }));
    Gui.edt(() -> w = new JokeBuilder2());
    a.check();
    assertEquals("guest", ProfileManager.getCurrentUserName());

    // No joke has been shown yet, so adding must only report that there is nothing to add.
    addToFavourites("Nothing to add!");
    Gui.edt(() -> {
      // One click toggles the lexicon box, so the joke is asked for under the other constraint
      // set.
      w.useLexiconCheck.doClick();  // the lexeme box stays ticked with no lexeme chosen
      Gui.click(w.ff, "Get new joke");
    });
    assertNotNull(w.currentlyDisplayedJoke);
    addToFavourites("Added joke to favourites.");

    // The profile is saved under the current user, guest, whose favourites file is then read back
    // and must hold the displayed joke.
    ProfileManager.saveCurrentProfile(w.getBackend());  // as closing the window does
    JokeSet saved = JokeSet.load(profiles.resolve("guest/favourites.txt").toFile(), w.getBackend().getGenerator());
    assertEquals(w.currentlyDisplayedJoke.getID(), saved.getJokesAsSet().iterator().next().getID());
  }

  private void addToFavourites(String expectedMessage) throws Throwable {
    Gui.Answers a = Gui.answer(new Gui.Step("Message", d -> {
      assertEquals(expectedMessage, Gui.find(d, JOptionPane.class, p -> true).getMessage());
      Gui.click(d, "OK");
    }));
    Gui.edt(() -> Gui.click(w.ff, "Add to Favourites"));
    a.check();
  }
}
