/*
 * Adapts Topic to Swing's MutableTreeNode so a JTree can show and edit it. The conversion
 * constructor copies a whole topic tree recursively, giving each new child the new node as parent.
 * The tree-node methods read and change the subtopics list directly. The casts throughout assume
 * every parent and child is itself a TopicMutable.
 */
package standup.authoring;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import standup.lexicon.LexiconException;
import standup.lexicon.Topic;

public class TopicMutable extends Topic implements MutableTreeNode {   
    
    public TopicMutable(Topic topic) {
	this(null, topic);
    }
    
    /**
     * Recursive step: each child copy is built with this node as parent, then attached.
     */
    private TopicMutable(TopicMutable parentMutable, Topic topic) {
	super(parentMutable, topic.getLabel(), topic.getConceptCode());
	this.add(topic);
	
	Iterator<Topic> iteratorTopic = topic.getSubtopics();
	
	while(iteratorTopic.hasNext()) {
	    try {
		this.addSubtopic(new TopicMutable(this, iteratorTopic.next()));
	    } catch (LexiconException exc) {
		// A subtopic that fails to attach is reported and skipped, and the loop goes on to the
		// rest.
		exc.printStackTrace();
	    }
	}
    }

    public TopicMutable(TopicMutable parent, String label, String conceptCode) {
	super(parent, label, conceptCode);
    }

    @Override
    public TopicMutable duplicate() {
	try {
	    TopicMutable tCopy = new TopicMutable((TopicMutable)parent, this.label, this.conceptCode);
	    tCopy.add(this);
	    for (int ii = 0; ii < this.subtopics.size(); ii++) {
		// Each child is duplicated in turn, so the copy is a deep one.
		tCopy.addSubtopic(((TopicMutable)this.subtopics.get(ii)).duplicate());
	    }
	    return tCopy;
	} catch(LexiconException exc) {
	    System.err.println("LexiconException in standup.lexicon.Topic.duplicate()");
	    // A failure to attach a copied child ends the JVM instead of returning a partial tree.
	    System.exit(-1);
	}
	return null;
    }

    public void insert(MutableTreeNode node, int index) {
	try {
	    // The index is not passed on; placement is left to addSubtopic.
	    super.addSubtopic((Topic)node);
	} catch (LexiconException e) {
	    throw new IllegalArgumentException(e);
	}
    }

    public void remove(int index) {
	// Works on the list directly and does not go through removeSubtopic.
	this.subtopics.remove(index);
    }

    public void remove(MutableTreeNode node) {
	try {
	    super.removeSubtopic((Topic)node);
	} catch (LexiconException e) {
	    throw new IllegalArgumentException(e);
	}
    }

    public void removeFromParent() {
	((TopicMutable)parent).subtopics.remove(this);
    }

    public void setParent(MutableTreeNode newParent) {
	this.parent = (Topic)newParent;
    }

    /**
     * Does nothing; a topic keeps no separate user object.
     */
    public void setUserObject(Object userObject) {
    }
    
    @SuppressWarnings("unchecked")
    public Enumeration children() {
	return this.subtopics.elements();
    }
    
    public boolean getAllowsChildren() {
	return true;
    }
    
    public TreeNode getChildAt(int childIndex) {
	return (TreeNode)this.subtopics.get(childIndex);
    }
    
    public int getChildCount() {
	return this.subtopics.size();
    }
    
    public int getIndex(TreeNode node) {
	// Returns -1 when the node is not a child, as indexOf does.
	return this.subtopics.indexOf(node);
    }
    
    public TreeNode getParent() {
	return (TopicMutable)this.parent;
    }
    
    public boolean isLeaf() {
	// getAllowsChildren is always true, so a leaf here just means no subtopics yet.
	return this.subtopics.isEmpty();
    }
}
