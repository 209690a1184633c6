package standup.joke;

import java.util.List;

import standup.sql.SQLSelectElement;

/**
 * Requires the pun of the schema row to reach a phonetic similarity.
 */
public class InstantiationConstraintPhoneticSimilarity implements InstantiationConstraint
{

	private final double threshold;

	public InstantiationConstraintPhoneticSimilarity(double threshold)
	{
		this.threshold = threshold;
	}

	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
		schemaSQLQuery.addWhereClause("phonsim >= ?", threshold);
	}

	/** Clauses have no phonetic similarity, so nothing is added. */
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs)
	{
		return "";
	}
}
