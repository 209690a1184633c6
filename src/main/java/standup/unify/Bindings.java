package standup.unify;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The variable bindings made by a unification, or a failure.
 */
public class Bindings {
	private final Hashtable<UnifiableVariable, Unifiable> table;
	private final boolean failure;

	/** Creates an empty set of bindings. */
	public Bindings() {
		this(new Hashtable<UnifiableVariable, Unifiable>(), false);
	}

	/** Creates a copy of the given bindings. */
	public Bindings(Bindings b) {
		this(new Hashtable<UnifiableVariable, Unifiable>(b.table), b.failure);
	}

	private Bindings(Hashtable<UnifiableVariable, Unifiable> table, boolean failure) {
		this.table = table;
		this.failure = failure;
	}

	/** The result of a unification that failed. */
	static Bindings failure() {
		return new Bindings(new Hashtable<UnifiableVariable, Unifiable>(), true);
	}

	public boolean isFailure() {
		return failure;
	}

	/**
	 * Binds (or rebinds) the variable to the value, replacing any previous binding.
	 */
	public void bind(UnifiableVariable variable, Unifiable value) {
		table.put(variable, value);
	}

	/**
	 * Follows the bindings of a variable until an unbound variable or a non-variable is found.
	 */
	Unifiable walk(Unifiable u) {
		while ((u instanceof UnifiableVariable) && table.containsKey(u))
			u = table.get(u);
		return u;
	}

	/**
	 * Returns the term with every bound variable replaced by its value, compounds and lists being
	 * rebuilt; unbound variables stay as they are.
	 */
	public Unifiable dereference(Unifiable u) {
		u = walk(u);
		if (u instanceof UnifiableCompound) {
			UnifiableCompound c = (UnifiableCompound)u;
			return new UnifiableCompound(dereference(c.getFunctor()), (UnifiableList)dereference(c.getArguments()));
		}
		if (u instanceof UnifiableList) {
			UnifiableList l = (UnifiableList)u;
			List<Unifiable> elements = new ArrayList<Unifiable>();
			for (int i = 0; i < l.size(); i++)
				elements.add(dereference(l.get(i)));
			return new UnifiableList(elements);
		}
		return u;
	}
}
