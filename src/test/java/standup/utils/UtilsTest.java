/*
 * Checks small utilities: random removal from a list, settings with system-property override,
 * vowel detection on pronunciations, and time formatting.
 */
package standup.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilsTest {
	@Test
	void removeRandomTakesEachElementOnce() {
		List<String> list = new ArrayList<>(List.of("a", "b", "c"));
		List<String> taken = new ArrayList<>();
		while (!list.isEmpty())
			taken.add(Utils.removeRandom(list));
		// Removal order is random, so taken is sorted before comparing.
		assertEquals(List.of("a", "b", "c"), taken.stream().sorted().toList());
	}

	@Test
	void settingsComeFromThePropertiesFileUnlessOverridden() {
		assertTrue(Utils.getSetting("standup.jdbc.url").contains("localhost"));
		System.setProperty("standup.jdbc.user", "other");
		try {
			// A system property overrides the properties file; finally clears it so later reads
			// see the file value.
			assertEquals("other", Utils.getSetting("standup.jdbc.user"));
		} finally {
			System.clearProperty("standup.jdbc.user");
		}
	}

	@Test
	void vowelSoundsAreJudgedByPronunciation() {
		assertTrue(PhonemeTools.startsWithVowel("e@"));
		assertFalse(PhonemeTools.startsWithVowel("ju:nIkO:n"));
		// 61500 ms is 1 minute plus 1.5 seconds.
		assertEquals("1m 1.5s", Utils.getTimeString(61500));
	}
}
