/*
 * Limits how many senses the joke's lexemes may have, in three places. handleSchema adds a
 * getAmbiguityCount bound for each schema lexeme variable to the schema query's WHERE clause.
 * getSQLConstraint builds the same bound over the expressions it is given. validate checks a
 * finished structure's maximum ambiguity. ONE allows at most 1 sense and TWO at most 2, while MANY
 * adds no condition and accepts any structure.
 */
package standup.joke;

import java.util.List;

import standup.sql.SQLSelectElement;
import standup.unify.UnifiableListVar;

public class InstantiationConstraintAmbiguity implements InstantiationConstraint {

	
	AllowableAmbiguity allowableAmbiguity;
	
	/**
	 * Construct a new instance, given an AllowableAmbiguity value.
	 * @param ambiguity
	 */
	public InstantiationConstraintAmbiguity(AllowableAmbiguity ambiguity)
	{
		this.allowableAmbiguity = ambiguity;
	}

	public void handleSchema(SQLQuerySchema schemaSQLQuery)
	{
		int maxAmbig;
		// The allowance becomes a numeric bound here; MANY and unknown values return before any
		// condition is added to the query.
		switch (this.allowableAmbiguity) {
		case ONE:
			maxAmbig = 1;
			break;
		case TWO:
			maxAmbig = 2;
			break;
		case MANY:
			//Nothing to do
			return;
		default:
			System.err.println(
				"AmbiguityConstraint.getSQLConstraint(Schema): Unknown AllowableAmbiguity value:" + 
						this.allowableAmbiguity);
			return;

		}
		UnifiableListVar lexFields = schemaSQLQuery.getSchema().getLexemeVariables();
		String query = "";
		// For example, variables a and b with TWO give "getAmbiguityCount(a) <=2 AND
		// getAmbiguityCount(b) <=2".
		for (int i = 0; i < lexFields.size(); i++) {
			query += "getAmbiguityCount(" 
				+ lexFields.get(i).getLabel() + ") <=" + maxAmbig;
			if (i < lexFields.size() - 1)
			{
				query += " AND ";
			}
		}
		// A schema with no lexeme variables leaves the query untouched.
		if (!query.equals("")) {
			schemaSQLQuery.addWhereClause(query);
		}
	}
	
	/**
	 * Return a WHERE clause expression limiting the ambiguity of each given select element.
	 * @return a direct statement suitable <b>only</b> for use with the Clause method for constraints
	 */	
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs) {
		int maxAmbig;
		switch (this.allowableAmbiguity) {
		case ONE:
			maxAmbig = 1;
			break;
		case TWO:
			maxAmbig = 2;
			break;
		case MANY:
			//Nothing to do
			return "";
		default:
			System.err.println(
				"AmbiguityConstraint.getSQLConstraint(Clause): Unknown AllowableAmbiguity value:" + 
						this.allowableAmbiguity);
			return "";

		}
		String query = "";
		// Clause joins this result to its WHERE clause with AND and skips it when it is empty, so
		// an empty list adds nothing.
		for (int i = 0; i < taqlSSEs.size(); i++) {
			query += "getAmbiguityCount(" 
					  + taqlSSEs.get(i).getSQLSelectString() + ") <=" + maxAmbig;
			if (i < taqlSSEs.size() - 1)
			{
				query += " AND ";
			}		
		}
		return query;
	}
	
	public boolean validate(JokeStructure structure)
	{
		switch (this.allowableAmbiguity) {
		case ONE:
			if (structure.getMaximumAmbiguity() <= 1)
			{
				return true;
			} else
			{
				return false;
			}
		case TWO:
			if (structure.getMaximumAmbiguity() <= 2)
			{
				return true;
			} else
			{
				return false;
			}
		case MANY:
			/**
			 * We always return true.
			 */
			return true;			
		// Unknown values are reported on stderr but still accept the structure.
		default:
			System.err.println(
				"AmbiguityConstraint.validate(JokeStructure): Unknown AllowableAmbiguity value:" + 
					this.allowableAmbiguity);
			return true;
		}		
	}
		
	@Override
	public String toString() {
		return "AmbiguityConstraint=" + this.allowableAmbiguity;
	}
}
