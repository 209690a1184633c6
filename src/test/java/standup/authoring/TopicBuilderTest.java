package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import standup.lexicon.Topic;

class TopicBuilderTest {
  /**
   * Loaded from the profiles folder relative to the working folder and wrapped as a TopicMutable,
   * which both tests edit or copy.
   */
  final TopicMutable animals = new TopicMutable(new Topic(new File("profiles/demo_user/lexicon/animals.topic")));
  Topic result;

  /**
   * Tests the topic editor on the demo user's animals topic. The TopicBuilder panel shows the
   * keywords of the topic selected in its tree, adds searched lexemes to that topic, and clears
   * it. TopicBuilderJDialog must return an edited copy on OK and null on a confirmed Cancel,
   * leaving the given topic unchanged.
   */
  @Test
  void showsKeywordsOfSelectedTopicAddsLexemesAndClears() throws Throwable {
    JFrame frame = new JFrame("TopicBuilder");
    TopicBuilder tb = new TopicBuilder();
    Gui.edt(() -> {
      tb.setTopic(animals);
      frame.setContentPane(tb);
      frame.pack();
      frame.setVisible(true);
    });
    JTree tree = Gui.find(tb, JTree.class, t -> true);
    JList<?> keywords = Gui.find(tb, JList.class, l -> true);
    // Row 0 is animals itself and row 1 is its subtopic, wild animals.
    Gui.edt(() -> tree.setSelectionRow(1));  // wild animals: hare, cheetah, rabbit
    assertEquals(3, keywords.getModel().getSize());

    Gui.Answers a = Gui.answer(Gui.search("mail"));
    Gui.edt(() -> Gui.click(tb, "Add lexemes..."));
    a.check();
    // The search adds both mail lexemes, so 3 + 2 = 5 keywords, and the selected topic itself must
    // now hold 5.
    assertEquals(5, keywords.getModel().getSize());
    assertEquals(5, ((Topic) tree.getLastSelectedPathComponent()).size());
    // After the topic changed, its selection path must still map to row 1.
    assertEquals(1, tree.getRowForPath(tree.getSelectionPath()));  // the tree still finds it
    Gui.edt(() -> tree.setSelectionRow(0));  // animals: cat
    assertEquals(0, tree.getRowForPath(tree.getSelectionPath()));
    assertEquals(1, keywords.getModel().getSize());

    Gui.edt(() -> Gui.click(tb, "Clear"));
    // Clear leaves animals with no subtopics, so only the root row is left in the tree.
    assertEquals(0, animals.getSubtopicCount());
    assertEquals(1, tree.getRowCount());
    Gui.edt(frame::dispose);
  }

  @Test
  void dialogEditsACopyAndCancelReturnsNull() throws Throwable {
    String original = animals.prettyPrint();
    Gui.Answers a = Gui.answer(new Gui.Step("TopicBuilderJDialog", d -> {
      JTree tree = Gui.find(d, JTree.class, t -> true);
      tree.setSelectionRow(2);  // sea animals
      Gui.click(d, "Add");
      // Adding under sea animals must give a fourth visible row.
      assertEquals(4, tree.getRowCount());
      tree.setSelectionRow(1);  // wild animals
      Gui.click(d, "Add");
      Gui.click(d, "Remove");
      Gui.click(d, "OK");
    }));
    // getTopic blocks on the event thread until the answering thread presses OK.
    Gui.edt(() -> result = new TopicBuilderJDialog(null).getTopic(animals));
    a.check();
    Iterator<Topic> subtopics = result.getSubtopics();
    assertEquals(0, subtopics.next().getSubtopicCount());
    // The result must show nothing left under wild animals, while sea animals keeps its new child,
    // labelled New Topic 1.
    assertEquals("New Topic 1", subtopics.next().getSubtopics().next().getLabel());
    // The dialog worked on a copy, so the pretty-printed form of animals is the same as before.
    assertEquals(original, animals.prettyPrint());

    // Cancel brings a Cancellation dialog; Yes confirms it, and getTopic must then return null.
    a = Gui.answer(Gui.click("TopicBuilderJDialog", "Cancel"), Gui.click("Cancellation", "Yes"));
    Gui.edt(() -> result = new TopicBuilderJDialog(null).getTopic(animals));
    a.check();
    assertNull(result);
  }
}
