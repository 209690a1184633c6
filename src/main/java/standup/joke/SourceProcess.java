package standup.joke;

/**
 * The generation step that added an edge to a joke graph.
 */
public enum SourceProcess
{
	SCHEMA, CLAUSE, TEMPLATE
}
