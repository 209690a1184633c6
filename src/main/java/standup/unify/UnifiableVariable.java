package standup.unify;

/**
 * A variable, identified by its label.
 */
public class UnifiableVariable implements Unifiable {
	private final String label;

	public UnifiableVariable(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** Variables are equal when their labels are equal. */
	public boolean equals(Object obj) {
		return (obj instanceof UnifiableVariable) && ((UnifiableVariable)obj).label.equals(label);
	}

	public int hashCode() {
		return label.hashCode();
	}

	public String toString() {
		return label;
	}
}
