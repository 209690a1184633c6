package standup.profiling;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import standup.utils.Utils;

/**
 * ProfileManager keeps track of the profiles folder, which holds one folder per user, and of
 * the current user.  Components that keep a profile (Profileables) load and save it through the
 * current user's folder.
 */
public class ProfileManager {
  /** The setting that names the profiles folder. */
  public static final String PROFILES_SETTING = "standup.profiles";

  /** The name of the lexicon folder within a user's folder. */
  public static final String LEXICON_DIRECTORY = "lexicon";

  /** The folder holding one folder per user; null until initialized. */
  private static File profilesDirectory = null;

  /** The name of the current user; null if no profile is in use. */
  private static String currentUser = null;

  private ProfileManager() {}

  /**
   * Reads the profiles folder from the settings (a relative path is taken relative to the working
   * folder) and forgets the current user.
   */
  public static void initialize() {
    String setting = Utils.getSetting(PROFILES_SETTING);
    profilesDirectory = (setting == null) ? null : new File(setting).getAbsoluteFile();
    currentUser = null;
  }

  /**
   * Gets the names of the users, that is, of the folders in the profiles folder.
   * @return the user names, sorted
   */
  public static Collection<String> getNamesList() {
    List<String> names = new ArrayList<String>();
    File[] files = (profilesDirectory == null) ? null : profilesDirectory.listFiles();
    if (files != null) {
      for (int ii = 0; ii < files.length; ii++) {
        if (files[ii].isDirectory()) names.add(files[ii].getName());
      }
    }
    Collections.sort(names);
    return names;
  }

  /**
   * Makes the user current and loads each profileable's profile from the user's folder.
   * @param name the name of the user
   * @param profileables the components whose profiles to load
   * @param saveCurrentFirst whether to save each component's profile for the previous current user
   * first
   * @throws ProfileException if the user is unknown or a profile cannot be saved or loaded
   */
  public static void useProfile(String name, Profileable[] profileables, boolean saveCurrentFirst)
      throws ProfileException {
    File userDirectory = getUserDirectory(name);

    if (saveCurrentFirst && currentUser != null) {
      for (int ii = 0; ii < profileables.length; ii++) saveCurrentProfile(profileables[ii]);
    }

    // The user is current before loading, since profiles resolve their files against it.
    currentUser = name;
    for (int ii = 0; ii < profileables.length; ii++) profileables[ii].loadProfile(userDirectory);
  }

  /**
   * Saves the profileable's profile into the current user's folder.
   * @param profileable the component whose profile to save
   * @throws ProfileException if no user is current or the profile cannot be saved
   */
  public static void saveCurrentProfile(Profileable profileable) throws ProfileException {
    if (currentUser == null)
      throw new ProfileException("ProfileManager.saveCurrentProfile(Profileable): " +
          "no user is current.");
    profileable.saveProfile(getUserDirectory(currentUser));
  }

  /**
   * Gets the name of the current user.
   * @return the name, or null if no profile is in use
   */
  public static String getCurrentUserName() { return currentUser; }

  /**
   * Gets the lexicon folder of a user, which holds the user's topics, custom lexicons and
   * blacklists.
   * @param user the name of the user
   * @return the lexicon folder
   * @throws ProfileException if the user is null or has no folder
   */
  public static File getLexiconDirectory(String user) throws ProfileException {
    return new File(getUserDirectory(user),LEXICON_DIRECTORY);
  }

  /**
   * Gets the folder of a user.
   * @param user the name of the user
   * @return the folder
   * @throws ProfileException if the user is null or has no folder
   */
  private static File getUserDirectory(String user) throws ProfileException {
    if (user == null)
      throw new ProfileException("ProfileManager: no user given.");
    if (profilesDirectory == null)
      throw new ProfileException("ProfileManager: the profiles folder is not set.");
    File userDirectory = new File(profilesDirectory,user);
    if (!userDirectory.isDirectory())
      throw new ProfileException("ProfileManager: unknown user '" + user + "'.");
    return userDirectory;
  }
}
