/*
 * Editing panel for a tree of topics. A TopicTree sits on top and a CustomLexiconBuilder sits
 * below it in a split pane. Selecting a tree node hands that topic to the builder, which shows its
 * lexicon. Add and Remove start disabled and turn on only once setTopic installs a real root.
 * Clear is enabled from the start. actionPerformed dispatches on the action command, and besides
 * the three buttons it handles CustomLexiconBuilder's lexemes-added command by reloading the tree.
 */
package standup.authoring;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;

import standup.lexicon.Topic;

public class TopicBuilder extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Numbers default labels, so the first two added topics are "New Topic 1" and "New Topic 2".
	 * Clear does not reset it.
	 */
	private int newNodeSuffix = 1;
	private static String ADD_TOPIC_COMMAND = "add";
	private static String REMOVE_TOPIC_COMMAND = "remove";
	private static String CLEAR_TOPIC_COMMAND = "clear";
	private static JFrame frame;

	private TopicTree treePanel;
	JButton addButton;
	JButton removeButton;

	private CustomLexiconBuilder customLexiconBuilder;

	void displayKeywords(Topic t) {
		customLexiconBuilder.setCustomLexicon(t);
	}

	/**
	 * A non-null topic loads as given. Null prompts for a root label, and if the prompt is
	 * cancelled the label passed on is null.
	 */
	void setTopic(TopicMutable t) {
		if (t != null) {
			treePanel.initialize(t);
		} else {
			String clLabel = JOptionPane.showInputDialog(this,
					"Please enter a label for this root topic",
					"Enter Root Topic Label", JOptionPane.PLAIN_MESSAGE);
			treePanel.initialize(new TopicMutable(null, clLabel, null));
		}

		addButton.setEnabled(true);
		removeButton.setEnabled(true);
	}

	Topic getTopic() {
		return treePanel.getRootTopic();
	}

	public TopicBuilder() {
		super(new BorderLayout());

		TreeSelectionListener tsl = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) // implements the
															// TreeSelectionListener
															// interface
			{
				// The cast assumes every node in the tree is a TopicMutable, which is also a
				// Topic.
				MutableTreeNode node = (MutableTreeNode) e.getPath()
						.getLastPathComponent();

				if (node == null)
					return;
				displayKeywords((Topic) node);
			}
		};

		// Starts on a placeholder root called "root", which setTopic replaces.
		treePanel = new TopicTree(new TopicMutable(null, "root", null), tsl);

		addButton = new JButton("Add");
		addButton.setActionCommand(ADD_TOPIC_COMMAND);
		addButton.addActionListener(this);
		addButton.setEnabled(false);

		removeButton = new JButton("Remove");
		removeButton.setActionCommand(REMOVE_TOPIC_COMMAND);
		removeButton.addActionListener(this);
		removeButton.setEnabled(false);

		JButton clearButton = new JButton("Clear");
		clearButton.setActionCommand(CLEAR_TOPIC_COMMAND);
		clearButton.addActionListener(this);

		JPanel topicPanel = new JPanel();
		JPanel topicButtonPanel = new JPanel(new GridLayout(0, 1));
		topicButtonPanel.add(addButton);
		topicButtonPanel.add(removeButton);
		topicButtonPanel.add(clearButton);

		treePanel.setPreferredSize(new Dimension(400, 300));
		topicPanel.add(treePanel, BorderLayout.CENTER);
		topicPanel.add(topicButtonPanel, BorderLayout.LINE_END);

		// Built with this panel so it can reach displayKeywords' counterpart and send its commands
		// here.
		customLexiconBuilder = new CustomLexiconBuilder(this);
		// ////////////// Split pane
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(topicPanel);
		splitPane.setBottomComponent(customLexiconBuilder);

		// Both halves share one minimum size, so the divider cannot shrink either below 600 by
		// 300.
		Dimension minimumSize = new Dimension(600, 300);
		topicPanel.setMinimumSize(minimumSize);
		customLexiconBuilder.setMinimumSize(minimumSize);
		splitPane.setPreferredSize(new Dimension(600, 700));

		add(splitPane);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (ADD_TOPIC_COMMAND.equals(command)) {
			// Post-increment uses the current suffix and then advances it.
			treePanel.addObject("New Topic " + newNodeSuffix++);
			System.out.println(treePanel.getRootTopic().prettyPrint());
		} else if (REMOVE_TOPIC_COMMAND.equals(command)) {
			treePanel.removeCurrentNode();
		} else if (CLEAR_TOPIC_COMMAND.equals(command)) {
			treePanel.clear();
		} else if (CustomLexiconBuilder.LEXEMES_ADDED_COMMAND.equals(command)) {
			// Reload makes the tree redraw after lexemes change elsewhere in the panel.
			treePanel.reload();
		}
	}

	private static void createAndShowGUI() {
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame = new JFrame("TopicBuilder");
		// This standalone frame quits on close with no confirmation.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		TopicBuilder newContentPane = new TopicBuilder();
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);

		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
}
