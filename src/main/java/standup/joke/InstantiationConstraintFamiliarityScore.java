/*
 * Enforces minimum familiarity scores. Schema queries get fixed fs and fc bounds, and clause
 * queries get a getFamiliarityScore bound on each expression. validate checks a finished
 * structure's minimum question and answer scores.
 */
package standup.joke;

import java.util.List;

import standup.sql.SQLSelectElement;

public class InstantiationConstraintFamiliarityScore implements InstantiationConstraint {

	float questionThreshold = 0f;
	float answerThreshold = 0f;
	
	public InstantiationConstraintFamiliarityScore(float questionThreshold, float answerThreshold)
	{
		this.questionThreshold = questionThreshold;
		this.answerThreshold = answerThreshold;
	}
	
	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
		// The answer threshold bounds fs and the question threshold bounds fc; thresholds of 0.5
		// and 0.8 give "fs>=0.8 AND fc>=0.5".
		schemaSQLQuery.addWhereClause("fs>=" + answerThreshold + " AND fc>=" + questionThreshold);
	}

	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs) {
		String query = "";
		// Each expression is compared with questionThreshold, and an empty list yields "", which
		// Clause skips.
		for (int i = 0; i < taqlSSEs.size(); i++) {
			query += "getFamiliarityScore(" 
					  + taqlSSEs.get(i).getSQLSelectString() + ") >=" + questionThreshold;
			if (i < taqlSSEs.size() - 1)
			{
				query += " AND ";
			}
		}
		return query;
	}
	
	public boolean validate(JokeStructure structure)
	{
		if (	structure.getMinimumQuestionFScore() >= this.questionThreshold &&
				structure.getMinimumAnswerFScore() >= this.answerThreshold)
		{
			return true;
		} else
		{
			return false;
		}
	}
		
	@Override
	public String toString() {
		return "FamiliarityScoreConstraint=" + this.questionThreshold + "," + this.answerThreshold;
	}

	
}
