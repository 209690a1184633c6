/*
 * Holds one generated riddle, fixed at construction, and derives scores from the lexemes in its
 * question and answer. getLexemes walks a nested WordStruct depth first; getMaximumAmbiguity asks
 * the database for each lexeme's sense count, and the familiarity methods take the lowest lexeme
 * score.
 */
package standup.joke;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import standup.lexicon.Lexeme;
import standup.lexicon.StructElement;
import standup.lexicon.WordStruct;
import standup.sql.SQLUtils;

/**
 * A generated riddle: the question and answer, how they were made, and the phonetic similarity
 * of its pun.
 */
public class JokeStructure
{
	private final String id;
	private final String schemaLabel;
	private final String questionTemplate;
	private final String answerTemplate;
	private final WordStruct question;
	private final WordStruct answer;
	private final JokeGraph graph;
	private final double phonSim;

	public JokeStructure(String id, String schemaLabel, String questionTemplate, String answerTemplate,
			WordStruct question, WordStruct answer, JokeGraph graph, double phonSim)
	{
		this.id = id;
		this.schemaLabel = schemaLabel;
		this.questionTemplate = questionTemplate;
		this.answerTemplate = answerTemplate;
		this.question = question;
		this.answer = answer;
		this.graph = graph;
		this.phonSim = phonSim;
	}

	public String getID()
	{
		return id;
	}
	public String getSchemaLabel()
	{
		return schemaLabel;
	}
	public String getQuestionTemplate()
	{
		return questionTemplate;
	}
	public String getAnswerTemplate()
	{
		return answerTemplate;
	}
	public WordStruct getQuestion()
	{
		return question;
	}
	public WordStruct getAnswer()
	{
		return answer;
	}
	public JokeGraph getGraph()
	{
		return graph;
	}
	public double getPhonSimValue()
	{
		return phonSim;
	}

	/** The riddle: question and answer, each starting with a capital. */
	public String toString()
	{
		return capitalise(question.getSpelling().toString())+" "+capitalise(answer.getSpelling().toString());
	}

	private static String capitalise(String s)
	{
		// An empty string comes back unchanged; "why" becomes "Why".
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0))+s.substring(1);
	}

	public String toVerboseString()
	{
		return "Joke "+id+": "+this+"\n  schema "+schemaLabel+" "+graph.getSchemaInstantiations()
			+", templates "+questionTemplate+"/"+answerTemplate+", phonetic similarity "+phonSim+"\n  graph "+graph;
	}

	/** Collects the lexemes of a (nested) word structure, in order. */
	static List<Lexeme> getLexemes(StructElement element)
	{
		// Elements that are neither Lexeme nor WordStruct add nothing; for WordStruct[L1,
		// WordStruct[L2]] the result is [L1, L2].
		List<Lexeme> lexemes = new LinkedList<Lexeme>();
		if (element instanceof Lexeme)
			lexemes.add((Lexeme)element);
		else if (element instanceof WordStruct)
		{
			List<StructElement> elements = ((WordStruct)element).getElements();
			for (int ii = 0; ii < elements.size(); ii++)
				lexemes.addAll(getLexemes(elements.get(ii)));
		}
		return lexemes;
	}

	/** The highest number of senses among the lexemes of the question and the answer. */
	public int getMaximumAmbiguity()
	{
		List<Lexeme> lexemes = getLexemes(question);
		lexemes.addAll(getLexemes(answer));
		// With no lexemes the result stays 0.
		int max = 0;
		try
		{
			// One statement is reused for every lexeme, rebinding only its parameter.
			PreparedStatement ps = SQLUtils.getConnection().prepareStatement("SELECT getAmbiguityCount(?)");
			Iterator<Lexeme> iteratorLexemes = lexemes.iterator();
			while (iteratorLexemes.hasNext())
			{
				ps.setString(1, iteratorLexemes.next().getID());
				ResultSet rs = ps.executeQuery();
				rs.next();
				// For sense counts 1, 3 and 2 this gives 3.
				max = Math.max(max, rs.getInt(1));
				rs.close();
			}
			ps.close();
		}
		catch (SQLException e)
		{
			// On a database error the highest count found so far is returned.
			e.printStackTrace();
		}
		return max;
	}

	public float getMinimumQuestionFScore()
	{
		return getMinimumFScore(question);
	}

	public float getMinimumAnswerFScore()
	{
		return getMinimumFScore(answer);
	}

	private static float getMinimumFScore(WordStruct ws)
	{
		// With no lexemes in the phrase the result is Float.MAX_VALUE.
		float min = Float.MAX_VALUE;
		Iterator<Lexeme> iteratorLexemes = getLexemes(ws).iterator();
		while (iteratorLexemes.hasNext())
			min = Math.min(min, iteratorLexemes.next().getFamiliarityScore());
		return min;
	}
}
