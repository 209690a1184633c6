package standup.joke;

/**
 * Requires a joke of the given type: only the type's schema/template pairs are tried.
 */
public class JokeConstraintType implements JokeConstraint
{
	private final JokeType type;

	public JokeConstraintType(JokeType type)
	{
		this.type = type;
	}

	public JokeType getJokeType()
	{
		return type;
	}
}
