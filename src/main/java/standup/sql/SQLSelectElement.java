package standup.sql;

/**
 * Something that can stand in an SQL query: a keyword (as a quoted value) or a table field.
 */
public interface SQLSelectElement {
	/**
	 * Gets the text that represents this element in an SQL query.
	 * @return the SQL text, e.g. <code>'lx000001'</code> or <code>precond_x.y</code>
	 */
	public String getSQLSelectString();
}
