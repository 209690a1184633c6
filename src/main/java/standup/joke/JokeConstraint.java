package standup.joke;

/**
 * A condition that a generated joke must meet.
 */
public interface JokeConstraint
{
}
