package standup.utils;

/**
 * Helpers for pronunciations written in SAMPA.
 */
public class PhonemeTools {
  /** The characters that begin a SAMPA vowel or diphthong of English. */
  private static final String vowels = "aeiouAEIOQUV@{3";

  /**
   * Determines whether a (stressless) SAMPA pronunciation starts with a vowel sound.
   * @param sampa the pronunciation
   * @return true if the first sound is a vowel, false otherwise (also for an empty string)
   */
  public static boolean startsWithVowel(String sampa) {
    return sampa.length() > 0 && vowels.indexOf(sampa.charAt(0)) >= 0;
  }
}
