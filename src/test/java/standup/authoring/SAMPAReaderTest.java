/*
 * Runs SAMPAReader in its own JVM on a two-line pronunciation file and checks that it prints
 * exactly one entry per line, in file order.
 */
package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SAMPAReaderTest {
  @Test
  void printsOneEntryPerLineOfTheFile(@TempDir Path dir) throws Exception {
    // The folder is named c:, so the file's path relative to the forked program's working folder,
    // dir, is c:/test_sampa.txt.
    Files.createDirectories(dir.resolve("c:"));
    // Only the pronunciation between ": " and " :" appears in the output, e.g. "flaU@ for flower.
    // Word-form ids count up from wf000001 in line order.
    Files.writeString(dir.resolve("c:/test_sampa.txt"), "flower:n:1: \"flaU@ :x\nheir:n:1: \"e@ :x\n");
    assertEquals(List.of("Adding SAMPAEntry: wfid='wf000001', ortho='flower', sampa='\"flaU@'",
        "Adding SAMPAEntry: wfid='wf000002', ortho='heir', sampa='\"e@'"),
        Gui.fork(dir.toFile(), SAMPAReader.class.getName()).lines().toList());
  }
}
