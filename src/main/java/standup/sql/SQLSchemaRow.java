package standup.sql;

import java.util.List;

import standup.lexicon.Keyword;

/**
 * One row of a schema table: the keywords that instantiate the schema's variables and the
 * phonetic similarity of the row's pun pair.
 */
public class SQLSchemaRow {
	/** The keywords of the row, in the order of the schema variables. */
	private final List<Keyword> lexElements;
	/** The phonetic similarity of the row. */
	private final double phonSim;

	/**
	 * Creates a schema row.
	 * @param lexElements the keywords of the row, in the order of the schema variables
	 * @param phonSim the phonetic similarity of the row
	 */
	public SQLSchemaRow(List<Keyword> lexElements, double phonSim) {
		this.lexElements = lexElements;
		this.phonSim = phonSim;
	}

	/**
	 * Gets the keywords of the row, in the order of the schema variables.
	 * @return the keywords
	 */
	public List<Keyword> getLexElements() {
		return lexElements;
	}

	/**
	 * Gets the phonetic similarity of the row.
	 * @return the phonetic similarity
	 */
	public double getPhonSimValue() {
		return phonSim;
	}
}
