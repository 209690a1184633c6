package standup.authoring;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel showing a topic tree in a JTree. The nodes are TopicMutables, so adding or removing a node
 * here adds or removes a subtopic of the shown topic.
 */
public class TopicTree extends JPanel {
	private static final long serialVersionUID = 1L;

	private DefaultTreeModel treeModel;
	private JTree tree;

	/**
	 * @param root the topic shown first
	 * @param listener told whenever the selected topic changes
	 */
	public TopicTree(TopicMutable root, TreeSelectionListener listener) {
		super(new BorderLayout());
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(listener);
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/**
	 * Shows a new topic tree in place of the current one.
	 * @param root the root of the new tree
	 */
	public void initialize(TopicMutable root) {
		treeModel.setRoot(root);
		refresh(null);
	}

	/**
	 * Returns the root of the shown tree.
	 */
	public TopicMutable getRootTopic() {
		return (TopicMutable) treeModel.getRoot();
	}

	/**
	 * Adds a new topic under the selected one (under the root if none is selected), then shows
	 * and selects it.
	 * @param label the label of the new topic
	 */
	public void addObject(String label) {
		TreePath parentPath = tree.getSelectionPath();
		TopicMutable parent = (parentPath == null) ? getRootTopic()
				: (TopicMutable) parentPath.getLastPathComponent();
		TopicMutable child = new TopicMutable(parent, label, null);
		// TopicMutable.insert appends, so the index given is the end of the list.
		treeModel.insertNodeInto(child, parent, parent.getChildCount());
		refresh(new TreePath(treeModel.getPathToRoot(child)));
	}

	/**
	 * Removes the selected topic; the root is never removed.
	 */
	public void removeCurrentNode() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		TopicMutable node = (TopicMutable) path.getLastPathComponent();
		if (node.getParent() != null) {
			treeModel.removeNodeFromParent(node);
			refresh(null);
		}
	}

	/**
	 * Removes every subtopic of the root.
	 */
	public void clear() {
		TopicMutable root = getRootTopic();
		while (root.getChildCount() > 0)
			root.remove((TopicMutable) root.getChildAt(0));
		refresh(null);
	}

	/**
	 * Reloads the view after the keywords of a shown topic changed, keeping the selection.
	 */
	public void reload() {
		refresh(tree.getSelectionPath());
	}

	/**
	 * Rebuilds the view from the model and expands every row. A topic's hash code follows its
	 * subtopics and keywords, so after a change the JTree's tables of paths no longer find the
	 * changed nodes, and only a reload of the whole model brings the view up to date.
	 * @param select the path to select and scroll to, or null
	 */
	private void refresh(TreePath select) {
		treeModel.reload();
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		if (select != null) {
			tree.setSelectionPath(select);
			tree.scrollPathToVisible(select);
		}
	}
}
