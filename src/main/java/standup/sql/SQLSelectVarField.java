package standup.sql;

import standup.unify.Unifiable;

/**
 * A field of an SQL table, such as a column of a precondition table, that a variable can be bound
 * to while a clause query is built.
 */
public class SQLSelectVarField implements SQLSelectElement, Unifiable {
	/** The name of the table. */
	private final String table;
	/** The name of the field within the table. */
	private final String field;

	/**
	 * Creates the field of a table.
	 * @param table the name of the table
	 * @param field the name of the field
	 */
	public SQLSelectVarField(String table, String field) {
		this.table = table;
		this.field = field;
	}

	/**
	 * Gets the qualified field name.
	 * @return <code>table.field</code>
	 */
	public String getSQLSelectString() {
		return table+"."+field;
	}
}
