package standup.joke;

import java.util.List;

/**
 * A kind of joke: a label and the schema/template pairs that make it.
 */
public class JokeType
{
	private final String label;
	private final List<SchemaTemplatePair> schemaTemplatePairs;

	public JokeType(String label, List<SchemaTemplatePair> schemaTemplatePairs)
	{
		this.label = label;
		this.schemaTemplatePairs = schemaTemplatePairs;
	}

	public String getLabel()
	{
		return label;
	}

	public List<SchemaTemplatePair> getSchemaTemplatePairs()
	{
		return schemaTemplatePairs;
	}

	/** The label, as shown in the joke type list. */
	public String toString()
	{
		return label;
	}
}
