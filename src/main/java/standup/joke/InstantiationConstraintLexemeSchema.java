package standup.joke;

import java.util.List;

import standup.lexicon.Lexeme;
import standup.sql.SQLSelectElement;
import standup.unify.UnifiableListVar;

/**
 * Requires the lexeme to be one of the schema row's lexemes.
 */
public class InstantiationConstraintLexemeSchema implements InstantiationConstraint
{

	private final Lexeme lexeme;

	public InstantiationConstraintLexemeSchema(Lexeme lexeme)
	{
		this.lexeme = lexeme;
	}

	/** For lexeme variables a, b this adds "(a = ? OR b = ?)". */
	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
		UnifiableListVar lexFields = schemaSQLQuery.getSchema().getLexemeVariables();
		String query = "";
		Object[] values = new Object[lexFields.size()];
		for (int i = 0; i < lexFields.size(); i++)
		{
			query += lexFields.get(i).getLabel() + " = ?";
			values[i] = lexeme.getID();
			if (i < lexFields.size() - 1)
				query += " OR ";
		}
		schemaSQLQuery.addWhereClause("(" + query + ")", values);
	}

	/** Only the schema row is constrained. */
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs)
	{
		return "";
	}
}
