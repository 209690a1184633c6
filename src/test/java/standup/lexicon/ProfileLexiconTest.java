/*
 * Checks a user's profile lexicon, whose profile file names a topic file, a custom lexicon and a
 * blacklist. All three sit in the user's lexicon folder under a temporary profiles root. setUp
 * writes these files, points ProfileManager at the root through the standup.profiles property, and
 * selects the user before loading the profile; tearDown clears the property again. Tests cover
 * loading, adding and removing with their effects on files, and a save that reads back equal.
 */
package standup.lexicon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standup.profiling.ProfileManager;
import standup.profiling.Profileable;

/** Needs the database of db/setup.sh. */
class ProfileLexiconTest {
  @TempDir Path profiles;
  /**
   * Folder holding every file the profile names; the profile file refers to them without a path.
   */
  Path lexiconDir;
  File profileFile;
  ProfileLexicon profile;

  @BeforeEach
  void setUp() throws Exception {
    // A user folder with a lexicon subfolder is the layout that getLexiconDirectory returns, as
    // ProfileManagerTest shows.
    lexiconDir = Files.createDirectories(profiles.resolve("ann").resolve("lexicon"));
    // Reuses the TopicTest text: a three-level tree with four keywords.
    Files.writeString(lexiconDir.resolve("animals.topic"), TopicTest.ANIMALS);
    Files.writeString(lexiconDir.resolve("food.lexicon"),
        "<customlexicon label='food'><keywords><lx>lx000002</lx><lx>lx000022</lx></keywords></customlexicon>");
    Files.writeString(lexiconDir.resolve("rude.blacklist"),
        "<customlexicon label='rude'><keywords><lx>lx000015</lx></keywords></customlexicon>");
    profileFile = profiles.resolve("ann").resolve("profilelexicon.xml").toFile();
    Files.writeString(profileFile.toPath(), "<profilelexicon><topicfile>animals.topic</topicfile>"
        + "<lexiconfile>food.lexicon</lexiconfile><blacklistfile>rude.blacklist</blacklistfile></profilelexicon>");
    System.setProperty("standup.profiles", profiles.toString());
    ProfileManager.initialize();
    // Selects the user with no profileables to notify, before ProfileLexicon is built.
    ProfileManager.useProfile("ann", new Profileable[0], false);
    profile = new ProfileLexicon(profileFile);
  }

  @AfterEach
  void tearDown() { System.clearProperty("standup.profiles"); }

  static Set<String> labels(Iterator<String> iter) {
    // TreeSet sorts and removes repeats, so the iterator's order does not matter.
    Set<String> labels = new TreeSet<String>();
    while (iter.hasNext()) labels.add(iter.next());
    return labels;
  }

  @Test
  void loadsTopicsCustomLexiconsAndBlacklists() {
    assertEquals(Set.of("animals"), labels(profile.getRootTopicLabels()));
    // Two keywords at the root, plus one in fish and one in sea.
    assertEquals(4, profile.getRootTopic("animals").getAllKeywords().size());
    assertEquals(2, profile.getCustomLexicon("food").size());
    assertTrue(profile.getCustomLexicon("food").contains(Dictionary.getLexeme("lx000002")));
    assertTrue(profile.getBlacklist("rude").contains(Dictionary.getLexeme("lx000015")));
    // A freshly loaded lexicon is unmodified.
    assertFalse(profile.getCustomLexicon("food").isModified());
  }

  @Test
  void addingWritesTheFileAndRefusesDuplicateLabelsAndExistingFiles() throws Exception {
    // Without a filename, addTopic writes <label>.topic into the lexicon folder.
    profile.addTopic(new Topic(null, "birds", "c_bird"));
    assertTrue(Files.exists(lexiconDir.resolve("birds.topic")));
    // A label already in use is refused, even under a new filename.
    assertThrows(LexiconException.class, () -> profile.addTopic(new Topic(null, "birds", "c_x"), "other.topic"));
    // A filename already in use is refused, even when it belongs to another kind of file.
    assertThrows(LexiconException.class, () -> profile.addTopic(new Topic(null, "plants", "c_x"), "food.lexicon"));

    CustomLexicon drinks = new CustomLexicon("drinks");
    drinks.add(Dictionary.getLexeme("lx000013"));
    profile.addCustomLexicon(drinks);
    // The written file reads back as an equal lexicon, and writing it cleared the modified flag.
    assertEquals(drinks, new CustomLexicon(lexiconDir.resolve("drinks.lexicon").toFile()));
    assertFalse(drinks.isModified());
    assertThrows(LexiconException.class, () -> profile.addCustomLexicon(new CustomLexicon("food"), "food2.lexicon"));
    assertThrows(LexiconException.class, () -> profile.addCustomLexicon(new CustomLexicon("snacks"), "rude.blacklist"));
    // The refused add left nothing registered under its label.
    assertNull(profile.getCustomLexicon("snacks"));
    // The filename list holds custom lexicons only, with no topic or blacklist files.
    assertEquals(Set.of("food.lexicon", "drinks.lexicon"), profile.getOptions().getCustomLexiconFilenames());
  }

  @Test
  void removingCustomLexiconDeletesItsFileAndRefusesUnknownLabels() throws Exception {
    // Passing true deletes the backing file, and the label and filename entry go as well.
    profile.removeCustomLexicon(profile.getCustomLexicon("food"), true);
    assertFalse(Files.exists(lexiconDir.resolve("food.lexicon")));
    assertNull(profile.getCustomLexicon("food"));
    assertTrue(profile.getOptions().getCustomLexiconFilenames().isEmpty());
    // Removing a lexicon the profile does not hold throws.
    assertThrows(LexiconException.class, () -> profile.removeCustomLexicon(new CustomLexicon("nothing"), false));
  }

  @Test
  void savedProfileReadsBackEqual() throws Exception {
    profile.getRootTopic("animals").add(Dictionary.getLexeme("lx000014"));
    profile.getBlacklist("rude").add(Dictionary.getLexeme("lx000030"));
    CustomLexicon drinks = new CustomLexicon("drinks");
    drinks.add(Dictionary.getLexeme("lx000013"));
    profile.addCustomLexicon(drinks);
    // Writes the topic, blacklist and new-lexicon changes through the profile file.
    profile.save(profileFile);

    ProfileLexicon again = new ProfileLexicon(profileFile);
    assertEquals(Set.of("food", "drinks"), labels(again.getCustomLexiconLabels()));
    assertEquals(profile.getRootTopic("animals"), again.getRootTopic("animals"));
    assertEquals(profile.getCustomLexicon("food"), again.getCustomLexicon("food"));
    assertEquals(drinks, again.getCustomLexicon("drinks"));
    assertEquals(profile.getBlacklist("rude"), again.getBlacklist("rude"));
    // One original blacklisted lexeme plus the one added.
    assertEquals(2, again.getBlacklist("rude").size());
  }
}
