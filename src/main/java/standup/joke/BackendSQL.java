/*
 * Loads a user's joke profile, makes new jokes with the Generator and saves the profile again.
 * loadProfile must run before any other call except the getters, since fLevel, ambiguity,
 * favourites and jokeLog stay null until then. getNewJoke uses the joke log as the jokes to leave
 * out and adds each new joke to it, so the log grows across calls until saveProfile writes it.
 */
package standup.joke;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

import standup.lexicon.LexicalComponents;
import standup.profiling.ProfileException;
import standup.xml.XMLUtils;

/**
 * The backend over the SQL lexical database.  In the user's profile folder it reads the joke
 * options from profilejoke.xml and keeps the favourites and the joke log.
 */
public class BackendSQL implements Backend
{
	private final Generator generator;
	private final LexicalComponents lexicalComponents = new LexicalComponents();
	private FLevel fLevel;
	private AllowableAmbiguity ambiguity;
	private JokeSet favourites;
	private JokeSet jokeLog;

	public BackendSQL() throws GeneratorException
	{
		generator = new Generator();
	}

	public Generator getGenerator()
	{
		return generator;
	}

	public LexicalComponents getLexicalComponents()
	{
		return lexicalComponents;
	}

	public void loadProfile(File profileDirectory) throws ProfileException
	{
		lexicalComponents.loadProfile(profileDirectory);
		// The flevel and ambiguity texts are read here; AllowableAmbiguity.valueOf throws
		// IllegalArgumentException unless the text is exactly ONE, TWO or MANY.
		Element options = XMLUtils.parseXML(new File(profileDirectory, "profilejoke.xml")).getDocumentElement();
		fLevel = FLevel.getFLevel(XMLUtils.getTextValue(options, "flevel"));
		ambiguity = AllowableAmbiguity.valueOf(XMLUtils.getTextValue(options, "ambiguity"));
		// JokeSet.load gives an empty set when a file is missing, so a new profile folder needs no
		// joke files.
		try
		{
			favourites = JokeSet.load(new File(profileDirectory, "favourites.txt"), generator);
			jokeLog = JokeSet.load(new File(profileDirectory, "jokelog.txt"), generator);
		}
		catch (IOException e)
		{
			throw new ProfileException("BackendSQL.loadProfile: " + e);
		}
	}

	public void saveProfile(File profileDirectory) throws ProfileException
	{
		// Lexical components are saved first; if that throws, neither joke file is written.
		lexicalComponents.saveProfile(profileDirectory);
		try
		{
			favourites.save(new File(profileDirectory, "favourites.txt"));
			jokeLog.save(new File(profileDirectory, "jokelog.txt"));
		}
		catch (IOException e)
		{
			throw new ProfileException("BackendSQL.saveProfile: " + e);
		}
	}

	/** The exclusion tables are set up anew from the joke log before each joke. */
	public JokeStructure getNewJoke(JokeConstraints constraints)
	{
		// Reset comes before setup so that the tables are built from the current log and hold the
		// jokes told since the last call.
		generator.resetExclusionTableSetupFlags();
		generator.setupExclusionTables(jokeLog);
		JokeStructure joke = generator.generateJoke("joke" + System.currentTimeMillis(), constraints);
		// A null joke (none found) leaves the log unchanged.
		if (joke != null)
			jokeLog.add(joke);
		return joke;
	}

	public JokeConstraints buildUserProfileConstraints()
	{
		// A new JokeConstraints each call, so callers can add their own constraints without
		// changing later results.
		JokeConstraints jcs = new JokeConstraints();
		jcs.add(new InstantiationConstraintFLevel(fLevel));
		jcs.add(new InstantiationConstraintAmbiguity(ambiguity));
		return jcs;
	}

	public void addToFavourites(JokeStructure joke)
	{
		favourites.add(joke);
	}
}
