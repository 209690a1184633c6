/*
 * Checks reading, writing and tree operations of topics on a three-level tree (animals, fish,
 * sea), loaded fresh from a temporary file before each test. ANIMALS is the exact text a save
 * produces, so saved output can be compared with it directly; ProfileLexiconTest reuses it.
 */
package standup.lexicon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs the database of db/setup.sh. */
class TopicTest {
  /** A topic file as Topic.save writes it: animals > fish > sea. */
  static final String ANIMALS = String.join("\r\n",
      "<?xml version=\"1.0\"?>",
      "<!DOCTYPE topic SYSTEM \"topic.dtd\">",
      "<topic label='animals' conceptcode='c_animal'>",
      "  <keywords>",
      "    <lx>lx000020</lx>",
      "    <lx>lx000029</lx>",
      "  </keywords>",
      "  <subtopics>",
      "    <topic label='fish' conceptcode='c_fish'>",
      "      <keywords>",
      "        <lx>lx000022</lx>",
      "      </keywords>",
      "      <subtopics>",
      "        <topic label='sea' conceptcode=''>",
      "          <keywords>",
      "            <lx>lx000007</lx>",
      "          </keywords>",
      "          <subtopics>",
      "          </subtopics>",
      "        </topic>",
      "      </subtopics>",
      "    </topic>",
      "  </subtopics>",
      "</topic>", "");

  @TempDir Path dir;
  /**
   * fish and sea are taken in setUp as the first subtopic of their parents.
   */
  Topic animals, fish, sea;

  @BeforeEach
  void setUp() throws Exception {
    Path file = dir.resolve("animals.topic");
    Files.writeString(file, ANIMALS);
    animals = new Topic(file.toFile());
    fish = animals.getSubtopics().next();
    sea = fish.getSubtopics().next();
  }

  @Test
  void topicFileLoadsAndSavesBackUnchanged() throws Exception {
    assertEquals("animals", animals.getLabel());
    // An empty conceptcode attribute reads back as null.
    assertEquals(null, sea.getConceptCode());
    assertSame(fish, sea.getParentTopic());
    assertTrue(sea.contains(Dictionary.getLexeme("lx000007")));
    assertFalse(animals.isModified());

    sea.add(Dictionary.getLexeme("lx000014"));
    // A change deep in the tree marks the root as modified.
    assertTrue(animals.isModified());
    Path copy = dir.resolve("copy.topic");
    animals.save(copy.toFile());
    assertFalse(animals.isModified());
    // The new keyword is written after the existing one at the same indent, and all other text is
    // unchanged.
    assertEquals(ANIMALS.replace("<lx>lx000007</lx>\r\n",
        "<lx>lx000007</lx>\r\n            <lx>lx000014</lx>\r\n"), Files.readString(copy));
    assertEquals(animals, new Topic(copy.toFile()));

    // A label with an apostrophe, angle brackets and an ampersand survives a save and reload
    // unchanged.
    new Topic(null, "Bob's <pets> & co", null).save(copy.toFile());
    assertEquals("Bob's <pets> & co", new Topic(copy.toFile()).getLabel());
  }

  @Test
  void keywordsLabelsAndCopiesFollowTheTree() {
    LexemeSet all = animals.getAllKeywords();
    // The whole subtree gives 2 + 1 + 1 = 4 keywords.
    assertEquals(4, all.size());
    assertTrue(all.contains(Dictionary.getLexeme("lx000007")));
    // Labels from the root are joined with >.
    assertEquals("animals>fish>sea", sea.getLabelFromRoot());

    Topic copy = animals.duplicate();
    assertEquals(animals, copy);
    Topic fishCopy = copy.getSubtopics().next();
    assertNotSame(fish, fishCopy);
    // The copy is deep: its subtopics are new objects whose parent is the copy.
    assertSame(copy, fishCopy.getParentTopic());
    fishCopy.add(Dictionary.getLexeme("lx000013"));
    // Editing the copy therefore leaves the original unequal to it.
    assertFalse(animals.equals(copy));

    // Each keyword prints as spelling(id), and every nested level is indented further.
    assertEquals("<animals:\n Keywords: rabbit(lx000020) cat(lx000029) \n Subtopics:\n"
        + "     <fish:\n      Keywords: fish(lx000022) \n      Subtopics:\n"
        + "          <sea:\n           Keywords: sole(lx000007) \n           Subtopics:\n          >\n"
        + "     >\n>\n", animals.prettyPrint());
  }

  @Test
  void addSubtopicRefusesCycles() throws Exception {
    // Adding an ancestor, or the topic itself, as a subtopic throws.
    assertThrows(LexiconException.class, () -> sea.addSubtopic(animals));
    assertThrows(LexiconException.class, () -> animals.addSubtopic(sea));
    assertThrows(LexiconException.class, () -> fish.addSubtopic(fish));
    // The failed adds leave the parent link and subtopic count as they were.
    assertSame(fish, sea.getParentTopic());
    assertEquals(1, animals.getSubtopicCount());

    Topic birds = new Topic(null, "birds", "c_bird");
    // A fresh topic with no parent attaches, and its label path now includes the new parent.
    animals.addSubtopic(birds);
    assertEquals("animals>birds", birds.getLabelFromRoot());
  }
}
