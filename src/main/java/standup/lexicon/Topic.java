package standup.lexicon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

import standup.symbol.SymbolException;
import standup.symbol.SymbolManager;
import standup.symbol.SymbolType;
import standup.utils.Utils;
import standup.xml.XMLException;
import standup.xml.XMLUtils;
import standup.xml.XMLsaveable;

/**
  * A <code>Topic</code> employs the composite design pattern such that each node is a structure of 
  * a tree, giving a recursive pointers to subtopics while also acting as leafs that are called 
  * structural elements.  In other words, a topic is abstracts as a particular node in the tree, having a set 
  * of subtopics (being a composed structure), but a topic is also a structural element in the
  * sense that it represents a particular "topic" (like a lexeme has a spelling but is different
  * from its spelling intuitively).
  *
  * <p>Since this structure heavily relies on pointers to structures, a topic may only have 
  * one parent, or else it being in the tree could
  * result in cycles (by iterating up the tree).  <b>Thus if a topic is added as a subtopic to 
  * another topic, it is considered as a "move" operation and not a "copy" operation: the topic
  * no longer resides in its original location!</b>
  *
  * <p>Some restrictions exist for adding subtopics, specifically a Topic cannot be:
  * <ul>
  *   <li>the topic itself or an ancestor (or descendant) of the topic
  * </ul>
 */
public class Topic extends CustomLexicon implements XMLsaveable {
  /** The list of subtopics, where <code>subtopics.get(i)</code> gets the subtopic at offset <code>i</code>. */
  protected final Vector<Topic> subtopics;
    
  /** The parent of the Topic.  It is null if the Topic is the root of this tree. */
  protected Topic parent;

  /** A code used to look up the symbols for this topic. */
  protected final String conceptCode;

  /**
   * Creates a topic with a given parent, name, and conceptual gloss.  The topic doesn't have any keywords 
   * or subtopics.
   * @param parentTopic the parent
   * @param topicLabel the label
   * @param concept the concept code
   */
  public Topic(Topic parentTopic, String topicLabel, String concept) {
    // Only the parent pointer is set here. The new topic is not put into the parent's subtopics;
    // addSubtopic does that.
    super(topicLabel);
    this.parent = parentTopic;
    subtopics = new Vector<Topic>();
    conceptCode = concept;
  }
  
  /**
   * Creates a root topic with a given with the values set based on a root XML URL element.  The URL must specify 
   * the contents of a file that has a valid root &lt;topic&gt; XML tag and is used to load a Topic.
   * @param url the URL to the topic file
   * @see standup.xml.XMLUtils#parseXML(URL)
   */
  public Topic(URL url) {
    this(XMLUtils.parseXML(url).getDocumentElement());
  }

  /**
   * Creates a root topic with a given with the values set based on a root XML file.  The file must specify 
   * the contents of a root &lt;topic&gt; XML tag and is used to load a Topic.
   * @param file the file
   * @see standup.xml.XMLUtils#parseXML(File)
   */
  public Topic(File file) {
    this(XMLUtils.parseXML(file).getDocumentElement());
  }

  
  /**
   * Creates a root topic with a given with the values set based on an XML element  parsed from
   * an XML resource.
   * @param topicElement the <topic> XML tag parsed from the XML file
   */
  public Topic(Element topicElement) {
    this(null,topicElement);
  }

  /**
   * Creates a topic with the values set based on XML a element from which the label, topic lists,
   * and the keywords are extracted.
   * A Topic object that is a descendant (or ancestor) of it cannot be added. 
   * @param topicElement the <topic> XML tag parsed from the XML file
   */
  private Topic (Topic parent, Element topicElement) {
    // set the main elements
    this(parent,
        XMLUtils.getAttribute(topicElement,"label"),
        handleConceptCode(topicElement));
    
    // add all the topics and lexemes
    try {
      // A subtopic that can't be added is left out and the later ones are still loaded. The error
      // is printed and the keywords are still read.
      doTopicList(this,XMLUtils.getElement(topicElement,"subtopics"));
    } catch (LexiconException exc) { exc.printStackTrace(); }
    // Loading the subtopics and keywords marks the tree modified. The setModified(false) that
    // follows clears the whole loaded subtree.
    addLexemesFromXML(XMLUtils.getElement(topicElement,"keywords"));
    
    // make sure modification flags are directly accessible
    setModified(false);
  }
  
  private static String handleConceptCode(Element topicElement) {
    String ccString = XMLUtils.getAttribute(topicElement,"conceptcode");
    // An empty conceptcode attribute is stored as null, so getConceptCode returns null for such
    // topics.
    if (ccString.equals("")) return null;
    else return ccString;
  }
  
  /** 
   * Adds the subtopics described in the subtopic list into the given topic.
   * @param topicListElement the DOM element describing the topic's list of subtopics
   * @throws LexiconException if the an error occurs while adding a subtopic
   * @see Topic#Topic(Topic,Element)
   */
  private static void doTopicList(Topic t, Element topicListElement) throws LexiconException {
    // Each subtopic is built with t as its parent before addSubtopic runs. The recursion through
    // the private constructor loads the tree depth-first. A subtopic that can't be added is left
    // out, the rest are added, and then the first error is thrown.
    LexiconException failure = null;
    int size = XMLUtils.getSize(topicListElement,"topic");
    for (int ii = 0; ii < size; ++ii) {
      try {
        t.addSubtopic(
            new Topic(t,XMLUtils.getElement(topicListElement,"topic",ii)));
      } catch (LexiconException exc) {
        if (failure == null) failure = exc;
      }
    }
    if (failure != null) throw failure;
  }
  
  /** Computes a hashcode for this Topic. */
  public int hashCode() {
    int result = super.hashCode();
    // The hash covers the subtopics recursively, so adding or removing a subtopic changes it. A
    // Topic must not be changed while it is a key in a hashed collection.
    result = Utils.hash(result,subtopics);
    return result;
  }

  /** Determines if the specified object equals this Topic. */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Requires the exact same class, so a Topic never equals a plain CustomLexicon or an instance
    // of a subclass.
    if ((obj == null) || (obj.getClass() != this.getClass()))
        return false;
    // object must be Topic at this point
    // This will automatically do the subtopic checking as well
    if (!super.equals(obj) ||
        !subtopics.equals(((Topic)obj).subtopics)) 
      return false;

    return true;
  }

  /**
   * Returns a string representation of this topic, which is the topic label.
   * @return the topic label
   */
  public String toString() {
    return label;
  }

  /**
   * Gets the "conceptual gloss" of the topic.
   * @return the "conceptual gloss"
   */
  public String getConceptCode() {
    return conceptCode;
  }

  /**
   * Create a (shallow except for subtopics) copy of the Topic part of an object
   * without resetting the parent.
   * @return a copy of the current Topic
   */
  public Topic duplicate()  {
    try {
      // The copy shares the original's parent reference but is not added to that parent's
      // subtopics. Subtopic copies get tCopy as their parent through addSubtopic.
      Topic tCopy = new Topic(parent,label,conceptCode);
      // copy all keywords from current topic
      tCopy.add(this);
      // get topics and duplicate entire tree
      for (Iterator<Topic> iter = getSubtopics(); iter.hasNext(); ) {
        tCopy.addSubtopic(iter.next().duplicate());
      }
      return tCopy;
    }
    catch(LexiconException exc) { // this should never happen since initially no cycles can exist in the tree
      // The exception is treated as unreachable and ends the whole JVM with status -1 instead of
      // being passed on.
      System.err.println("LexiconException in standup.lexicon.Topic.duplicate()"); 
      System.exit(-1); 
    };

    // Reached only if the catch block returns, which System.exit prevents.
    return null; 
  }
  
  /**
   * Determines whether this Structure or any of it's components were modified after the
   * topic was last saved.
   * @return true if the contents or components were modified after it was last saved, false otherwise
   */
  public boolean isModified() {
    // check keywords
    if (super.isModified()) return true;
    
    // check subtopics
    for (Iterator<Topic> iter = getSubtopics(); iter.hasNext(); ) {
      // A change anywhere in the subtree counts, since each subtopic checks its own subtopics in
      // turn.
      if (iter.next().isModified()) return true;
    }
    
    return false;
  }
  
  /**
   * Sets the modification status of the Structure and its keywords; when clearing the status,
   * the subtopics are cleared as well.
   * @param mod the new status
   */
  public void setModified(boolean mod) {
    super.setModified(mod);
    // Marking modified touches only this node, and isModified on any ancestor still finds it.
    // Clearing resets the whole subtree, as after a save or a load.
    if (!mod) {
      for (Iterator<Topic> iter = getSubtopics(); iter.hasNext(); ) {
        iter.next().setModified(false);
      }
    }
  }

  /**
   * Returns the parent of this Topic, or null if there is no parent.
   */
  public Topic getParentTopic() {
    return parent;
  }

  /**
   * Gets the label from the topic to the root.  If no such path exists, then
   * the label of this topic is returned.
   * @return the label of the topic relative to the root, using the "&gt;" character to delineate between
   * parent and subcategory, but ONLY for the ancestor topics
   */
  public String getLabelFromRoot() {
    // For root "food", child "fruit" and grandchild "apple", the grandchild yields
    // "food>fruit>apple".
    if (parent == null) return label;
    else return parent.getLabelFromRoot()+">"+label;
  }
  
  /**
   * Determines if this topic or a topic somewhere under this tree has this label.
   * @param name the label of the subcategory as accessed with getLabel()
   * @return true if the subcategory exists under the current node, false otherwise 
   */
  public boolean hasNamedSubtopic(String name) {
    // check current collection
    if (label.equals(name)) return true;
    
    // check other children
    for (Iterator<Topic> kids = getSubtopics(); kids.hasNext(); ) {
      if (kids.next().hasNamedSubtopic(name)) return true;
    }
    
    return false;
  }
  
  /**
   * Determines if given topic is a descendant of this topic, i.e., the subtopic
   * is "somewhere" under this tree.
   * @param t the topic
   * @return true if the topic is a descendant of the current node, false otherwise 
   */
  public boolean isAncestorOf(Topic t) {
    // check current collection
    if (subtopics.contains(t))
      return true;

    // check children
    for (Iterator<Topic> iter = getSubtopics(); iter.hasNext(); ) {
      // Matching uses Vector.contains and so Topic.equals. A topic equal to any descendant counts,
      // even if it is a different object.
      if ((iter.next()).isAncestorOf(t))
        return true;
    }

    return false;
  }

  /**
   * Determines if given topic is a ancestor of this topic, i.e., the subtopic
   * is "somewhere" up the tree.
   * @param t the topic
   * @return true if the topic is an ancestor of the topic, false otherwise
   */
  public boolean isDescendantOf(Topic t) {
    // Walks down from t through its subtopics, not up through parent pointers.
    return t.isAncestorOf(this);
  }
  
  /**
   * Adds a topic to the collection.  A Topic object that is subtopic
   * or an ancestor (or that ancestors) of  it cannot be added. 
   * @param t the topic
   * @throws LexiconException if t equals this topic or is already a descendant or an
   * ancestor of it
   */
  public void addSubtopic(Topic t) throws LexiconException {
    // These checks use equality, not identity. On success t.parent is overwritten with this topic,
    // and both topics are marked modified.
    if (equals(t) || isAncestorOf(t) || isDescendantOf(t))
      throw new LexiconException(5,
          ("Illegal subtopic addition of "+t+" to  "+this));

    subtopics.add(t);
    t.parent = this;
    setModified(true);
    t.setModified(true);
  }

  
  /**
   * Removes a topic from the collection.
   * @param t the topic
   * @throws LexiconException if the topic can't be found in the collection.
   */
  public void removeSubtopic(Topic t) throws LexiconException {
    // Vector.contains and remove match by equals, and remove takes out the first equal subtopic.
    if (subtopics.contains(t)) {
      subtopics.remove(t);
      t.parent = null;
      setModified(true);
      t.setModified(true);
    }
    else {
      throw new LexiconException("Topic "+this+" does not contain topic "+t);
    }
  }
  
  /**
   * Gets the iterator for accessing the subtopics.
   * @return an iterator over the subtopics (which are <code>Topic</code>s)
   */
  public Iterator<Topic> getSubtopics() {
    return subtopics.iterator();
  }

  /**
   * Gets the number of (direct) subtopics.
   * @return the size of the collection
   */
  public int getSubtopicCount() {
    return subtopics.size();
  }

  /**
   * Get all keywords associated with a particular topic and its subtopics,
   * recursively.
   * @return the complete set of Lexemes
   */
  public LexemeSet getAllKeywords() {
    LexemeSet allWords = new LexemeSet();
    allWords.add(this);
    for (Iterator<Topic> iter = getSubtopics(); iter.hasNext(); ) {
      allWords.add(iter.next().getAllKeywords());
    }

    return allWords;
  }

  /** The image files found for the last symbol set used. */
  private transient List<String> cachedImageFiles = null;
  /** The last symbol set used to get an image. */
  private transient SymbolType[] cachedSymbolSet = null;
  /**
   * Returns the file names of the images associated with this Topic for the given symbol set,
   * based on the topic's concept code.  The result is cached for the last symbol set used.
   * @param symbolSet the symbol set
   * @return the names of the image files
   */
  public List<String> getImageFile(SymbolType[] symbolSet) throws SymbolException {
    // Arrays use identity for equals, so a new SymbolType[] with the same elements misses the
    // cache and calls SymbolManager again.
    if (cachedSymbolSet == null || !cachedSymbolSet.equals(symbolSet)) {
      cachedSymbolSet = symbolSet;
      cachedImageFiles = SymbolManager.getSymbolFilenames(conceptCode,symbolSet);
    }

    return cachedImageFiles;
  }

  // =============================================
  // XML FORMATTING
  // =============================================

  /* For XML writing, don't write the parent tag */
  public void writeXML(Writer out, String indent) throws IOException,XMLException {
    // '&', '<' and the quote in the label are escaped. The label and concept code are written
    // inside single quotes; a null concept code is written as '', which handleConceptCode reads
    // back as null.
    out.write(indent+"<topic label='"+XMLUtils.escapeAttribute(getLabel())+
        "' conceptcode='"+(conceptCode == null ? "" : conceptCode)+"'>\r\n");
    // set is the inherited keyword collection.
    XMLUtils.writeCollection(out,indent+XMLUtils.xmlIndent,"keywords",set);
    XMLUtils.writeCollection(out,indent+XMLUtils.xmlIndent,"subtopics",subtopics);
    out.write(indent+"</topic>\r\n");
  }

  public void save(File file) {
    try (OutputStream fout= new FileOutputStream(file)) {
      Writer out = new OutputStreamWriter(fout,"UTF-8");
      
      out.write("<?xml version=\"1.0\"?>\r\n");
      out.write("<!DOCTYPE topic SYSTEM \"topic.dtd\">\r\n");
      writeXML(out,"");
      
      out.close();
      // Cleared only after the stream closes without an exception, so a failed write leaves the
      // tree marked modified.
      setModified(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // =============================================
  // PRINTING FUNCTIONS BELOW
  // =============================================

  /**
   * Pretty prints (for debugging purposes)
   */
  public String prettyPrint() {
    return prettyPrint(0);
  }

  private String prettyPrint(int n) {
    String ss="";
    // Each nesting level adds five spaces, so a topic at depth 2 is indented by 10.
    ss += indent(n) + "<"+getLabel()+":\n";
    // Print all keywords
    ss += indent(n)+" Keywords: ";
    for( Iterator<Lexeme> iter = this.getLexemesIterator(); iter.hasNext();) {
      Lexeme lx = iter.next();
      ss += lx + " ";
    }
    ss += "\n";
    // Print all subtopics
    ss += indent(n) + " Subtopics:\n";
    for(Iterator<Topic> iter = this.getSubtopics(); iter.hasNext(); ) {
      Topic t = iter.next();
      ss += t.prettyPrint(n + 5);
    }

    ss += indent(n)+">"+"\n";
    return ss;
  }

  private String indent(int n) {
    String indent = "";
    for(int ii = 0; ii < n; ii++) indent += " ";
    return indent;
  }
}
