package standup.joke;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
public class JokeSet {
	private final Set<JokeStructure> jokes = new LinkedHashSet<JokeStructure>();

	public void add(JokeStructure joke) {
		jokes.add(joke);
	}

	/** The jokes made with the given schema. */
	public JokeSet getJokes(String schemaLabel) {
		JokeSet set = new JokeSet();
		for (JokeStructure joke : jokes) {
			if (joke.getSchemaLabel().equals(schemaLabel))
				set.add(joke);
		}
		return set;
	}

	public Set<JokeStructure> getJokesAsSet() {
		return jokes;
	}

	/**
	 * Writes one line per joke, its fields separated by tabs: ID, schema, question template,
	 * answer template, phonetic similarity, the schema's keywords, question and answer.
	 */
	public void save(File file) throws IOException {
		List<String> lines = new LinkedList<String>();
		for (JokeStructure joke : jokes) {
			String keywords = "";
			for (Keyword k : joke.getGraph().getSchemaInstantiations())
				keywords += (keywords.isEmpty() ? "" : " ") + k.getSQLSelectString().replaceAll("^'|'$", "");
			lines.add(String.join("\t", joke.getID(), joke.getSchemaLabel(), joke.getQuestionTemplate(), joke.getAnswerTemplate(),
					""+joke.getPhonSimValue(), keywords, joke.getQuestion().getSpelling().toString(), joke.getAnswer().getSpelling().toString()));
		}
		Files.write(file.toPath(), lines);
	}

	/**
	 * Reads a file written by save; the joke graphs are rebuilt from the generator's schemas.
	 * A missing file gives an empty set.
	 */
	public static JokeSet load(File file, Generator generator) throws IOException {
		JokeSet set = new JokeSet();
		if (!file.exists())
			return set;
		for (String line : Files.readAllLines(file.toPath())) {
			String[] f = line.split("\t");
			Schema schema = generator.getSchema(f[1]);
			List<Keyword> keywords = new LinkedList<Keyword>();
			for (String id : f[5].split(" "))
				keywords.add(Keyword.createKeyword(id));
			set.add(new JokeStructure(f[0], f[1], f[2], f[3], phrase(f[0]+"q", f[6]), phrase(f[0]+"a", f[7]),
					new JokeGraph(schema, schema.getKeywordBindings(keywords)), Double.parseDouble(f[4])));
		}
		return set;
	}

	private static WordStruct phrase(String id, String text) {
		List<StructElement> words = new LinkedList<StructElement>();
		words.add(new WordString(text));
		return new WordStruct(id, words);
	}
}
