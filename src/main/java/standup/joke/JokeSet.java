package standup.joke;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import standup.lexicon.Keyword;
import standup.lexicon.StructElement;
import standup.lexicon.WordString;
import standup.lexicon.WordStruct;

/**
 * A set of jokes, such as a user's joke log or favourites.
 */
public class JokeSet
{
	private final Set<JokeStructure> jokes = new LinkedHashSet<JokeStructure>();

	public void add(JokeStructure joke)
	{
		jokes.add(joke);
	}

	/** The jokes made with the given schema. */
	public JokeSet getJokes(String schemaLabel)
	{
		JokeSet set = new JokeSet();
		Iterator<JokeStructure> iteratorJokes = jokes.iterator();
		while (iteratorJokes.hasNext())
		{
			JokeStructure joke = iteratorJokes.next();
			if (joke.getSchemaLabel().equals(schemaLabel))
				set.add(joke);
		}
		return set;
	}

	public Set<JokeStructure> getJokesAsSet()
	{
		return jokes;
	}

	/**
	 * Writes one line per joke, its fields separated by tabs: ID, schema, question template,
	 * answer template, phonetic similarity, the schema's keywords, question and answer.
	 */
	public void save(File file) throws IOException
	{
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		Iterator<JokeStructure> iteratorJokes = jokes.iterator();
		while (iteratorJokes.hasNext())
		{
			JokeStructure joke = iteratorJokes.next();
			List<Keyword> instantiations = joke.getGraph().getSchemaInstantiations();
			String keywords = "";
			for (int ii = 0; ii < instantiations.size(); ii++)
				keywords += (keywords.isEmpty() ? "" : " ") + instantiations.get(ii).getSQLSelectString().replaceAll("^'|'$", "");
			out.write(joke.getID()+"\t"+joke.getSchemaLabel()+"\t"+joke.getQuestionTemplate()+"\t"+joke.getAnswerTemplate()+"\t"
					+joke.getPhonSimValue()+"\t"+keywords+"\t"+joke.getQuestion().getSpelling()+"\t"+joke.getAnswer().getSpelling());
			out.newLine();
		}
		out.close();
	}

	/**
	 * Reads a file written by save; the joke graphs are rebuilt from the generator's schemas.
	 * A missing file gives an empty set.
	 */
	public static JokeSet load(File file, Generator generator) throws IOException
	{
		JokeSet set = new JokeSet();
		if (!file.exists())
			return set;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null)
		{
			String[] f = line.split("\t");
			Schema schema = generator.getSchema(f[1]);
			List<Keyword> keywords = new LinkedList<Keyword>();
			String[] ids = f[5].split(" ");
			for (int ii = 0; ii < ids.length; ii++)
				keywords.add(Keyword.createKeyword(ids[ii]));
			set.add(new JokeStructure(f[0], f[1], f[2], f[3], phrase(f[0]+"q", f[6]), phrase(f[0]+"a", f[7]),
					new JokeGraph(schema, schema.getKeywordBindings(keywords)), Double.parseDouble(f[4])));
		}
		in.close();
		return set;
	}

	private static WordStruct phrase(String id, String text)
	{
		List<StructElement> words = new LinkedList<StructElement>();
		words.add(new WordString(text));
		return new WordStruct(id, words);
	}
}
