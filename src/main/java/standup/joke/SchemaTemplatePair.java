/*
 * Pairs a schema label with the functors of the question and answer templates that may verbalise
 * it, as a holder with getters.
 */
package standup.joke;

import java.util.List;

/**
 * A schema together with the question and answer templates that may verbalise it.
 */
public class SchemaTemplatePair
{
	private final String schemaLabel;
	private final List<String> questionTemplateFunctors;
	private final List<String> answerTemplateFunctors;

	/**
	 * The lists are stored as given, not copied, so later changes to them by the caller show
	 * through the getters.
	 */
	public SchemaTemplatePair(String schemaLabel, List<String> questionTemplateFunctors, List<String> answerTemplateFunctors)
	{
		this.schemaLabel = schemaLabel;
		this.questionTemplateFunctors = questionTemplateFunctors;
		this.answerTemplateFunctors = answerTemplateFunctors;
	}

	public String getSchemaLabel()
	{
		return schemaLabel;
	}

	public List<String> getQuestionTemplateFunctors()
	{
		return questionTemplateFunctors;
	}

	public List<String> getAnswerTemplateFunctors()
	{
		return answerTemplateFunctors;
	}
}
