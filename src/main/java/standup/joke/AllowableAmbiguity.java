package standup.joke;

/**
 * How many senses the words of a joke may have: one, two, or any number.
 */
public enum AllowableAmbiguity
{
	ONE, TWO, MANY
}
