/*
 * Shows a Swing window in which a user asks a SQL-backed generator for jokes, optionally narrowed
 * by joke type, a picked lexeme and a custom lexicon. The constructor creates the backend, puts
 * the fixed profile "demo_user" in use for it through ProfileManager, then fills the type and
 * lexicon combo boxes from the backend. Each "Use" checkbox drives a setter that keeps the tick
 * and its control's enabled state in step, and the get-joke listener reads those ticks at click
 * time. Closing the window saves the current profile and exits.
 */
package standup.authoring;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.BreakIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import standup.joke.Backend;
import standup.joke.BackendSQL;
import standup.joke.InstantiationConstraintLexemeSchema;
import standup.joke.InstantiationConstraintLexiconAllClause;
import standup.joke.InstantiationConstraintPhoneticSimilarity;
import standup.joke.JokeConstraintType;
import standup.joke.JokeConstraints;
import standup.joke.JokeStructure;
import standup.joke.JokeType;
import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.profiling.ProfileException;
import standup.profiling.ProfileManager;
import standup.profiling.Profileable;

public class JokeBuilder {
    JFrame ff;
    JComboBox joketypeJComboBox;
    /**
     * Last lexeme returned by the chooser; null until a pick succeeds, and while null the lexeme
     * constraint is left out even if its checkbox is ticked.
     */
    Lexeme chosenLex;
    JButton chooseLexeme;
    JLabel chosenLexeme;
    JComboBox lexiconJComboBox;

    JCheckBox useTypeCheck;
    JCheckBox useLexemeCheck;
    JCheckBox useLexiconCheck;
    /**
     * Keeps the tick and the combo box's enabled state in step; listeners that call back here with
     * the same value fire nothing further, since setSelected only notifies on a change.
     */
    void setTypeConstraintStatus(boolean status) { 
        useTypeCheck.setSelected(status); 
        joketypeJComboBox.setEnabled(status);
    }
    void setLexemeConstraintStatus(boolean status) { 
        useLexemeCheck.setSelected(status); 
        chooseLexeme.setEnabled(status);
        chosenLexeme.setEnabled(status);
    }
    void setLexiconConstraintStatus(boolean status) { 
        useLexiconCheck.setSelected(status); 
        lexiconJComboBox.setEnabled(status);
    }
    boolean getTypeConstraintStatus() { return useTypeCheck.isSelected(); }
    boolean getLexemeConstraintStatus() { return useLexemeCheck.isSelected(); }
    boolean getLexiconConstraintStatus() { return useLexiconCheck.isSelected(); }

    JokeBuilder() {
	// Any exception in setup is printed and the constructor returns; the frame is only shown once
	// every step before it has succeeded.
	try {
	    Backend b = new BackendSQL();
	    ProfileManager.initialize();
	    Profileable profileables[] = { b };
	    ProfileManager.useProfile("demo_user", profileables, false);
	    
	    JPanel wholePane = new JPanel();
	    wholePane.setLayout(new BoxLayout(wholePane, BoxLayout.Y_AXIS));

	    // Constraints panel
	    JPanel constraintsPanel = new JPanel();
	    constraintsPanel.setLayout(new BoxLayout(constraintsPanel, BoxLayout.X_AXIS));
	    constraintsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Constraints for generated joke"),
							       BorderFactory.createEmptyBorder(5,5,5,5)));


	    JPanel joketypePanel = new JPanel();
	    joketypePanel.setLayout(new BoxLayout(joketypePanel, BoxLayout.Y_AXIS));
	    joketypePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Joke type"),
							       BorderFactory.createEmptyBorder(5,5,5,5)));
	    // The combo box holds the JokeType objects themselves, shown through their toString, so
	    // the get-joke listener can cast the selection straight back to JokeType.
	    List<JokeType> types = b.getGenerator().getJokeTypes().getList();
	    JokeType jtArray[] = new JokeType[types.size()];
	    jtArray = types.toArray(jtArray);
	    joketypeJComboBox = new JComboBox( jtArray );
	    useTypeCheck = new JCheckBox("Use");
	    setTypeConstraintStatus(true);
	    joketypePanel.add(useTypeCheck);
	    joketypePanel.add(joketypeJComboBox);
	    
	    // Choose lexeme
	    JPanel lexemePanel = new JPanel();
	    lexemePanel.setLayout(new BoxLayout(lexemePanel, BoxLayout.Y_AXIS));
	    lexemePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Lexeme"),
								     BorderFactory.createEmptyBorder(5,5,5,5)));
	    chooseLexeme = new JButton("Choose a lexeme...");
	    chosenLexeme = new JLabel("<CHOSEN LEXEME>");
	    chosenLexeme.setBackground( Color.magenta );
	    chooseLexeme.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// The chosen lexeme is only stored here. It is read when a joke is requested. A
			// cancelled search keeps the lexeme chosen before.
			Lexeme chosen = ChooserLexeme.chooseLexeme(ff, chooseLexeme);
			if (chosen != null) {
			    chosenLex = chosen;
			    wrapLabelText(chosenLexeme, chosenLex.toString());	
			}
		    }
		});
	    useLexemeCheck = new JCheckBox("Use");
	    setLexemeConstraintStatus(true);
	    lexemePanel.add(useLexemeCheck);
	    lexemePanel.add(chosenLexeme);
	    lexemePanel.add(chooseLexeme);
	    
	    // Lexicon constraint
	    JPanel lexiconPanel = new JPanel();
	    lexiconPanel.setLayout(new BoxLayout(lexiconPanel, BoxLayout.Y_AXIS));
	    lexiconPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Custom lexicons"),
								   BorderFactory.createEmptyBorder(5,5,5,5)));
	    // Labels are copied into a list only to size the array; with no custom lexicons the box is
	    // empty and its selection is null.
	    Iterator<String> lexiconLabelsIter = b.getLexicalComponents().getProfile().getCustomLexiconLabels();
	    List<String> lexiconLabels = new LinkedList<String>();
	    while (lexiconLabelsIter.hasNext()) {
		lexiconLabels.add(lexiconLabelsIter.next());
	    }
	    String llArray[] = new String[ lexiconLabels.size() ];
	    llArray = lexiconLabels.toArray(llArray);
	    lexiconJComboBox = new JComboBox( llArray );
	    useLexiconCheck = new JCheckBox("Use");
	    setLexiconConstraintStatus(true);
	    lexiconPanel.add(useLexiconCheck);
	    lexiconPanel.add(lexiconJComboBox);
	    
	    // One listener serves all three checkboxes, choosing the setter by comparing the event
	    // source by identity; SELECTED turns the constraint on, DESELECTED turns it off.
	    ItemListener checkboxListener = new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			Object source = e.getItemSelectable();
			if (source == useTypeCheck)
			    setTypeConstraintStatus(e.getStateChange() == ItemEvent.SELECTED);
			else if (source == useLexemeCheck)
			    setLexemeConstraintStatus(e.getStateChange() == ItemEvent.SELECTED);
			else if (source == useLexiconCheck)
			    setLexiconConstraintStatus(e.getStateChange() == ItemEvent.SELECTED);
		    }
		};
	    useTypeCheck.addItemListener(checkboxListener);
	    useLexemeCheck.addItemListener(checkboxListener);
	    useLexiconCheck.addItemListener(checkboxListener);

	    constraintsPanel.add(joketypePanel);
	    constraintsPanel.add(lexemePanel);
	    constraintsPanel.add(lexiconPanel);
	    wholePane.add(constraintsPanel);

	    // Joke display panel
	    JPanel jokePanel = new JPanel();
	    jokePanel.setLayout(new BoxLayout(jokePanel, BoxLayout.Y_AXIS));
	    jokePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Generated joke"),
							       BorderFactory.createEmptyBorder(5,5,5,5)));
	    jokePanel.setPreferredSize( new Dimension(500, 200) );
	    final JLabel jokeInFocus = new JLabel("<THIS IS WHERE JOKES APPEAR>");
	    
	    ActionListener getNewJokeAction = new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// A new constraint set is built per click, so checkbox and selection changes apply
			// from the next request on. The phonetic similarity constraint is added every time
			// with the value 0.9.
			JokeConstraints jcs = new JokeConstraints();
			jcs.add(new InstantiationConstraintPhoneticSimilarity(0.9));
			if (getTypeConstraintStatus())
			    jcs.add(new JokeConstraintType((JokeType)joketypeJComboBox.getSelectedItem()));
			// Needs both the tick and a picked lexeme; with nothing picked yet the constraint is
			// skipped without any message.
			if (getLexemeConstraintStatus() && chosenLex != null)
			    jcs.add(new InstantiationConstraintLexemeSchema(chosenLex));
			// The lexicon is looked up by the selected label on each click, from the profile the
			// backend currently holds.
			if (getLexiconConstraintStatus()) {
			    LexemeSet chosenLexicon = b.getLexicalComponents().getProfile().
				getCustomLexicon( (String) lexiconJComboBox.getSelectedItem() );
			    jcs.add(new InstantiationConstraintLexiconAllClause(chosenLexicon));
			}
			// null means no joke met every constraint; the label then shows a red HTML message in
			// place of a joke.
			JokeStructure newJoke = b.getNewJoke(jcs);
			if (newJoke == null)
			    jokeInFocus.setText("<html><font color='red'>Unable to find joke with these constraints!</font></html>");
			else {
			    wrapLabelText(jokeInFocus, newJoke.toString());	
			    System.out.println(newJoke.toVerboseString());
			}
		    }
		};
	    JButton getJoke = new JButton("Get new joke");
	    getJoke.addActionListener(getNewJokeAction);
	    
	    jokePanel.add(getJoke);
	    jokePanel.add(jokeInFocus);
	    wholePane.add(jokePanel);

	   
	    // Added on top of checkboxListener, so a change to either checkbox reaches its setter
	    // twice with the same value.
	    useTypeCheck.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			setTypeConstraintStatus(e.getStateChange() == ItemEvent.SELECTED);
		    }
		});
	    useLexemeCheck.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			setLexemeConstraintStatus(e.getStateChange() == ItemEvent.SELECTED);
		    }
		});


	    ff = new JFrame("STANDUP Mockup Control Panel");
	    // The backend's profile is saved before exiting; if saving throws, the trace is printed
	    // and the process exits with status -1 instead of 0.
	    ff.addWindowListener(new WindowAdapter() {
		    public void windowClosing( WindowEvent e ) {
			try {
			    ProfileManager.saveCurrentProfile(b);
			} catch (ProfileException exc) { exc.printStackTrace(); System.exit(-1); }
			System.exit(0); 
		    }
		});
	    ff.getContentPane().add(wholePane);
	    ff.pack();
	    ff.setVisible(true);
	} catch (Exception exc) { exc.printStackTrace(); }
    }

    /**
     * Rewrites text as HTML with line break tags so no line is wider than the label's parent,
     * measured in the label's font. Word boundaries split the text into words, spaces and
     * punctuation; each segment joins a trial line. The label must already have a parent.
     */
    private void wrapLabelText(JLabel label, String text) {
	FontMetrics fm = label.getFontMetrics(label.getFont());
	Container container = label.getParent();
	int containerWidth = container.getWidth();
	BreakIterator boundary = BreakIterator.getWordInstance();
	boundary.setText(text);
	StringBuffer trial = new StringBuffer();
	StringBuffer real = new StringBuffer("<html>");
	
	int start = boundary.first();
	for (int end = boundary.next();
	     end != BreakIterator.DONE;
	     start = end, end = boundary.next()) {
	    String word = text.substring(start,end);
	    trial.append(word);
	    int trialWidth = SwingUtilities.computeStringWidth(fm,trial.toString());
	    // Example with a 60 pixel container, 25 pixel words and 5 pixel spaces on "big red dog":
	    // the trial reaches 25, 30, 55, 60 (not over), then 85 at "dog", so a break goes before
	    // "dog" and the trial restarts as "dog". A width of 0 breaks before every non-empty
	    // segment.
	    if (trialWidth > containerWidth) {
		trial = new StringBuffer(word);
		real.append("<br>");
	    }
	    real.append(word);
	}
	
	real.append("</html>");
	label.setText(real.toString());
    }


    public static void main(String argv[]) {
	new JokeBuilder(); 
    }
}
