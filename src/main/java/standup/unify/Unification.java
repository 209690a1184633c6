package standup.unify;

/**
 * Unification of terms: compounds unify by functor, arity and arguments, lists element by element,
 * a variable with anything (it becomes bound), and anything else by equals.
 */
public class Unification {

	/** Unifies two terms starting from no bindings. */
	public static Bindings unify(Unifiable a, Unifiable b) {
		return unify(a, b, new Bindings());
	}

	/**
	 * Unifies two terms under the given bindings, which are left unchanged.
	 * @return the extended bindings, or a failure
	 */
	public static Bindings unify(Unifiable a, Unifiable b, Bindings bindings) {
		if (bindings.isFailure())
			return bindings;
		Bindings result = new Bindings(bindings);
		return unifyInto(a, b, result) ? result : Bindings.failure();
	}

	private static boolean unifyInto(Unifiable a, Unifiable b, Bindings bindings) {
		a = bindings.walk(a);
		b = bindings.walk(b);
		if (a.equals(b))
			return true;
		if (a instanceof UnifiableVariable) {
			bindings.bind((UnifiableVariable)a, b);
			return true;
		}
		if (b instanceof UnifiableVariable) {
			bindings.bind((UnifiableVariable)b, a);
			return true;
		}
		if ((a instanceof UnifiableCompound) && (b instanceof UnifiableCompound)) {
			UnifiableCompound ca = (UnifiableCompound)a;
			UnifiableCompound cb = (UnifiableCompound)b;
			return unifyInto(ca.getFunctor(), cb.getFunctor(), bindings)
				&& unifyInto(ca.getArguments(), cb.getArguments(), bindings);
		}
		if ((a instanceof UnifiableList) && (b instanceof UnifiableList)) {
			UnifiableList la = (UnifiableList)a;
			UnifiableList lb = (UnifiableList)b;
			if (la.size() != lb.size())
				return false;
			for (int i = 0; i < la.size(); i++) {
				if (!unifyInto(la.get(i), lb.get(i), bindings))
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a string names a variable: it starts with an upper-case letter or "_".
	 */
	public static boolean isVariableString(String s) {
		return s.length() > 0 && (Character.isUpperCase(s.charAt(0)) || s.charAt(0) == '_');
	}
}
