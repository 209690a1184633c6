package standup.unify;

/**
 * A constant term, such as a functor name or a word of a template.
 */
public class UnifiableConstant implements Unifiable {
	private final String value;

	public UnifiableConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** Constants are equal when their values are equal. */
	public boolean equals(Object obj) {
		return (obj instanceof UnifiableConstant) && ((UnifiableConstant)obj).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
