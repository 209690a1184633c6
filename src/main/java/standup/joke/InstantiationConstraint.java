package standup.joke;

import java.util.List;

import standup.sql.SQLSelectElement;

/**
 * A constraint applied while instantiating schemas and clauses.
 */
public interface InstantiationConstraint extends JokeConstraint {

	/**
	 * Adds this constraint to a whole-schema query. getSQLConstraint instead returns text for a
	 * single clause.
	 */
	public void handleSchema(SQLQuerySchema schemaSQLQuery);
	
	/**
	 * Return a WHERE clause expression having a particular constraint.
	 * @return the constraint expression, possibly empty
	 */
	public String getSQLConstraint(Clause clause, List<SQLSelectElement> taqlSSEs);
}
