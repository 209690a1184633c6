package standup.joke;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import standup.lexicon.Keyword;
import standup.sql.SQLSchemaRow;
import standup.unify.Bindings;
import standup.unify.UnifiableCompound;
import standup.unify.UnifiableListVar;
import standup.unify.UnifiableVariable;
import standup.xml.XMLUtils;

/**
 * A joke schema: its variables (the columns of its table of instantiations, precomputed in the
 * database) and the output specification functions of the question and the answer.
 */
public class Schema
{
	private final String label;
	private final UnifiableListVar variables;
	private final UnifiableListVar lexemeVariables;
	private final List<Precondition> osfQuestion;
	private final List<Precondition> osfAnswer;

	/** The constraints whose rows are being handed out, and the rows not handed out yet. */
	private JokeConstraints currentConstraints;
	private List<SQLSchemaRow> remainingRows;

	private Schema(String label, UnifiableListVar variables, UnifiableListVar lexemeVariables,
			List<Precondition> osfQuestion, List<Precondition> osfAnswer)
	{
		this.label = label;
		this.variables = variables;
		this.lexemeVariables = lexemeVariables;
		this.osfQuestion = osfQuestion;
		this.osfAnswer = osfAnswer;
	}

	/**
	 * Reads a &lt;schema name=".."&gt; element: &lt;var&gt; and &lt;lexvar&gt; children, and
	 * &lt;question&gt; and &lt;answer&gt; elements holding &lt;condition&gt; OSFs.
	 */
	public static Schema readXML(Element element)
	{
		return new Schema(XMLUtils.getAttribute(element, "name"), readVariables(element, "var"), readVariables(element, "lexvar"),
				Precondition.doPreconditionList(XMLUtils.getElement(element, "question")),
				Precondition.doPreconditionList(XMLUtils.getElement(element, "answer")));
	}

	private static UnifiableListVar readVariables(Element element, String tag)
	{
		List<UnifiableVariable> vars = new LinkedList<UnifiableVariable>();
		for (int ii = 0; ii < XMLUtils.getSize(element, tag); ii++)
			vars.add(new UnifiableVariable(XMLUtils.getTextValue(element, tag, ii)));
		return new UnifiableListVar(vars);
	}

	public String getLabel()
	{
		return label;
	}

	public String getSQLTableName()
	{
		return "schema_"+label;
	}

	/** All the schema's variables, in the order of its table's columns. */
	public UnifiableListVar getVariables()
	{
		return variables;
	}

	/** The variables that stand for lexemes. */
	public UnifiableListVar getLexemeVariables()
	{
		return lexemeVariables;
	}

	/** Binds each schema variable to the keyword at the same position. */
	public Bindings getKeywordBindings(List<Keyword> keywords)
	{
		Bindings b = new Bindings();
		for (int ii = 0; ii < variables.size(); ii++)
			b.bind(variables.get(ii), keywords.get(ii));
		return b;
	}

	public List<UnifiableCompound> instantiateOSFQuestion(Bindings b)
	{
		return instantiate(osfQuestion, b);
	}

	public List<UnifiableCompound> instantiateOSFAnswer(Bindings b)
	{
		return instantiate(osfAnswer, b);
	}

	private static List<UnifiableCompound> instantiate(List<Precondition> osfs, Bindings b)
	{
		List<UnifiableCompound> result = new LinkedList<UnifiableCompound>();
		for (int ii = 0; ii < osfs.size(); ii++)
			result.add((UnifiableCompound)b.dereference(osfs.get(ii)));
		return result;
	}

	/**
	 * Hands out a row of the schema's table that meets the instantiation constraints and is not
	 * excluded.  Rows come in random order; each call with the same constraints gives another row,
	 * and null once none is left.
	 */
	public SQLSchemaRow getValidInstantiation(JokeConstraints constraints)
	{
		if (constraints != currentConstraints)
		{
			SQLQuerySchema query = new SQLQuerySchema(this);
			InstantiationConstraint[] ics = constraints.getInstantiationConstraints();
			for (int ii = 0; ii < ics.length; ii++)
				ics[ii].handleSchema(query);
			try
			{
				remainingRows = query.getRows();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				remainingRows = new LinkedList<SQLSchemaRow>();
			}
			currentConstraints = constraints;
		}
		return remainingRows.isEmpty() ? null : remainingRows.remove(0);
	}

	public String toString()
	{
		return label;
	}
}
