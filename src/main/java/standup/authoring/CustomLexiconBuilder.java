package standup.authoring;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import standup.lexicon.CustomLexicon;
import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;

/**
 * Panel showing the label and keywords of one custom lexicon (or topic). Its "Add lexemes..."
 * button opens the lexeme search and adds the lexemes chosen there to the shown lexicon, then
 * tells its listener with the command LEXEMES_ADDED_COMMAND.
 */
public class CustomLexiconBuilder extends JPanel {
	private static final long serialVersionUID = 1L;
	static final String LEXEMES_ADDED_COMMAND = "lexemesAdded";

	/** The lexicon shown; null until setCustomLexicon is called. */
	private CustomLexicon customLexicon;
	private JLabel labelJLabel = new JLabel(" ");
	/** The verbose strings of the shown lexicon's keywords. */
	DefaultListModel<String> keywordStrings = new DefaultListModel<String>();
	JButton addButton = new JButton("Add lexemes...");

	public CustomLexiconBuilder(final ActionListener listener) {
		super(new BorderLayout());
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LexemeSet chosen = LexiconChooser.chooseLexemeSet(CustomLexiconBuilder.this,
						CustomLexiconBuilder.this);
				// Cancel returns null and adds nothing.
				if (chosen != null) {
					customLexicon.add(chosen);
					showKeywords();
					listener.actionPerformed(new ActionEvent(CustomLexiconBuilder.this,
							ActionEvent.ACTION_PERFORMED, LEXEMES_ADDED_COMMAND));
				}
			}
		});
		add(labelJLabel, BorderLayout.NORTH);
		add(new JScrollPane(new JList<String>(keywordStrings)), BorderLayout.CENTER);
		add(addButton, BorderLayout.SOUTH);
	}

	/**
	 * Shows the lexicon's label and keywords. Lexemes added through the button go into this
	 * lexicon.
	 */
	public void setCustomLexicon(CustomLexicon cl) {
		customLexicon = cl;
		labelJLabel.setText(cl.getLabel());
		addButton.setEnabled(true);
		showKeywords();
	}

	private void showKeywords() {
		keywordStrings.clear();
		for (Iterator<Lexeme> iter = customLexicon.getLexemesIterator(); iter.hasNext(); )
			keywordStrings.addElement(iter.next().verboseString());
	}
}
