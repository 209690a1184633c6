package standup.authoring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the Swing windows in the tests: finds components, answers modal dialogs, forks mains. */
public final class Gui {
  private Gui() {}

  interface Action { void run() throws Exception; }

  /** Runs on the event thread and waits; modal dialogs opened meanwhile must be answered. */
  static void edt(Action a) throws Exception {
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { failure[0] = e; } });
    if (failure[0] != null) throw failure[0];
  }

  /** The first component of the type (depth first) that passes the test, or null. */
  static <T> T find(Container c, Class<T> type, Predicate<T> test) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && test.test(type.cast(k))) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, test);
        if (t != null) return t;
      }
    }
    return null;
  }

  static void click(Container c, String text) {
    find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
  }

  /** Waits up to 20 s for a showing window with the title (or class name) that is not in skip. */
  static Window window(String title, Set<Window> skip) throws InterruptedException {
    for (int i = 0; i < 400; i++, Thread.sleep(50)) {
      for (Window w : Window.getWindows()) {
        String t = (w instanceof Dialog) ? ((Dialog) w).getTitle() : (w instanceof Frame) ? ((Frame) w).getTitle() : null;
        if (w.isShowing() && !skip.contains(w) && (title.equals(t) || title.equals(w.getClass().getSimpleName())))
          return w;
      }
    }
    return null;
  }

  /** One answer to a modal dialog: its title (or class name) and what to do with it. */
  record Step(String title, Consumer<Dialog> act) {}

  static Step click(String title, String button) { return new Step(title, d -> click(d, button)); }

  /** Looks up the spelling in the lexeme search, adds every lexeme found and accepts. */
  static Step search(String spelling) {
    return new Step("Lexeme Chooser", d -> {
      find(d, JTextField.class, f -> true).setText(spelling);
      click(d, "Get Lexemes");
      JList<?> found = find(d, JList.class, l -> true);
      found.setSelectionInterval(0, found.getModel().getSize() - 1);
      click(d, "Add to LexemeSet");
      click(d, "Accept");
    });
  }

  /** Answers the dialogs in turn from a background thread, each on the event thread once it shows. */
  static Answers answer(Step... steps) { return new Answers(steps); }

  static final class Answers extends Thread {
    private final Step[] steps;
    private volatile Throwable failure;

    Answers(Step[] steps) { this.steps = steps; setDaemon(true); start(); }

    public void run() {
      Set<Window> done = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
      try {
        for (Step s : steps) {
          Window d = window(s.title(), done);
          if (d == null) throw new AssertionError("no dialog " + s.title());
          done.add(d);
          SwingUtilities.invokeLater(() -> { try { s.act().accept((Dialog) d); } catch (Throwable t) { fail(t); } });
        }
      } catch (Throwable t) { fail(t); }
    }

    /** Records the failure and hides every dialog, so that the waiting test goes on. */
    private void fail(Throwable t) {
      failure = t;
      SwingUtilities.invokeLater(() -> { for (Window w : Window.getWindows()) if (w instanceof Dialog) w.setVisible(false); });
    }

    /** Fails if a dialog was not answered as planned. */
    void check() throws Throwable {
      join(30000);
      if (failure != null) throw failure;
      if (isAlive()) throw new AssertionError("dialogs left unanswered");
    }
  }

  /** Copies the shipped profiles into dir and points the setting standup.profiles at the copy. */
  public static void copyProfiles(Path dir) throws IOException {
    Path from = Path.of("profiles");
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : (Iterable<Path>) files::iterator)
        Files.copy(f, dir.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    System.setProperty("standup.profiles", dir.toString());
  }

  /** Runs java with these arguments in the folder, on the project's class path; returns its output. */
  static String fork(File dir, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        Stream.of(JokeBuilder.class, Gui.class, org.postgresql.Driver.class)
            .map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath())
            .collect(Collectors.joining(File.pathSeparator))));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) throw new AssertionError("exit " + p.exitValue() + ": " + out);
    return out;
  }
}
