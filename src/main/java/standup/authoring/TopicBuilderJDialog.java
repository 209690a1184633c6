/*
 * Modal dialog for editing a topic tree. Each getTopic call discards the previous content and
 * builds a fresh TopicBuilder on a duplicate of the given topic, so the caller's tree stays
 * untouched unless OK is pressed. getTopic blocks while the dialog shows and returns the edited
 * root on OK. It returns null after a confirmed cancel or a window close.
 */
package standup.authoring;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import standup.lexicon.Topic;

public class TopicBuilderJDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    JPanel mainPanel;
    TopicBuilder topicBuilder;

    Topic returnTopic;

    public Topic getTopic(TopicMutable cl) {
	// Construct the panel with the correct TopicBuilder instance
	mainPanel.removeAll();
	// Reset first so a window close, which sets nothing, yields null.
	returnTopic = null;
	topicBuilder = new TopicBuilder();
	if (cl == null)
	    topicBuilder.setTopic(null);
	else
	    topicBuilder.setTopic(cl.duplicate());

	JButton okJButton = new JButton("OK");
	okJButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    returnTopic = topicBuilder.getTopic();
		    setVisible(false);
		}
	    });

	JButton cancelJButton = new JButton("Cancel");
	cancelJButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int choice = JOptionPane
			.showConfirmDialog(
					   TopicBuilderJDialog.this,
					   "Are you sure you want to undo any changes and return?",
					   "Cancellation", JOptionPane.YES_NO_OPTION);
		    // Only Yes cancels; No leaves the dialog open with the edits intact.
		    if (choice == JOptionPane.YES_OPTION) {
			returnTopic = null;
			setVisible(false);
		    }
		}
	    });

	mainPanel.add(topicBuilder);
	mainPanel.add(okJButton);
	mainPanel.add(cancelJButton);
	
	pack();
	// Blocks here until OK or a confirmed cancel hides the dialog, because the dialog is modal.
	setVisible(true);
	validate();
	System.out
	    .println("TopicBuilderJDialog.getCustomLexicon() returning "
		     + returnTopic);

	return returnTopic;
    }

    public TopicBuilderJDialog(Component comp) {
	// The true argument makes the dialog modal, which getTopic relies on to wait for the user.
	super(JOptionPane.getFrameForComponent(comp), true);

	this.setSize(600, 400);
	mainPanel = new JPanel();
	this.setContentPane(mainPanel);
    }
}
