package standup.profiling;

import java.io.File;

/**
 * A Profileable is a component (such as the joke backend) that keeps its own profile files in
 * the folder of a user.  The ProfileManager hands it that folder to load from or save to.
 */
public interface Profileable {
  /**
   * Loads this component's profile from the user's profile folder.
   * @param profileDirectory the folder of the user
   * @throws ProfileException if the profile cannot be loaded
   */
  void loadProfile(File profileDirectory) throws ProfileException;

  /**
   * Saves this component's profile into the user's profile folder.
   * @param profileDirectory the folder of the user
   * @throws ProfileException if the profile cannot be saved
   */
  void saveProfile(File profileDirectory) throws ProfileException;
}
