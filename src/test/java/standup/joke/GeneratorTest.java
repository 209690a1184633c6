/*
 * Checks the joke generator against the small lexicon that the database script sets up. One static
 * Generator serves every test, so any test that changes its exclusion state must restore it before
 * ending. Helpers build constraint sets and drain the generator of every joke a set allows. They
 * also reduce jokes to the spelling of their first schema instantiation, so assertions compare
 * sets of pun words. Tests cover riddle wording, article choice, how each kind of constraint
 * narrows the result, exclusion of logged jokes, and the SQL file that schema filtering writes.
 */
package standup.joke;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standup.lexicon.Dictionary;
import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.sql.SQLUtils;

/** Needs the database of db/setup.sh. */
class GeneratorTest {
	/**
	 * Shared by all tests and built once in setUp with an empty exclusion log, so at the start no
	 * joke is excluded.
	 */
	static Generator g;

	@BeforeAll
	static void setUp() throws Exception {
		g = new Generator();
		g.setupExclusionTables(new JokeSet());
	}

	static JokeConstraints constraints(JokeConstraint... cs) {
		JokeConstraints jcs = new JokeConstraints();
		for (JokeConstraint c : cs)
			jcs.add(c);
		return jcs;
	}

	/** Every joke the constraints allow: the generator hands out rows until none is left. */
	static List<JokeStructure> all(JokeConstraints jcs) {
		List<JokeStructure> jokes = new LinkedList<JokeStructure>();
		JokeStructure j;
		// Each joke gets a fresh name (j0, j1, ...) taken from the current list size. With
		// constraints that allow nothing, the first call returns null and the list stays empty.
		while ((j = g.generateJoke("j" + jokes.size(), jcs)) != null)
			jokes.add(j);
		return jokes;
	}

	static Set<String> puns(List<JokeStructure> jokes) {
		Set<String> words = new HashSet<String>();
		// Only the first schema instantiation counts, and since the result is a set, a word
		// reached by several jokes appears once.
		for (JokeStructure j : jokes)
			words.add(j.getGraph().getSchemaInstantiations().get(0).getSpelling().toString());
		return words;
	}

	static Lexeme lx(String id) {
		return Dictionary.getLexeme(id);
	}

	static LexemeSet set(String... ids) {
		LexemeSet s = new LexemeSet();
		for (String id : ids)
			s.add(lx(id));
		return s;
	}

	@Test
	void repeatedCallsGiveDifferentRiddlesWordedFromTheLexicon() {
		JokeConstraints jcs = constraints();
		Set<String> riddles = new HashSet<String>();
		for (int i = 0; i < 4; i++) {
			String riddle = g.generateJoke("j" + i, jcs).toString();
			// The pattern accepts both question templates and either article, with an answer of
			// one or two words ending in a full stop.
			assertTrue(riddle.matches("What do you (get when you cross|call) an? \\w+ (with|that is also) an? \\w+\\? An? \\w+( \\w+)?\\."), riddle);
			riddles.add(riddle);
		}
		// Four distinct strings show that none of the four calls repeated a riddle.
		assertEquals(4, riddles.size());
	}

	@Test
	void articleFollowsPronunciationAndJokeTypeChoosesTemplates() {
		JokeTypeSet types = g.getJokeTypes();
		List<JokeStructure> jokes = all(constraints(new JokeConstraintType(types.getJokeType("cross")), new InstantiationConstraintLexemeSchema(lx("lx000012"))));
		Set<String> answers = new HashSet<String>();
		for (JokeStructure j : jokes)
			answers.add(j.getAnswer().getSpelling().toString());
		// heir is spelled with a consonant but starts with a vowel sound
		assertEquals(Set.of("an heir.", "an air."), answers);
		// Every joke of type call must open with that wording and use the callq question template.
		for (JokeStructure j : all(constraints(new JokeConstraintType(types.getJokeType("call")))))
			assertTrue(j.toString().startsWith("What do you call") && "callq".equals(j.getQuestionTemplate()), j.toString());
	}

	@Test
	void eachConstraintNarrowsTheJokes() {
		// With no constraints, seven pun pairs give fourteen words, and each later constraint
		// keeps a subset of these.
		assertEquals(Set.of("flower", "flour", "knight", "night", "hare", "hair", "sole", "soul", "mail", "male", "heir", "air", "cheetah", "cheater"),
				puns(all(constraints())));
		assertEquals(Set.of("hare", "hair"), puns(all(constraints(new InstantiationConstraintLexemeSchema(lx("lx000005"))))));
		assertEquals(Set.of("flower", "flour", "night", "knight"), puns(all(constraints(new InstantiationConstraintLexiconSchema(set("lx000001", "lx000004"))))));
		// the describing words must come from the lexicon: hare/hair are described by rabbit and fur
		List<JokeStructure> described = all(constraints(new InstantiationConstraintLexiconAllClause(set("lx000020", "lx000021", "lx000005"))));
		assertEquals(Set.of("hare", "hair"), puns(described));
		// Both describing words of the first joke appear in its text.
		assertTrue(described.get(0).toString().matches(".*(rabbit|fur).*(rabbit|fur).*"));
		// The cheetah pun survives a threshold of 0.85 but not one of 0.9, so its similarity lies
		// between the two.
		assertFalse(puns(all(constraints(new InstantiationConstraintPhoneticSimilarity(0.9)))).contains("cheetah"));
		assertTrue(puns(all(constraints(new InstantiationConstraintPhoneticSimilarity(0.85)))).contains("cheetah"));
		assertFalse(puns(all(constraints(new InstantiationConstraintAmbiguity(AllowableAmbiguity.ONE)))).contains("mail"));
		// Level fl3 keeps three pairs: flower, knight and mail.
		assertEquals(Set.of("flower", "flour", "knight", "night", "mail", "male"), puns(all(constraints(new InstantiationConstraintFLevel(FLevel.fl3)))));
		// impossible combinations
		assertNull(g.generateJoke("x", constraints(new InstantiationConstraintFLevel(FLevel.fl1))));
		// The hare lexeme and a lexicon holding only another lexeme share no joke, so null comes
		// back instead of a joke.
		assertNull(g.generateJoke("x", constraints(new InstantiationConstraintLexemeSchema(lx("lx000005")), new InstantiationConstraintLexiconSchema(set("lx000001")))));
	}

	@Test
	void loggedJokesAreExcluded() {
		// Restricts jokes to the hare/hair pun, as the previous test shows for lx000005.
		JokeConstraints hare = constraints(new InstantiationConstraintLexemeSchema(lx("lx000005")));
		JokeStructure told = g.generateJoke("told", hare);
		JokeSet log = new JokeSet();
		log.add(told);
		try {
			// The flags are cleared before each rebuild of the exclusion tables, here rebuilt from
			// the one-joke log.
			g.resetExclusionTableSetupFlags();
			g.setupExclusionTables(log);
			List<JokeStructure> rest = all(constraints(new InstantiationConstraintLexemeSchema(lx("lx000005"))));
			// One hare joke remains, built on instantiations other than the logged one.
			assertEquals(1, rest.size());
			assertNotEquals(told.getGraph().getSchemaInstantiations(), rest.get(0).getGraph().getSchemaInstantiations());
		} finally {
			// Restores the empty log even on failure, because g is shared and later tests expect
			// every joke.
			g.resetExclusionTableSetupFlags();
			g.setupExclusionTables(new JokeSet());
		}
	}

	@Test
	void stpFilteringWritesAnUpdatePerScoredRow() throws Exception {
		File dir = new File("c:");
		// made records whether this test created the folder, so the finally block removes only a
		// folder it created.
		boolean made = dir.mkdir();
		// The file name carries the schema name and 0.0_1.0.
		File out = new File(dir, "step17_schemafilter_homophone_0.0_1.0.sql");
		try {
			g.doSTPFiltering(g.getSchema("homophone"));
			List<String> lines = Files.readAllLines(out.toPath());
			// the stored fc already agrees: applying the file changes no row
			Set<String> stored = new HashSet<String>();
			try (ResultSet rs = SQLUtils.getConnection().createStatement().executeQuery("SELECT a, b, fc FROM schema_homophone")) {
				// Rebuilds each expected statement from its stored row; Float.toString gives the
				// fc text, e.g. 0.4.
				while (rs.next())
					stored.add("UPDATE schema_homophone SET fc = " + rs.getFloat(3) + " WHERE A='" + rs.getString(1) + "' AND B='" + rs.getString(2) + "';");
			}
			// Sixteen lines whose set equals the stored set mean no line repeats and every stored
			// row has its statement.
			assertEquals(16, lines.size());
			assertEquals(stored, new HashSet<String>(lines));
			// cheater is described by fraud (0.4) only: cheat shares its root
			assertTrue(lines.contains("UPDATE schema_homophone SET fc = 0.4 WHERE A='lx000015' AND B='lx000014';"), lines.toString());
		} finally {
			out.delete();
			if (made)
				dir.delete();
		}
	}
}
