/*
 * Checks the static ProfileManager against a temporary profiles root holding two user folders and
 * one plain file. Before each test, setUp points the standup.profiles property at the root and
 * calls initialize. Recorder logs every save and load, showing the order in which profileables are
 * saved and loaded as the user changes.
 */
package standup.profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileManagerTest {
  @TempDir Path profiles;

  /** A profileable that records the folders it is handed, and the user current at each call. */
  static class Recorder implements Profileable {
    final List<String> calls = new ArrayList<String>();
    /**
     * Records the current user at load time, so the log shows the user is switched before loading.
     */
    public void loadProfile(File dir) { calls.add("load " + dir.getName() + " " + ProfileManager.getCurrentUserName()); }
    public void saveProfile(File dir) { calls.add("save " + dir.getName()); }
  }

  @BeforeEach
  void setUp() throws Exception {
    Files.createDirectories(profiles.resolve("zoe"));
    Files.createDirectories(profiles.resolve("demo_user").resolve("lexicon"));
    // A plain file, which must not be listed as a user.
    Files.createFile(profiles.resolve("notes.txt"));
    System.setProperty("standup.profiles", profiles.toString());
    ProfileManager.initialize();
  }

  @AfterEach
  void tearDown() { System.clearProperty("standup.profiles"); }

  @Test
  void listsUserFoldersSorted() {
    // Only folders are listed, in sorted order.
    assertEquals(List.of("demo_user", "zoe"), new ArrayList<String>(ProfileManager.getNamesList()));
  }

  @Test
  void useProfileSavesPreviousUserThenLoadsFromNewUsersFolder() throws Exception {
    Recorder a = new Recorder(), b = new Recorder();
    ProfileManager.useProfile("zoe", new Profileable[] { a }, true);
    ProfileManager.useProfile("demo_user", new Profileable[] { a, b }, true);
    // The first call has no previous user, so it only loads; the second saves to the previous
    // folder, then loads the new one.
    assertEquals(List.of("load zoe zoe", "save zoe", "load demo_user demo_user"), a.calls);
    // b was not passed in the first call, yet the second call saves it to the previous user's
    // folder: each profileable handed to the switch is saved.
    assertEquals(List.of("save zoe", "load demo_user demo_user"), b.calls);
    assertEquals("demo_user", ProfileManager.getCurrentUserName());

    ProfileManager.saveCurrentProfile(a);
    assertEquals("save demo_user", a.calls.get(a.calls.size() - 1));
    // The absolute path of the root, then demo_user, then lexicon.
    assertEquals(profiles.resolve("demo_user").resolve("lexicon").toFile().getAbsoluteFile(),
        ProfileManager.getLexiconDirectory("demo_user"));
  }

  @Test
  void unknownUserIsRejectedAndKeepsCurrentUser() throws Exception {
    Recorder a = new Recorder();
    ProfileManager.useProfile("zoe", new Profileable[] { a }, false);
    // An unknown user throws before anything is saved or loaded, and the current user stays.
    assertThrows(ProfileException.class,
        () -> ProfileManager.useProfile("nobody", new Profileable[] { a }, true));
    assertEquals(List.of("load zoe zoe"), a.calls);
    assertEquals("zoe", ProfileManager.getCurrentUserName());
    assertThrows(ProfileException.class, () -> ProfileManager.getLexiconDirectory("nobody"));
    assertThrows(ProfileException.class, () -> ProfileManager.getLexiconDirectory(null));
  }

  @Test
  void savingWithoutCurrentUserFails() {
    // Relies on initialize in setUp leaving no user current.
    assertThrows(ProfileException.class, () -> ProfileManager.saveCurrentProfile(new Recorder()));
  }
}
