/*
 * After ToolTemplate opens, both its Exit button and its close box must ask for confirmation, and
 * answering No each time must leave the window showing.
 */
package standup.authoring;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ToolTemplateTest {
  @Test
  void exitAndCloseBoxAskAndNoKeepsItOpen() throws Throwable {
    ToolTemplate.main(new String[0]);
    // Gui.window polls for up to 20 s until a showing window titled or named ToolTemplate appears.
    Window frame = Gui.window("ToolTemplate", Set.of());
    Gui.Answers a = Gui.answer(Gui.click("Exit confirmation", "No"), Gui.click("Exit confirmation", "No"));
    Gui.edt(() -> Gui.click(frame, "Exit"));
    Gui.edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    a.check();
    assertTrue(frame.isShowing());
    Gui.edt(frame::dispose);
  }
}
