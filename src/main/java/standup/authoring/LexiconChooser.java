/*
 * Runs a modal dialog where the user types a space-separated word sequence, looks up the matching
 * lexemes through SQLUtils, and copies chosen rows into a growing custom list. Accept returns that
 * list as a LexemeSet, and Cancel returns null. chooseLexemeSet must assign the static frame
 * before it builds the dialog, because the constructor hands that frame to the JDialog super call.
 * Because the dialog is modal, setVisible blocks until actionPerformed hides it. The result then
 * passes back through the static value field. myLexemes and lexemeVerboseStrings are parallel
 * lists kept at the same indices, so one selected row index reads both.
 */
package standup.authoring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.lexicon.WordSequence;
import standup.sql.SQLUtils;

public class LexiconChooser extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The instance now showing; actionPerformed hides it through this reference.
	 */
	private static LexiconChooser dialog;
	/**
	 * Static so chooseLexemeSet can read the result after the dialog hides. chooseLexemeSet clears
	 * it and only actionPerformed sets it.
	 */
	private static LexemeSet value = null;
	private JList lexemeList;

	/**
	 * Static because the constructor reads it in the super call, before any instance field exists.
	 */
	private static Frame frame;

	/**
	 * Every lexeme the user has added, in the order added; Accept copies it into the returned set.
	 */
	List<Lexeme> customLexicon = new LinkedList<Lexeme>();

	DefaultListModel lexemeVerboseStrings = new DefaultListModel();
	List<Lexeme> myLexemes = new LinkedList<Lexeme>();

	public static LexemeSet chooseLexemeSet(Component frameComp,
			Component locationComp) {
		frame = JOptionPane.getFrameForComponent(frameComp);
		// Cleared before showing, so closing the window without a button press returns null.
		value = null;
		dialog = new LexiconChooser(locationComp);
		// Blocks here until the dialog is hidden, since it is built as modal.
		dialog.setVisible(true);
		// dispose runs after the modal call returns, so value already holds the outcome.
		dialog.dispose();
		return value;
	}

	private LexiconChooser(Component locationComp) {
		super(frame, "Lexeme Chooser", true);
		JButton setButton;

		// No action command is set, so the command is the text "Cancel", which actionPerformed
		// treats as any non-Accept command.
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		setButton = new JButton("Accept");
		setButton.setActionCommand("Accept");
		setButton.addActionListener(this);

		// Make the "Accept" button the default button
		getRootPane().setDefaultButton(setButton);

		// ///////////// Spell out a lexeme
		JPanel wordEntry = new JPanel();
		final JTextField textField = new JTextField(50);

		lexemeVerboseStrings = new DefaultListModel();
		myLexemes = new LinkedList<Lexeme>();

		// Shared by Enter in the text field and by the Get Lexemes button, so both run the same
		// lookup.
		ActionListener getSpelledLexemesAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Words are split on single spaces, so "ice cream" becomes the two-word sequence
				// ice, cream.
				String[] words = textField.getText().split(" ");

				WordSequence w = new WordSequence();
				for (int ii = 0; ii < words.length; ii++) {
					w.add(words[ii]);
				}
				// Get the list of Lexemes corresponding to this word sequence.
				LexemeSet lexs = SQLUtils.getSpelledCompiledLexemes(w);

				// Both lists are cleared together so each index keeps naming the same lexeme in
				// both.
				lexemeVerboseStrings.clear();
				myLexemes.clear();

				Iterator<Lexeme> iter = lexs.getLexemesIterator();
				Lexeme word;
				while (iter.hasNext()) {
					word = iter.next();
					myLexemes.add(word);
					lexemeVerboseStrings.addElement(word.verboseString());
				}
				// Preselects the first result only when there is one, so Add to LexemeSet works at
				// once.
				if (lexemeVerboseStrings.size() > 0) {
					lexemeList.setSelectedIndex(0);
				}
			}
		};

		JButton getSpelledLexemes = new JButton("Get Lexemes");
		textField.addActionListener(getSpelledLexemesAction);
		getSpelledLexemes.addActionListener(getSpelledLexemesAction);

		wordEntry.setLayout(new BoxLayout(wordEntry, BoxLayout.LINE_AXIS));
		wordEntry.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		wordEntry.add(Box.createHorizontalGlue());
		wordEntry.add(textField);
		wordEntry.add(Box.createRigidArea(new Dimension(10, 0)));
		wordEntry.add(getSpelledLexemes);

		// /////////////// Display spelled lexemes
		JPanel listPane = new JPanel();

		// Create a list containing the dynamically added elements
		lexemeList = new JList(lexemeVerboseStrings);
		// The user can pick one contiguous run of rows, for example rows 2 to 4, and add them in a
		// single press.
		lexemeList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		lexemeList.setLayoutOrientation(JList.VERTICAL);
		lexemeList.setVisibleRowCount(-1);

		// Create a scrollpane with this list of lexemes
		final JScrollPane lexemeListScroller = new JScrollPane(lexemeList);
		lexemeListScroller.setPreferredSize(new Dimension(250, 80));
		listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
		JLabel label = new JLabel("Spelled lexemes:");
		label.setLabelFor(lexemeList);
		listPane.add(label);
		listPane.add(Box.createRigidArea(new Dimension(0, 5)));
		listPane.add(lexemeListScroller);
		listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// ///////////////// Create button to add to lexeme set
		JPanel lexemeSetPane = new JPanel();

		final DefaultListModel customVerboseStrings = new DefaultListModel();
		JList customLexiconJList = new JList(customVerboseStrings);

		JButton addToCustomLexicon = new JButton("Add to LexemeSet");
		addToCustomLexicon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Indices come from the displayed model and are used directly on myLexemes, which
				// relies on the parallel-list rule.
				int[] chosen = lexemeList.getSelectedIndices();

				for (int ii = 0; ii < chosen.length; ii++) {
					customVerboseStrings.addElement(lexemeVerboseStrings
							.getElementAt(chosen[ii]));
					// Nothing here checks for repeats, so adding the same row twice adds it twice.
					customLexicon.add(myLexemes.get(chosen[ii]));
				}
			}
		});
		lexemeSetPane.add(addToCustomLexicon);

		// ///////////////// Display custom lexicon

		customLexiconJList
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		customLexiconJList.setLayoutOrientation(JList.VERTICAL);
		customLexiconJList.setVisibleRowCount(-1);

		// Create a scrollpane with this list of lexemes
		final JScrollPane customLexPane = new JScrollPane(customLexiconJList);
		customLexPane.setPreferredSize(new Dimension(700, 300));

		lexemeSetPane.add(customLexPane);

		// Create the button panel
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(setButton);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(wordEntry);
		contentPane.add(listPane);
		contentPane.add(lexemeSetPane);
		contentPane.add(buttonPane);

		pack();
		setLocationRelativeTo(locationComp);
	}

	public void actionPerformed(ActionEvent e) {
		// Only the Accept button sets this command; any other source takes the null branch.
		if ("Accept".equals(e.getActionCommand())) {
			// Built fresh from the accumulated list at accept time, so lexemes added earlier in
			// the session are kept.
			LexemeSet cl = new LexemeSet();
			for (int ii = 0; ii < customLexicon.size(); ii++) {
				cl.add(customLexicon.get(ii));
			}
			value = cl;
		} else {
			value = null;
		}
		dialog.setVisible(false);
	}
}
