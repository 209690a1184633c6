package standup.unify;

import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of terms; two lists unify element by element.
 */
public class UnifiableList implements Unifiable {
	protected final List<? extends Unifiable> list;

	public UnifiableList(List<? extends Unifiable> list) {
		this.list = list;
	}

	public Unifiable get(int i) {
		return list.get(i);
	}

	public int size() {
		return list.size();
	}

	public Iterator<? extends Unifiable> getIterator() {
		return list.iterator();
	}

	public String toString() {
		return list.toString();
	}
}
