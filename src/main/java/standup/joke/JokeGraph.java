package standup.joke;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import standup.lexicon.Keyword;
import standup.unify.Bindings;
import standup.unify.Unifiable;
import standup.unify.UnifiableListVar;

/**
 * The graph of how a joke was built: keyword nodes (from the schema and the clauses), template
 * nodes, and edges labelled with the process that added them.
 */
public class JokeGraph
{
	private final Hashtable<String, JokeGraphNode> nodes;
	private final List<String> edges;
	private final List<Keyword> schemaInstantiations;

	/**
	 * Puts in a node for the keyword of each schema variable and rebinds the variable to that
	 * node, so that the OSFs instantiated from the same bindings hold the nodes.
	 */
	public JokeGraph(Schema schema, Bindings bindings)
	{
		this(new Hashtable<String, JokeGraphNode>(), new LinkedList<String>(), new LinkedList<Keyword>());
		UnifiableListVar vars = schema.getVariables();
		for (int ii = 0; ii < vars.size(); ii++)
		{
			Keyword keyword = (Keyword)bindings.dereference(vars.get(ii));
			schemaInstantiations.add(keyword);
			bindings.bind(vars.get(ii), addKeywordNode(keyword));
		}
	}

	private JokeGraph(Hashtable<String, JokeGraphNode> nodes, List<String> edges, List<Keyword> schemaInstantiations)
	{
		this.nodes = nodes;
		this.edges = edges;
		this.schemaInstantiations = schemaInstantiations;
	}

	/** A copy to which nodes and edges can be added without changing this graph. */
	public JokeGraph copy()
	{
		return new JokeGraph(new Hashtable<String, JokeGraphNode>(nodes), new LinkedList<String>(edges), schemaInstantiations);
	}

	private JokeGraphNodeKeyword addKeywordNode(Keyword keyword)
	{
		JokeGraphNodeKeyword node = new JokeGraphNodeKeyword("n"+nodes.size(), keyword);
		nodes.put(node.getID(), node);
		return node;
	}

	/**
	 * Adds a node for each keyword the clause bound to a TEMPSPEC variable, with edges from the
	 * OUTSPEC nodes, and rebinds the variable to the new node.
	 */
	public void update(Clause clause, Bindings bindings)
	{
		UnifiableListVar tempVars = clause.getTempSpec().getArguments();
		UnifiableListVar outVars = clause.getOutSpec().getArguments();
		for (int ii = 0; ii < tempVars.size(); ii++)
		{
			Unifiable value = bindings.dereference(tempVars.get(ii));
			if (value instanceof Keyword)
			{
				JokeGraphNodeKeyword node = addKeywordNode((Keyword)value);
				bindings.bind(tempVars.get(ii), node);
				for (int jj = 0; jj < outVars.size(); jj++)
					addEdge("clause_"+jj, (JokeGraphNode)bindings.dereference(outVars.get(jj)), node, SourceProcess.CLAUSE, clause.toString());
			}
		}
	}

	/**
	 * Adds a template node, with an edge from its parent template if there is one.
	 * @return the ID of the new node
	 */
	public String addTemplateNode(String parentID, String label, int childNumber)
	{
		JokeGraphNode node = new JokeGraphNode("n"+nodes.size(), label);
		nodes.put(node.getID(), node);
		if (parentID != null)
			addEdge("elaborateTemplate_"+childNumber, getNode(parentID), node, SourceProcess.TEMPLATE, label);
		return node.getID();
	}

	public JokeGraphNode getNode(String id)
	{
		return nodes.get(id);
	}

	public void addEdge(String name, JokeGraphNode from, JokeGraphNode to, SourceProcess process, String label)
	{
		edges.add(name+": "+from+" -> "+to+" ("+process+" "+label+")");
	}

	/** The keywords of the schema variables, in order. */
	public List<Keyword> getSchemaInstantiations()
	{
		return schemaInstantiations;
	}

	public String toString()
	{
		return "nodes "+nodes.values()+", edges "+edges;
	}
}
