package standup.joke;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.sql.SQLSelectElement;
import standup.sql.SQLUtils;

/**
 * Requires every lexeme that a clause chooses (its TAQL lexemes) to be in the lexicon.
 */
public class InstantiationConstraintLexiconAllClause implements InstantiationConstraint
{

	private static int idTableCount = 0;

	/** The temporary table holding the lexicon's lexeme IDs. */
	private final String idTable;

	public InstantiationConstraintLexiconAllClause(LexemeSet lexicon)
	{
		this.idTable = makeIdTable(lexicon);
	}

	/**
	 * Puts the lexicon's lexeme IDs into a new temporary table (values as parameters), so that
	 * SQL text can select from it.
	 * @return the table's name
	 */
	static synchronized String makeIdTable(LexemeSet lexicon)
	{
		String table = "constraint_lexicon_" + (++idTableCount);
		List<String> ids = new LinkedList<String>();
		for (Iterator<Lexeme> iter = lexicon.getLexemesIterator(); iter.hasNext(); )
			ids.add(iter.next().getID());
		SQLUtils.makeTemporaryIdTable(table, ids);
		return table;
	}

	/** Only clauses are constrained. */
	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
	}

	/** Each TAQL element must be IN (SELECT id FROM the lexicon's table). */
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs)
	{
		String query = "";
		for (int i = 0; i < taqlSSEs.size(); i++)
		{
			query += taqlSSEs.get(i).getSQLSelectString() + " IN (SELECT id FROM " + idTable + ")";
			if (i < taqlSSEs.size() - 1)
				query += " AND ";
		}
		return query;
	}
}
