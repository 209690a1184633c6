package standup.authoring;

import java.awt.Component;
import java.util.Iterator;

import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;

/**
 * Picks a single lexeme through the lexeme search dialog (LexiconChooser).
 */
public class ChooserLexeme {

	private ChooserLexeme() {
	}

	/**
	 * Opens the modal lexeme search dialog and blocks until it is closed.
	 * @param frameComp a component of the frame that owns the dialog
	 * @param locationComp the component the dialog is placed over
	 * @return the first lexeme of the chosen set, or null when the dialog is cancelled or nothing
	 * was chosen
	 */
	public static Lexeme chooseLexeme(Component frameComp, Component locationComp) {
		LexemeSet chosen = LexiconChooser.chooseLexemeSet(frameComp, locationComp);
		if (chosen == null)
			return null;
		Iterator<Lexeme> iter = chosen.getLexemesIterator();
		return iter.hasNext() ? iter.next() : null;
	}
}
