/*
 * Checks how a Clause read from XML turns its preconditions into one SQL query that fills its
 * template variable from an input lexeme, and how familiarity levels are found by name or by
 * scores. Each precondition functor names a table precond_<functor>, and variables become its
 * columns. A variable bound to the input becomes a literal, and a variable shared by two
 * conditions becomes a join.
 */
package standup.joke;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import standup.lexicon.Lexeme;
import standup.lexicon.WordForm;
import standup.lexicon.WordSequence;
import standup.unify.UnifiableList;

class ClauseTest {
	/**
	 * Parses the string with a default DOM builder and returns the root element.
	 */
	static Element xml(String s) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes())).getDocumentElement();
	}

	@Test
	void repeatedFunctorsGetNumberedAliasesAndJoins() throws Exception {
		Clause clause = new Clause(xml("<clause><outspec functor='describe'><var>X</var></outspec><tempspec functor='np'><var>Z</var></tempspec>"
				+ "<precond><condition functor='hypernym'><var>X</var><var>Y</var></condition><condition functor='hypernym'><var>Y</var><var>Z</var></condition></precond>"
				+ "<taql><var>Z</var></taql></clause>"));
		Lexeme input = new Lexeme("lx1", new WordForm("wf1", new WordSequence()), Lexeme.PartOfSpeech.n, 0.5f, "");
		// Traced: the two hypernym conditions get the aliases precond_hypernym1 and
		// precond_hypernym2. X is the input lx1, giving precond_hypernym1.x = 'lx1', and Y joins
		// them as precond_hypernym2.x = precond_hypernym1.y. Z, the taql variable, is selected as
		// precond_hypernym2.y. The ambiguity ONE constraint adds getAmbiguityCount(...) <=1.
		assertEquals("SELECT DISTINCT precond_hypernym2.y FROM precond_hypernym AS precond_hypernym1,precond_hypernym AS precond_hypernym2"
				+ " WHERE precond_hypernym1.x = 'lx1' AND precond_hypernym2.x = precond_hypernym1.y"
				+ " AND isNotShareRoot(getWordFormByLexeme(precond_hypernym2.y),getWordFormByLexeme('lx1'))"
				+ " AND getAmbiguityCount(precond_hypernym2.y) <=1",
				clause.getInstantiationQuery(new UnifiableList(List.of(input)), new InstantiationConstraint[] {
						new InstantiationConstraintAmbiguity(AllowableAmbiguity.ONE), new InstantiationConstraintLexemeSchema(input) }));

		// the last precondition's variable is new, so it adds no join
		clause = new Clause(xml("<clause><outspec functor='describe'><var>X</var></outspec><tempspec functor='np'><var>Y</var></tempspec>"
				+ "<precond><condition functor='hypernym'><var>X</var><var>Y</var></condition><condition functor='noun'><var>Z</var></condition></precond>"
				+ "<taql><var>Y</var></taql></clause>"));
		// A functor used once keeps its plain table name. With no constraints, the isNotShareRoot
		// test against the input is still added.
		assertEquals("SELECT DISTINCT precond_hypernym.y FROM precond_hypernym,precond_noun WHERE precond_hypernym.x = 'lx1'"
				+ " AND isNotShareRoot(getWordFormByLexeme(precond_hypernym.y),getWordFormByLexeme('lx1'))",
				clause.getInstantiationQuery(new UnifiableList(List.of(input)), null));
	}

	@Test
	void familiarityLevelsFollowTheirClasses() {
		assertSame(FLevel.fl3, FLevel.getFLevel("fl3"));
		// An upper-case name above the top level, FL10, must give fl9.
		assertSame(FLevel.fl9, FLevel.getFLevel("FL10"));
		// Two scores choose a level; 0.9 and 0.5 must give fl4.
		assertSame(FLevel.fl4, FLevel.getFLevel(0.9f, 0.5f));
	}
}
