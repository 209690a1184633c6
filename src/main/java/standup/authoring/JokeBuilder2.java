/*
 * Runs a Swing window for requesting jokes from a SQL-backed backend under a profile the user
 * picks at startup, and for keeping the shown joke as a favourite. The constructor creates the
 * backend, asks for a profile name until one is given, puts it in use, and only then reads the
 * joke types and the profile's custom lexicon labels into combo boxes. All three buttons send
 * their events to this object, and actionPerformed tells them apart by action command. The last
 * fetched joke is held in currentlyDisplayedJoke, so the favourites button acts on the joke the
 * label shows.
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
import java.util.Collection;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import standup.joke.Backend;
import standup.joke.BackendSQL;
import standup.joke.InstantiationConstraintLexemeSchema;
import standup.joke.InstantiationConstraintLexiconSchema;
import standup.joke.JokeConstraintType;
import standup.joke.JokeConstraints;
import standup.joke.JokeStructure;
import standup.joke.JokeType;
import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.profiling.ProfileException;
import standup.profiling.ProfileManager;
import standup.profiling.Profileable;

public class JokeBuilder2 implements ActionListener {
    JFrame ff;
    JComboBox joketypeJComboBox;
    Lexeme chosenLex;
    JButton chooseLexeme;
    JLabel chosenLexeme;
    JComboBox lexiconJComboBox;

    JCheckBox useTypeCheck;
    JCheckBox useLexemeCheck;
    JCheckBox useLexiconCheck;
    /**
     * Result of the latest get-joke request: null before the first one and after one that found
     * nothing, which ADDTOFAV reports as nothing to add.
     */
    JokeStructure currentlyDisplayedJoke;
    JLabel jokeInFocus;
    JPanel wholePane;
    /**
     * Assigned first in the constructor and shared with the listeners and actionPerformed; stays
     * null if BackendSQL fails to construct.
     */
    Backend b;
    /**
     * Keeps the tick and the combo box's enabled state in step; callbacks with an unchanged value
     * fire no further events.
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

    public Backend getBackend() {
        return b;
    }
    
    
    JokeBuilder2() {
	// Any setup failure is printed and the constructor returns without showing the frame.
	try {
	    b = new BackendSQL();
	    ProfileManager.initialize();
        Collection<String> profileNames = ProfileManager.getNamesList();
	    wholePane = new JPanel();
	    wholePane.setLayout(new BoxLayout(wholePane, BoxLayout.Y_AXIS));

        // Keep asking until the user picks a profile
        String profileName = null;
        // showInputDialog returns null on cancel or close, so the user is reminded and asked
        // again; the loop ends only once a name is chosen.
        while (profileName == null) {
            profileName = (String) JOptionPane.showInputDialog(wholePane,
                    "Choose a profile", "Please choose!", JOptionPane.PLAIN_MESSAGE,
                    null, profileNames.toArray(new String[profileNames.size()]), null);
                if (profileName == null)
                    JOptionPane.showMessageDialog(wholePane, "Please select a profile to use!");
                
            }
	    Profileable profileables[] = { b };
	    // The backend is the only Profileable given the chosen profile; the same backend is saved
	    // when the window closes.
	    ProfileManager.useProfile(profileName, profileables, false);
	    

	    // Constraints panel
	    JPanel constraintsPanel = new JPanel();
	    constraintsPanel.setLayout(new BoxLayout(constraintsPanel, BoxLayout.X_AXIS));
	    constraintsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Constraints for generated joke"),
							       BorderFactory.createEmptyBorder(5,5,5,5)));


	    JPanel joketypePanel = new JPanel();
	    joketypePanel.setLayout(new BoxLayout(joketypePanel, BoxLayout.Y_AXIS));
	    joketypePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Joke type"),
							       BorderFactory.createEmptyBorder(5,5,5,5)));
	    // The combo box holds the JokeType objects, shown by toString, so actionPerformed can cast
	    // the selection back.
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
			// A cancelled search keeps the lexeme chosen before.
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
	    // empty and its selection null.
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
	    jokeInFocus = new JLabel("<THIS IS WHERE JOKES APPEAR>");
	    
        // Action commands are the keys actionPerformed compares against, so each string must match
        // there.
        JButton jButtonGetJoke = new JButton("Get new joke");
        jButtonGetJoke.setActionCommand("GETNEWJOKE");
	    jButtonGetJoke.addActionListener(this);
	    
        JButton jButtonAddToFavourites = new JButton("Add to Favourites");
        jButtonAddToFavourites.setActionCommand("ADDTOFAV");
	    jButtonAddToFavourites.addActionListener(this);
        
        
        JButton jButtonControlPanel = new JButton("ControlPanel");
	    jButtonControlPanel.setActionCommand("CONTROLPANEL");
        jButtonControlPanel.addActionListener(this);
	    
	    jokePanel.add(jButtonGetJoke);
	    jokePanel.add(jButtonAddToFavourites);
	    jokePanel.add(jButtonControlPanel);
	    jokePanel.add(jokeInFocus);
	    wholePane.add(jokePanel);
        
	   
	    // Registered in addition to checkboxListener, so a change to these two checkboxes reaches
	    // its setter twice with the same value and the second call finds nothing to change.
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
	    // Saves the backend's profile before exiting; a failed save prints the trace and exits
	    // with status -1 rather than 0.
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
     * punctuation; each segment joins a trial line, and one that makes the trial too wide starts a
     * new line and a new trial. The label must already have a parent.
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
	    // the trial grows 25, 30, 55, 60 (not over), then 85 at "dog", so a break goes before
	    // "dog" and the trial restarts as "dog". A width of 0, as before layout, breaks before
	    // every non-empty segment.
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
	new JokeBuilder2(); 
    }

    /**
     * Runs on the event thread for each button press. GETNEWJOKE starts from the constraints the
     * backend builds for the current profile and adds the type, lexeme and lexicon constraints
     * whose checkboxes are ticked, reading every control at click time; ADDTOFAV hands the held
     * joke to the backend.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
		if ("GETNEWJOKE".equals(command)) {
            JokeConstraints jcs = b.buildUserProfileConstraints();
			if (getTypeConstraintStatus())
			    jcs.add(new JokeConstraintType((JokeType)joketypeJComboBox.getSelectedItem()));
			// Needs both the tick and a picked lexeme; with nothing picked the constraint is
			// skipped silently.
			if (getLexemeConstraintStatus() && chosenLex != null)
			    jcs.add(new InstantiationConstraintLexemeSchema(chosenLex));
			// The lexicon is looked up by the selected label on each press, from the profile the
			// backend holds.
			if (getLexiconConstraintStatus()) {
			    LexemeSet chosenLexicon = b.getLexicalComponents().getProfile().
				getCustomLexicon( (String) lexiconJComboBox.getSelectedItem() );
			    jcs.add(new InstantiationConstraintLexiconSchema(chosenLexicon));
			}
			// Overwritten on every request, even with null, so a failed request also clears what
			// ADDTOFAV would add; null means no joke met every constraint.
			currentlyDisplayedJoke = b.getNewJoke(jcs);
			if (currentlyDisplayedJoke == null)
			    jokeInFocus.setText("<html><font color='red'>Unable to find joke with these constraints!</font></html>");
			else {
			    wrapLabelText(jokeInFocus, currentlyDisplayedJoke.toString());	
			    System.out.println(currentlyDisplayedJoke.toVerboseString());
			}

        } else if ("ADDTOFAV".equals(command)) {
            if (currentlyDisplayedJoke == null)
                JOptionPane.showMessageDialog(wholePane, "Nothing to add!");
            else {
                b.addToFavourites(currentlyDisplayedJoke);
                JOptionPane.showMessageDialog(wholePane, "Added joke to favourites.");
            }
        } else if ("CONTROLPANEL".equals(command)) {
            
        }
    }
}
