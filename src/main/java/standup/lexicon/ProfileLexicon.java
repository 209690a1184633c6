package standup.lexicon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

import standup.profiling.Options;
import standup.profiling.Profile;
import standup.profiling.ProfileException;
import standup.profiling.ProfileManager;
import standup.xml.XMLException;
import standup.xml.XMLUtils;

/**
 * ProfileLexicon is a profile that specifies which lexicons to load for this profile.
 */
public class ProfileLexicon extends Profile {
  /** The XML tag for this abstract class. */
  public static final String XMLTAG = "profilelexicon";

  /** The (currently) loaded root topics for the current user (specified by the project manager). */
  private Hashtable<String,Topic> roottopics;
  
  /** The (currently) loaded custom lexicons for the current user (specified by the project manager). */
  private Hashtable<String,CustomLexicon> customlexicons;
  
  /** The (currently) loaded blacklists for the current user (specified by the project manager). */
  private Hashtable<String,CustomLexicon> blacklists;

  /** The root topic files, that may need saving, indexed by the roottopic label. */
  private Hashtable<String,File> roottopicFiles;
  
  /** The custom lexicon files, that may need saving, indexed by the CustomLexicon label. */
  private Hashtable<String,File> customlexiconFiles;
  
  /** The blacklist files, that may need saving, indexed by the CustomLexicon label. */
  private Hashtable<String,File> blacklistFiles;

  /**
   * Instantiates an empty profile.
   */
  public ProfileLexicon() throws ProfileException {}

  /**
   * Constructs a profile from an XML Element. 
   * @param element the XML element
   */
  public ProfileLexicon(Element element) { super(element); }

  /**
   * Constructs a profile from an XML file.
   * @param profileFile the XML file
   */
  public ProfileLexicon(File profileFile) { super(profileFile); }

  /**
   * Constructs a profile from an <code>OptionsLexicon</code> object.
   * @param options the OptionsLexicon
   */
  public ProfileLexicon(Options options) { super(options); }
  
  /**
   * Constructs a profile from a URL.
   * @param profileURL the URL
   */
  public ProfileLexicon(URL profileURL) { super(profileURL); };

  /* (non-Javadoc)
   * @see standup.profiling.Profile#getOptions()
   */
  public OptionsLexicon getOptions() { return (OptionsLexicon) super.getOptions(); }

  /**
   * Converts a filename into a File object within the lexicon directory for the user.  The user
   * is based on the current user set by the ProfileManager.
   * 
   * @see standup.profiling.ProfileManager#getCurrentUserName()
   * @see standup.profiling.ProfileManager#getLexiconDirectory(String)
   * @param filename the name of the file
   * @return the file
   * @throws ProfileException if unable to get the lexicon directory
   */
  private File getLexicalFile(String filename) throws ProfileException {
    // Resolved against the lexicon directory of whichever user the ProfileManager holds as current
    // when this runs, so the same filename points to a different file once the current user
    // changes.
    return new File(ProfileManager.getLexiconDirectory(ProfileManager.getCurrentUserName()),filename);
  }

  /* (non-Javadoc)
   * @see standup.profiling.Profile#setOptions(standup.profiling.Options)
   */
  public boolean setOptions(Options incomingOptions) {
    // if we're incoming options aren't OptionsLexicon objects, ...
    if (!(incomingOptions instanceof OptionsLexicon)) return false;

    // All six tables are replaced below and nothing from the previous options is kept. If any
    // resource fails with a ProfileException, the method returns false and super.setOptions is
    // never reached.
    try {
      OptionsLexicon iol = (OptionsLexicon) incomingOptions;

      // Get the root topics
      roottopics = new Hashtable<String,Topic>();
      roottopicFiles = new Hashtable<String,File>();
      // The options hold bare filenames, and each one is resolved in the current user's lexicon
      // directory by getLexicalFile.
      Set<String> iolTopicFilenames = iol.getTopicFilenames();
      for (Iterator<String> iter = iolTopicFilenames.iterator(); iter.hasNext(); ) {
        File file = getLexicalFile(iter.next());
        Topic topic = new Topic(file);
        // Entries are keyed by the label read from inside the file, not by the filename. If two
        // files carry the same label, the one iterated later replaces the earlier one. Both tables
        // use the same key, so the object and its file stay paired.
        roottopics.put(topic.getLabel(),topic);
        roottopicFiles.put(topic.getLabel(),file);
      }
      
      // Get the custom lexicons
      customlexicons = new Hashtable<String,CustomLexicon>();
      customlexiconFiles = new Hashtable<String,File>();
      Set<String> iolCustomLexiconFilenames = iol.getCustomLexiconFilenames();
      for (Iterator<String> iter = iolCustomLexiconFilenames.iterator(); iter.hasNext(); ) {
        File file = getLexicalFile(iter.next());
        CustomLexicon customLexicon = new CustomLexicon(file);
        // Same keying as root topics: the label comes from the file contents, and a later
        // duplicate label wins.
        customlexicons.put(customLexicon.getLabel(),customLexicon);
        customlexiconFiles.put(customLexicon.getLabel(),file);
      }
      
      // Get blacklists 
      blacklists = new Hashtable<String,CustomLexicon>();
      blacklistFiles = new Hashtable<String,File>();
      Set<String> iolBlacklistFilenames = iol.getBlacklistFilenames();
      for (Iterator<String> iter = iolBlacklistFilenames.iterator(); iter.hasNext(); ) {
        File file = getLexicalFile(iter.next());
        CustomLexicon blacklist = new CustomLexicon(file);
        // Same keying as root topics: the label comes from the file contents, and a later
        // duplicate label wins.
        blacklists.put(blacklist.getLabel(),blacklist);
        blacklistFiles.put(blacklist.getLabel(),file);
      }
      
    } catch (ProfileException exc) {
      System.err.println("ProfileLexicon.setOptions(Options): " +
          "error in trying to load various lexical resources.");
      return false;
    }
    
    // Finally set options
    return super.setOptions(incomingOptions);
  }

  /**
   * Writes only the options, wrapped in the profilelexicon element and indented one level deeper.
   * The lexical resources themselves are written by save.
   */
  public void writeXML(Writer out, String indent) throws IOException,XMLException {
    out.write(indent+"<"+XMLTAG+">\r\n");
    getOptions().writeXML(out,XMLUtils.xmlIndent+indent);
    out.write(indent+"</"+XMLTAG+">\r\n");
  }

  /**
   * Errors are printed, not thrown, so save goes on to write the resource files even if this write
   * failed.
   */
  public void quickSave(File file) throws XMLException {
    // overwrite quickSave since DTD is different
    try (OutputStream fout= new FileOutputStream(file)) {
      Writer out = new OutputStreamWriter(fout,"UTF-8");
      
      out.write("<?xml version=\"1.0\"?>\r\n");
      // With XMLTAG "profilelexicon" this yields <!DOCTYPE profilelexicon SYSTEM
      // "profilelexicon.dtd">.
      out.write("<!DOCTYPE "+XMLTAG+" SYSTEM \""+XMLTAG+".dtd\">\r\n");
      writeXML(out,"");
      
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Saves the profile options to the file, then saves every loaded root topic, custom lexicon
   * and blacklist to its own file.
   */
  public void save(File file) throws XMLException {
    // 1. Save options
    quickSave(file);
    
    // 2. Save each topic (composed lexicons automatically handled)
    for (Iterator<String> iter = getRootTopicLabels(); iter.hasNext(); ) {
      // Each resource is written back to the file it was loaded from or added with, found under
      // the same label in the matching file table. Subtopics are written inside their root topic's
      // file, so only root topics are saved here.
      String label = iter.next();
      getRootTopic(label).save(roottopicFiles.get(label));
    }

    // 3. Save any custom lexicons
    for (Iterator<String> iter = getCustomLexiconLabels(); iter.hasNext(); ) {
      String label = iter.next();
      getCustomLexicon(label).save(customlexiconFiles.get(label));
    }
    
    // 4. Save any blacklists
    for (Iterator<String> iter = getBlacklistLabels(); iter.hasNext(); ) {
      String label = iter.next();
      getBlacklist(label).save(blacklistFiles.get(label));
    }
  }
  
  /**
   * Create the default Options object for this profile.
   * @return the empty OptionsLexicon
   */
  public OptionsLexicon createDefaultOptions() throws ProfileException {
    return new OptionsLexicon();
  }

  /**
   * Loads the OptionsLexicon from the XML DOM element
   * @param element the XML DOM element 
   * @return the OptionsLexicon loaded from the element
   */
  public OptionsLexicon loadOptions(Element element) {
    return new OptionsLexicon(element);
  }
  
  /**
   * Gets an iterator for accesing the labels for the root topics.
   * @return the (String) labels for the root topics
   */
  public Iterator<String> getRootTopicLabels() {
    // The iterator walks the live key set. Calling addTopic or removeTopic while iterating makes
    // the next step fail with ConcurrentModificationException.
    return roottopics.keySet().iterator();
  }
  
  /**
   * Gets an iterator for accesing the labels for the custom lexicons.
   * @return the (String) labels for the custom lexicons
   */
  public Iterator<String> getCustomLexiconLabels() {
    return customlexicons.keySet().iterator();
  }
  
  /**
   * Gets an iterator for accesing the labels for the blacklists.
   * @return the (String) labels for the blacklists
   */
  public Iterator<String> getBlacklistLabels() {
    return blacklists.keySet().iterator();
  }
  
  /**
   * Gets the corresponding root Topic indexed by its label.
   * @param label the label of the Topic
   * @return the loaded root topic
   */
  public Topic getRootTopic(String label) {
    return roottopics.get(label);
  }
  
  /**
   * Gets the corresponding custom lexicon indexed by its label.
   * @param label the label of the custom lexicon
   * @return the loaded custom lexicon
   */
  public CustomLexicon getCustomLexicon(String label) {
    return customlexicons.get(label);
  }
  
  /**
   * Gets the corresponding blacklist indexed by its label.
   * @param label the label of the blacklist
   * @return the loaded blacklist
   */
  public CustomLexicon getBlacklist(String label) {
    return blacklists.get(label);
  }

  /**
   * Adds a loaded root topic to the list of root topics for the profile indexed by the
   * topics label and writes it to a file with the label as the filename in the Lexicon
   * directory.
   * @param topic the root topic
   * @throws LexiconException if adding the topic's file to the lexicon profile generates an error
   * in given its location relative to the profile or the topic has already been added to the
   * profile
   */
  public void addTopic(Topic topic) throws LexiconException {
    // The default filename is the label plus ".topic": a topic labelled "animals" is stored as
    // animals.topic.
    addTopic(topic,topic.getLabel()+".topic");
  }
  
  /**
   * Adds a loaded root topic to the list of root topics for the profile indexed by the
   * topics label and writes it to a file with the given filename located in the
   * Lexicon directory.
   * @param topic the root topic
   * @param filename the name of the root topic file
   * @throws LexiconException if adding the topic's file doesn't make sense given its location relative
   * to the profile or the topic has already been added to the profile
   */
  public void addTopic(Topic topic, String filename) throws LexiconException {
    File file;
    try {
      file = getLexicalFile(filename);
    } catch (ProfileException exc) {
      throw new LexiconException("ProfileLexicon.addTopic(Topic,String): " +
          "error in trying to obtain lexical file.");
    }

    // has this topic been added?
    if (roottopics.containsValue(topic))
      throw new LexiconException("ProfileLexicon.addTopic(Topic,String): " +
          "the topic is already in this profile.");

    // is the a topic with the same label already added?
    if (roottopics.containsKey(topic.getLabel()))
      throw new LexiconException("ProfileLexicon.addTopic(Topic,String): " +
          "topic with the same label is already in this profile.");
    
    // check whether the file already exists
    if (file.exists())
      throw new LexiconException("ProfileLexicon.addTopic(Topic,String): " +
          "a file with that name already exists.");
    
    // register the topic and save it
    getOptions().addTopicFilename(filename);
    // Every check runs before any state changes, so a rejected topic leaves the options and tables
    // untouched. Topic.save only prints write errors, so the topic stays registered even if its
    // file could not be written.
    roottopics.put(topic.getLabel(),topic);
    roottopicFiles.put(topic.getLabel(),file);
    topic.save(file);
  }
  
  /**
   * Adds a loaded custom lexicon to the list of custom lexicons for the profile indexed by the
   * custom lexicon label and writes it to a file with the label as the filename in the Lexicon
   * directory.
   * @param customLexicon the custom lexicon
   * @throws LexiconException if adding the custom lexicon's file to the lexicon profile generates an error
   * in given its location relative to the profile or the custom lexicon has already been added to the
   * profile
   */
  public void addCustomLexicon(CustomLexicon customLexicon) throws LexiconException {
    // The default filename is the label plus ".lexicon", e.g. "food" becomes food.lexicon.
    addCustomLexicon(customLexicon,customLexicon.getLabel()+".lexicon");
  }
  
  /**
   * Adds a loaded custom lexicon to the list of custom lexicons for the profile indexed by the
   * custom lexicon label and writes it to a file with the given filename located in the
   * Lexicon directory.
   * @param customLexicon the custom lexicon
   * @param filename the name of the custom lexicon file
   * @throws LexiconException if adding the custom lexicon's file doesn't make sense given its location relative
   * to the profile or the custom lexicon has already been added to the profile
   */
  public void addCustomLexicon(CustomLexicon customLexicon, String filename) throws LexiconException {
    File file;
    try {
      file = getLexicalFile(filename);
    } catch (ProfileException exc) {
      throw new LexiconException("ProfileLexicon.addCustomLexicon(CustomLexicon,String): " +
           "error in trying to obtain lexical file.");
    }

    // has this custom lexicon been added?
    if (customlexicons.containsValue(customLexicon))
      throw new LexiconException("ProfileLexicon.addCustomLexicon(CustomLexicon,String): " +
          "the custom lexicon is already in this profile.");

    // is the a custom lexicon with the same label already added?
    if (customlexicons.containsKey(customLexicon.getLabel()))
      throw new LexiconException("ProfileLexicon.addCustomLexicon(CustomLexicon,String): " +
          "custom lexicon with the same label is already in this profile.");
    
    // check whether the file already exists
    if (file.exists())
      throw new LexiconException("ProfileLexicon.addCustomLexicon(CustomLexicon,String): " +
          "a file with that name already exists.");
    
    // register the custom lexicon and save it
    getOptions().addCustomLexiconFilename(filename);
    // Every check has passed at this point. The options, both tables and the file are updated in
    // the same order as in addTopic.
    customlexicons.put(customLexicon.getLabel(),customLexicon);
    customlexiconFiles.put(customLexicon.getLabel(),file);
    customLexicon.save(file);
  }
  
  /**
   * Adds a loaded blacklist to the list of blacklists for the profile indexed by the
   * blacklist label and writes it to a file with the label as the filename in the Lexicon
   * directory.
   * @param blacklist the blacklist
   * @throws LexiconException if adding the blacklist's file to the lexicon profile generates an error
   * in given its location relative to the profile or the blacklist has already been added to the
   * profile
   */
  public void addBlacklist(CustomLexicon blacklist) throws LexiconException {
    // The default filename is the label plus ".blacklist", e.g. "food" becomes food.blacklist.
    addBlacklist(blacklist,blacklist.getLabel()+".blacklist");
  }
  
  /**
   * Adds a loaded blacklist to the list of blacklists for the profile indexed by the
   * blacklist label and writes it to a file with the given filename located in the
   * Lexicon directory.
   * @param blacklist the blacklist
   * @param filename the name of the blacklist file
   * @throws LexiconException if adding the blacklist's file doesn't make sense given its location relative
   * to the profile or the blacklist has already been added to the profile
   */
  public void addBlacklist(CustomLexicon blacklist, String filename) throws LexiconException {
    File file;
    try {
      file = getLexicalFile(filename);
    } catch (ProfileException exc) {
      throw new LexiconException("ProfileLexicon.addBlacklist(CustomLexicon,String): " +
           "error in trying to obtain lexical file.");
    }
    
    // has this blacklist been added?
    if (blacklists.containsValue(blacklist))
      throw new LexiconException("ProfileLexicon.addBlacklist(CustomLexicon,String): " +
          "the blacklist is already in this profile.");

    // is the a blacklist with the same label already added?
    if (blacklists.containsKey(blacklist.getLabel()))
      throw new LexiconException("ProfileLexicon.addBlacklist(CustomLexicon,String): " +
          "blacklist with the same label is already in this profile.");

    // check whether the file already exists
    if (file.exists())
      throw new LexiconException("ProfileLexicon.addBlacklist(CustomLexicon,String): " +
          "a file with that name already exists.");
    
    // register the blacklist and save it
    getOptions().addBlacklistFilename(filename);
    // Every check has passed at this point. The options, both tables and the file are updated in
    // the same order as in addTopic.
    blacklists.put(blacklist.getLabel(),blacklist);
    blacklistFiles.put(blacklist.getLabel(),file);
    blacklist.save(file);
  }
  
  /**
   * Removes a loaded topic from the list of topics and optionally deletes the file.
   * @param topic the root topic
   * @param deleteFileAsWell whether to remove the file as well
   * @throws LexiconException if removing the root topic doesn't make sense
   */
  public void removeTopic(Topic topic, boolean deleteFileAsWell) throws LexiconException {
    String label = topic.getLabel();
    
    // Lookup is by label only, so any object carrying a registered label removes that entry, even
    // if it is a different instance.
    if (!roottopics.containsKey(label))
      throw new LexiconException("ProfileLexicon.removeTopic(Topic): " +
          "couldn't find that topic in this profile.");
    
    // remove the topic and possible file
    roottopics.remove(label);
    // The file table shares the label key, so this returns the file recorded at load or add time.
    // The options track only its bare name.
    File file = roottopicFiles.remove(label);
    getOptions().removeTopicFilename(file.getName());
    // The delete runs after deregistration and its boolean result is ignored. If the delete fails,
    // the topic is still removed from the profile.
    if (deleteFileAsWell) file.delete();
  }
  
  /**
   * Removes a loaded custom lexicon from the list of topics and optionally deletes the file.
   * @param customLexicon the custom lexicon
   * @param deleteFileAsWell whether to remove the file as well
   * @throws LexiconException if removing the custom lexicon resource doesn't make sense
   */
  public void removeCustomLexicon(CustomLexicon customLexicon, boolean deleteFileAsWell) throws LexiconException {
    String label = customLexicon.getLabel();
    
    if (!customlexicons.containsKey(label))
      throw new LexiconException("ProfileLexicon.removeCustomLexicon(CustomLexicon): " +
          "couldn't find that custom lexicon in this profile.");
    
    // remove the custom lexicon and possible file
    customlexicons.remove(label);
    // Same pairing as for topics: the file comes from the same label key, and only its bare name
    // is removed from the options.
    File file = customlexiconFiles.remove(label);
    getOptions().removeCustomLexiconFilename(file.getName());
    // The delete result is ignored, so deregistration holds even if the file stays on disk.
    if (deleteFileAsWell) file.delete();
  }
  
  /**
   * Removes a loaded blacklist from the list of topics and optionally deletes the file.
   * @param blacklist the blacklist
   * @param deleteFileAsWell whether to remove the file as well
   * @throws LexiconException if removing the blacklist doesn't make sense
   */
  public void removeBlacklist(CustomLexicon blacklist, boolean deleteFileAsWell) throws LexiconException {
    String label = blacklist.getLabel();
    
    if (!blacklists.containsKey(label))
      throw new LexiconException("ProfileLexicon.removeBlacklist(CustomLexicon): " +
          "couldn't find that blacklist in this profile.");
    
    // remove the blacklist and possible file
    blacklists.remove(label);
    // Same pairing as for topics: the file comes from the same label key, and only its bare name
    // is removed from the options.
    File file = blacklistFiles.remove(label);
    getOptions().removeBlacklistFilename(file.getName());
    // The delete result is ignored, so deregistration holds even if the file stays on disk.
    if (deleteFileAsWell) file.delete();
  }
}
