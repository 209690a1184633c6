package standup.unify;

import java.util.List;

/**
 * A compound term: a functor applied to a list of arguments, which may be compounds in turn.
 */
public class UnifiableCompound implements Unifiable {
	protected Unifiable functor;
	protected final UnifiableList arguments;

	public UnifiableCompound(Unifiable functor, List<? extends Unifiable> arguments) {
		this(functor, new UnifiableList(arguments));
	}

	public UnifiableCompound(Unifiable functor, UnifiableList arguments) {
		this.functor = functor;
		this.arguments = arguments;
	}

	public Unifiable getFunctor() {
		return functor;
	}

	public int getArity() {
		return arguments.size();
	}

	public UnifiableList getArguments() {
		return arguments;
	}

	/** For example "describe(X)". */
	public String toString() {
		String s = functor+"(";
		for (int i = 0; i < arguments.size(); i++) {
			s += arguments.get(i);
			if (i < arguments.size() - 1)
				s += ",";
		}
		return s+")";
	}
}
