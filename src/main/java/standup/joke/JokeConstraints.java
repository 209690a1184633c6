package standup.joke;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The constraints a requested joke must meet.
 */
public class JokeConstraints
{
	private final List<JokeConstraint> constraints = new LinkedList<JokeConstraint>();

	public void add(JokeConstraint constraint)
	{
		constraints.add(constraint);
	}

	/**
	 * Returns a fresh list of the schema/template pairs to try: those of the (last) joke type
	 * constraint, or those of the master type if there is none.
	 */
	public List<SchemaTemplatePair> getSchemaTemplatePairs(JokeType master)
	{
		JokeType type = master;
		Iterator<JokeConstraint> iteratorConstraints = constraints.iterator();
		while (iteratorConstraints.hasNext())
		{
			JokeConstraint c = iteratorConstraints.next();
			if (c instanceof JokeConstraintType)
				type = ((JokeConstraintType)c).getJokeType();
		}
		return new LinkedList<SchemaTemplatePair>(type.getSchemaTemplatePairs());
	}

	public InstantiationConstraint[] getInstantiationConstraints()
	{
		List<InstantiationConstraint> ics = new LinkedList<InstantiationConstraint>();
		Iterator<JokeConstraint> iteratorConstraints = constraints.iterator();
		while (iteratorConstraints.hasNext())
		{
			JokeConstraint c = iteratorConstraints.next();
			if (c instanceof InstantiationConstraint)
				ics.add((InstantiationConstraint)c);
		}
		return ics.toArray(new InstantiationConstraint[ics.size()]);
	}
}
