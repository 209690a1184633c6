package standup.joke;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import standup.lexicon.Keyword;
import standup.sql.SQLSchemaRow;
import standup.sql.SQLUtils;
import standup.unify.UnifiableListVar;

/**
 * The query for the rows of a schema's table: instantiation constraints add WHERE conditions,
 * whose values go in as parameters.  Rows in the schema's exclusion table are always left out.
 */
public class SQLQuerySchema
{
	private final Schema schema;
	private final List<String> whereClauses = new LinkedList<String>();
	private final List<Object> parameters = new LinkedList<Object>();

	SQLQuerySchema(Schema schema)
	{
		this.schema = schema;
		addWhereClause("instid NOT IN (SELECT id FROM "+schema.getSQLTableName()+"_exclusions)");
	}

	public Schema getSchema()
	{
		return schema;
	}

	/**
	 * Adds a condition; each "?" in it takes the next of the given values.
	 */
	public void addWhereClause(String clause, Object... values)
	{
		whereClauses.add(clause);
		for (int ii = 0; ii < values.length; ii++)
			parameters.add(values[ii]);
	}

	private String getQuery()
	{
		String query = "SELECT * FROM "+schema.getSQLTableName()+" WHERE ";
		for (int ii = 0; ii < whereClauses.size(); ii++)
		{
			query += whereClauses.get(ii);
			if (ii < whereClauses.size()-1)
				query += " AND ";
		}
		return query+" ORDER BY random()";
	}

	/**
	 * Runs the query; each row gives the keywords of the schema variables, in order.
	 */
	List<SQLSchemaRow> getRows() throws SQLException
	{
		List<SQLSchemaRow> rows = new LinkedList<SQLSchemaRow>();
		PreparedStatement ps = SQLUtils.getConnection().prepareStatement(getQuery());
		for (int ii = 0; ii < parameters.size(); ii++)
			ps.setObject(ii+1, parameters.get(ii));
		ResultSet rs = ps.executeQuery();
		UnifiableListVar vars = schema.getVariables();
		while (rs.next())
		{
			List<Keyword> keywords = new LinkedList<Keyword>();
			for (int ii = 0; ii < vars.size(); ii++)
				keywords.add(Keyword.createKeyword(rs.getString(vars.get(ii).getLabel())));
			rows.add(new SQLSchemaRow(keywords, rs.getDouble("phonsim")));
		}
		ps.close();
		return rows;
	}
}
