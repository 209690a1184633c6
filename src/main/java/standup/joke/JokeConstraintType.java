package standup.joke;

/**
 * Requires a joke of the given type: only the type's schema/template pairs are tried.
 */
public class JokeConstraintType implements JokeConstraint {
	private final JokeType type;

	public JokeConstraintType(JokeType type) {
		this.type = type;
	}

	public JokeType getJokeType() {
		return type;
	}

	/** The joke's schema and templates must form one of the type's pairs. */
	public boolean validate(JokeStructure structure) {
		for (SchemaTemplatePair stp : type.getSchemaTemplatePairs()) {
			if (stp.getSchemaLabel().equals(structure.getSchemaLabel())
					&& stp.getQuestionTemplateFunctors().contains(structure.getQuestionTemplate())
					&& stp.getAnswerTemplateFunctors().contains(structure.getAnswerTemplate()))
				return true;
		}
		return false;
	}

	public String toString() {
		return "JokeTypeConstraint="+type;
	}
}
