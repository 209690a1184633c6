package standup.joke;

/**
 * A condition that a generated joke must meet.
 */
public interface JokeConstraint {
	/**
	 * Determines whether the joke meets this constraint.
	 */
	public boolean validate(JokeStructure structure);
}
