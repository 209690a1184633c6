package standup.lexicon;

import java.io.File;

import standup.profiling.ProfileException;
import standup.profiling.Profileable;
import standup.xml.XMLException;

/**
 * The lexical resources of the current user: the lexicon profile (profilelexicon.xml in the
 * user's profile folder) with its topics, custom lexicons and blacklists.
 */
public class LexicalComponents implements Profileable {
  private ProfileLexicon profile;

  public ProfileLexicon getProfile() {
    return profile;
  }

  public void loadProfile(File profileDirectory) throws ProfileException {
    profile = new ProfileLexicon(new File(profileDirectory,"profilelexicon.xml"));
  }

  public void saveProfile(File profileDirectory) throws ProfileException {
    try {
      profile.save(new File(profileDirectory,"profilelexicon.xml"));
    } catch (XMLException exc) {
      throw new ProfileException("LexicalComponents.saveProfile: " + exc.getMessage());
    }
  }
}
