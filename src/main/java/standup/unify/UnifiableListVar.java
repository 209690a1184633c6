package standup.unify;

import java.util.List;

/**
 * A list made only of variables, such as the arguments of a precondition.
 */
public class UnifiableListVar extends UnifiableList {

	public UnifiableListVar(List<UnifiableVariable> variables) {
		super(variables);
	}

	public UnifiableVariable get(int i) {
		return (UnifiableVariable)list.get(i);
	}

	@SuppressWarnings("unchecked")
	public List<UnifiableVariable> getVariableList() {
		return (List<UnifiableVariable>)list;
	}
}
