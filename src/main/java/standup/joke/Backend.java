package standup.joke;

import standup.lexicon.LexicalComponents;
import standup.profiling.Profileable;

/**
 * What the windows ask for jokes: the generator, the user's lexical resources, and jokes that
 * meet constraints.  Its profile (joke options, favourites and joke log) is the user's.
 */
public interface Backend extends Profileable
{
	public Generator getGenerator();

	public LexicalComponents getLexicalComponents();

	/**
	 * Generates a joke meeting the constraints that the user has not been told before, and logs it.
	 * @return the joke, or null if none could be found
	 */
	public JokeStructure getNewJoke(JokeConstraints constraints);

	/** The constraints set by the user's joke options. */
	public JokeConstraints buildUserProfileConstraints();

	public void addToFavourites(JokeStructure joke);
}
