package standup.utils;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * Small static helpers shared by the packages: hashing, random choice from lists, time
 * formatting and the settings file.
 */
public class Utils {
  private static final Random random = new Random();
  private static Properties settings;

  /** Combines a running hash code with the hash code of an object (null counts as 0). */
  public static int hash(int seed, Object o) {
    return 37*seed + ((o == null) ? 0 : o.hashCode());
  }

  /** Removes a random element from the list and returns it. */
  public static <T> T removeRandom(List<T> list) {
    return list.remove(random.nextInt(list.size()));
  }

  /** Returns a random element of the list, leaving the list as it is. */
  public static <T> T getRandom(List<T> list) {
    return list.get(random.nextInt(list.size()));
  }

  /** Returns a new list holding the same elements. */
  public static <T> List<T> copyList(List<T> list) {
    return new LinkedList<T>(list);
  }

  /** Formats a duration, e.g. 61500 milliseconds gives "1m 1.5s". */
  public static String getTimeString(long millis) {
    long minutes = millis/60000;
    String seconds = (millis%60000)/1000.0+"s";
    return (minutes > 0) ? minutes+"m "+seconds : seconds;
  }

  /**
   * Gets a setting from /standup/resources/standup.properties on the classpath; a system
   * property of the same name overrides it.
   */
  public static synchronized String getSetting(String key) {
    if (settings == null) {
      settings = new Properties();
      try {
        InputStream in = Utils.class.getResourceAsStream("/standup/resources/standup.properties");
        settings.load(in);
        in.close();
      } catch (Exception e) {
        throw new IllegalStateException("Unable to read standup.properties", e);
      }
    }
    return System.getProperty(key,settings.getProperty(key));
  }
}
