/*
 * Checks that symbol files are looked up by code and filtered by the requested symbol types.
 */
package standup.symbol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SymbolManagerTest {
  @Test
  void returnsOnlyFilesOfRequestedTypes() throws Exception {
    assertEquals(List.of("animal_photo.jpg"),
        SymbolManager.getSymbolFilenames("animal", new SymbolType[] { SymbolType.PHOTO }));
    // The result order does not follow the order in which the types are given.
    assertEquals(List.of("night_line.png", "night_photo.jpg"), SymbolManager.getSymbolFilenames("night",
        new SymbolType[] { SymbolType.PHOTO, SymbolType.LINE_DRAWING }));
  }

  @Test
  void unknownCodeGivesNoFiles() throws Exception {
    // An unknown code gives an empty list, even with every type requested.
    assertTrue(SymbolManager.getSymbolFilenames("spaceship", SymbolType.values()).isEmpty());
  }
}
