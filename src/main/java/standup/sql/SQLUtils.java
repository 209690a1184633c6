package standup.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import standup.lexicon.Dictionary;
import standup.lexicon.Keyword;
import standup.lexicon.Lexeme;
import standup.lexicon.LexemeSet;
import standup.lexicon.WordSequence;
import standup.utils.Utils;

/**
 * Static access to the lexical database.  The connection settings are read through
 * {@link Utils#getSetting(String)} (<code>standup.jdbc.url</code>, <code>standup.jdbc.user</code>,
 * <code>standup.jdbc.password</code>).
 *
 * <p>Statements run on one shared connection in autocommit mode, since the exclusion and id tables
 * are TEMPORARY and so only visible to the connection that made them.  Cursor-based statements
 * need a transaction on PostgreSQL and get a second connection of their own, so the shared
 * connection is never left inside an open transaction.
 */
public class SQLUtils {
	/** The number of rows a cursor-based statement fetches at a time. */
	private static final int CURSOR_FETCH_SIZE = 100;

	/** The shared connection (autocommit on); null until first used. */
	private static Connection connection = null;

	/** The connection for cursor-based statements (autocommit off); null until first used. */
	private static Connection cursorConnection = null;

	private SQLUtils() {}

	/**
	 * Opens a connection to the database named by the settings.
	 * @return the new connection
	 * @throws SQLException if the connection cannot be opened
	 */
	private static Connection openConnection() throws SQLException {
		return DriverManager.getConnection(Utils.getSetting("standup.jdbc.url"),
				Utils.getSetting("standup.jdbc.user"), Utils.getSetting("standup.jdbc.password"));
	}

	/**
	 * Gets the shared connection, opening it (in autocommit mode) the first time.  Every statement
	 * that makes or reads a temporary table must use this connection.
	 * @return the shared connection
	 * @throws SQLException if the connection cannot be opened
	 */
	public static synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = openConnection();
			connection.setAutoCommit(true);
		}
		return connection;
	}

	/**
	 * Creates a statement whose queries are read through a cursor, 100 rows at a time, so that
	 * large tables need not be held in memory.  It runs on a second connection with autocommit off,
	 * which PostgreSQL needs for cursors; temporary tables of the shared connection are not visible
	 * to it.
	 * @return the statement
	 * @throws SQLException if the connection or statement cannot be made
	 */
	public static synchronized Statement getCursorBasedStatement() throws SQLException {
		if (cursorConnection == null || cursorConnection.isClosed()) {
			cursorConnection = openConnection();
			cursorConnection.setAutoCommit(false);
		}
		Statement st = cursorConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		st.setFetchSize(CURSOR_FETCH_SIZE);
		return st;
	}

	/**
	 * Runs a query and turns the first n columns of each row into keywords.
	 * @param n the number of columns to read from each row
	 * @param query the query
	 * @return one list of n keywords per row; an empty list if the query fails (the error is printed)
	 * @see Keyword#createKeyword(String)
	 */
	public static List<List<Keyword>> getListNKeywordListFromQuery(int n, String query) {
		List<List<Keyword>> results = new ArrayList<List<Keyword>>();
		try {
			Statement st = getConnection().createStatement();
			ResultSet rs = st.executeQuery(query);
			while (rs.next()) {
				List<Keyword> row = new ArrayList<Keyword>(n);
				for (int ii = 1; ii <= n; ii++) {
					row.add(Keyword.createKeyword(rs.getString(ii)));
				}
				results.add(row);
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			System.err.println("SQLUtils.getListNKeywordListFromQuery: failed query: "+query);
			e.printStackTrace();
			return new ArrayList<List<Keyword>>();
		}
		return results;
	}

	/**
	 * Runs a statement on the shared connection, ignoring any error (e.g. dropping a table that
	 * may not exist).
	 * @param sql the statement
	 */
	public static void executeArbitraryStatementQuietly(String sql) {
		try {
			Statement st = getConnection().createStatement();
			st.execute(sql);
			st.close();
		} catch (Exception e) {
			// ignored on purpose
		}
	}

	/**
	 * Runs each statement on the shared connection, in order.  A failing statement has its error
	 * printed and the next statement still runs.
	 * @param sqls the statements
	 */
	public static void executeArbitraryStatements(List<String> sqls) {
		for (Iterator<String> iter = sqls.iterator(); iter.hasNext(); ) {
			String sql = iter.next();
			try {
				Statement st = getConnection().createStatement();
				st.execute(sql);
				st.close();
			} catch (Exception e) {
				System.err.println("SQLUtils.executeArbitraryStatements: failed statement: "+sql);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets every lexeme whose word form has the given spelling.
	 * @param spelling the spelling
	 * @return the lexemes, ordered by id; empty if there are none or the query fails (the error is
	 * printed)
	 */
	public static LexemeSet getSpelledCompiledLexemes(WordSequence spelling) {
		LexemeSet lexemes = new LexemeSet();
		List<String> ids = new ArrayList<String>();
		try {
			PreparedStatement ps = getConnection().prepareStatement(
					"SELECT l.id FROM lexeme l JOIN wordform w ON l.wordform = w.id WHERE w.spelling = ? ORDER BY l.id");
			ps.setString(1, spelling.toString());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) ids.add(rs.getString(1));
			rs.close();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (Iterator<String> iter = ids.iterator(); iter.hasNext(); ) {
			Lexeme lexeme = Dictionary.getLexeme(iter.next());
			if (lexeme != null) lexemes.add(lexeme);
		}
		return lexemes;
	}

	/**
	 * (Re)creates a temporary table <code>table (id TEXT)</code> on the shared connection holding
	 * the given ids.  The ids go in as parameters; the table name must come from program code.
	 * Errors are printed.
	 * @param table the name of the table
	 * @param ids the ids to put in the table
	 */
	public static void makeTemporaryIdTable(String table, Collection<String> ids) {
		try {
			Connection con = getConnection();
			Statement st = con.createStatement();
			// pg_temp: never drop a permanent table of the same name
			st.execute("DROP TABLE IF EXISTS pg_temp."+table);
			st.execute("CREATE TEMPORARY TABLE "+table+" (id TEXT)");
			st.close();
			PreparedStatement ps = con.prepareStatement("INSERT INTO "+table+" (id) VALUES (?)");
			for (Iterator<String> iter = ids.iterator(); iter.hasNext(); ) {
				ps.setString(1, iter.next());
				ps.executeUpdate();
			}
			ps.close();
		} catch (SQLException e) {
			System.err.println("SQLUtils.makeTemporaryIdTable: unable to make table "+table);
			e.printStackTrace();
		}
	}
}
