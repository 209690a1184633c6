package standup.joke;

import java.util.List;

import standup.lexicon.LexemeSet;
import standup.sql.SQLSelectElement;
import standup.unify.UnifiableListVar;

/**
 * Requires at least one of the schema row's lexemes to be in the lexicon.
 */
public class InstantiationConstraintLexiconSchema implements InstantiationConstraint
{

	/** The temporary table holding the lexicon's lexeme IDs. */
	private final String idTable;

	public InstantiationConstraintLexiconSchema(LexemeSet lexicon)
	{
		this.idTable = InstantiationConstraintLexiconAllClause.makeIdTable(lexicon);
	}

	/** For lexeme variables a, b this adds "(a IN (SELECT id FROM t) OR b IN (...))". */
	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
		UnifiableListVar lexFields = schemaSQLQuery.getSchema().getLexemeVariables();
		String query = "";
		for (int i = 0; i < lexFields.size(); i++)
		{
			query += lexFields.get(i).getLabel() + " IN (SELECT id FROM " + idTable + ")";
			if (i < lexFields.size() - 1)
				query += " OR ";
		}
		schemaSQLQuery.addWhereClause("(" + query + ")");
	}

	/** Only the schema row is constrained. */
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs)
	{
		return "";
	}
}
