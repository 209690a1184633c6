/*
 * Checks the SQL backend on a temporary copy of the profiles. Jokes built from the demo user's
 * profile constraints must meet that profile, and each must be told only once. A saved profile
 * must remember both the told jokes and the favourites. use() loads a profile into a fresh
 * backend, and ProfileManager.saveCurrentProfile writes it back to the copy.
 */
package standup.joke;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standup.authoring.Gui;
import standup.lexicon.Keyword;
import standup.lexicon.Lexeme;
import standup.profiling.ProfileManager;
import standup.profiling.Profileable;

/** Needs the database of db/setup.sh; works on a copy of profiles/. */
class BackendSQLTest {
	@TempDir Path profiles;

	@BeforeEach
	void copyProfiles() throws Exception {
		Gui.copyProfiles(profiles);
		// This runs after the copy, which has pointed standup.profiles at the temporary folder.
		ProfileManager.initialize();
	}

	static Backend use(String user) throws Exception {
		Backend b = new BackendSQL();
		ProfileManager.useProfile(user, new Profileable[] { b }, false);
		return b;
	}

	@Test
	void profileJokesMeetTheProfileAndAreNotToldAgain() throws Exception {
		assertEquals(List.of("demo_user", "guest"), ProfileManager.getNamesList());
		Backend b = use("demo_user");
		assertEquals("puns", b.getLexicalComponents().getProfile().getCustomLexiconLabels().next());
		JokeStructure first = b.getNewJoke(b.buildUserProfileConstraints());
		JokeStructure joke = first;
		int told = 0;
		// Jokes are asked for until getNewJoke returns null, i.e. no untold joke meets the
		// constraints.
		while (joke != null) {
			told++;
			// FL3 and ambiguity ONE: familiar words, and no two-sense "mail"
			for (Keyword k : joke.getGraph().getSchemaInstantiations()) {
				assertTrue(((Lexeme)k).getFamiliarityScore() >= 0.6f, joke.toVerboseString());
				assertNotEquals("mail", k.getSpelling().toString());
			}
			joke = b.getNewJoke(b.buildUserProfileConstraints());
		}
		// Exactly four jokes must meet the demo user's profile.
		assertEquals(4, told);
		b.addToFavourites(first);
		ProfileManager.saveCurrentProfile(b);

		Backend again = use("demo_user");
		// The saved profile remembers all four told jokes, so a fresh backend for the same user
		// must have none left.
		assertNull(again.getNewJoke(again.buildUserProfileConstraints()));
		ProfileManager.saveCurrentProfile(again);
		// The favourites file must start with the favourite joke's id followed by a tab.
		assertTrue(Files.readString(profiles.resolve("demo_user/favourites.txt")).startsWith(first.getID() + "\t"));
	}
}
