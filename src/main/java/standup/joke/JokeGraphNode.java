package standup.joke;

/**
 * A node of a joke graph: a template, or (as JokeGraphNodeKeyword) a keyword.
 */
public class JokeGraphNode
{
	private final String id;
	private final String label;

	JokeGraphNode(String id, String label)
	{
		this.id = id;
		this.label = label;
	}

	public String getID()
	{
		return id;
	}

	public String toString()
	{
		return id+":"+label;
	}
}
