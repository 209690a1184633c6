package standup.joke;

import standup.lexicon.Keyword;
import standup.unify.Unifiable;

/**
 * A joke graph node holding a keyword.  Variables are bound to these nodes, so that templates
 * reach the keyword through the graph.
 */
public class JokeGraphNodeKeyword extends JokeGraphNode implements Unifiable
{
	private final Keyword keyword;

	JokeGraphNodeKeyword(String id, Keyword keyword)
	{
		super(id, keyword.toString());
		this.keyword = keyword;
	}

	public Keyword getKeyword()
	{
		return keyword;
	}
}
