/*
 * Checks unification of constants, variables, compounds and lists into Bindings, which dereference
 * terms, report failure and can be extended by later calls.
 */
package standup.unify;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class UnificationTest {
	/**
	 * Short builders for constants, variables, and compounds written as f(functor, args...).
	 */
	static UnifiableConstant c(String s) { return new UnifiableConstant(s); }
	static UnifiableVariable v(String s) { return new UnifiableVariable(s); }
	static UnifiableCompound f(String functor, Unifiable... args) { return new UnifiableCompound(c(functor), List.of(args)); }

	@Test
	void bindsNestedCompoundsAndDereferences() {
		// q(np(C), D) against q(np(blossom), powder)
		Bindings b = Unification.unify(f("q", f("np", v("C")), v("D")), f("q", f("np", c("blossom")), c("powder")));
		assertFalse(b.isFailure());
		// Bound variables are replaced, while the unbound X stays as it is.
		assertEquals("body(blossom,powder,X)", b.dereference(f("body", v("C"), v("D"), v("X"))).toString());
		// a chain of variables is followed to its value
		b = Unification.unify(v("X"), v("Y"), b);
		b = Unification.unify(v("Y"), c("end"), b);
		// The chain X to Y to end is followed all the way.
		assertEquals(c("end"), b.dereference(v("X")));
	}

	@Test
	void failsOnClashesOfConstantsFunctorsAritiesAndListSizes() {
		assertTrue(Unification.unify(c("a"), c("b")).isFailure());
		assertTrue(Unification.unify(f("p", v("X")), f("q", v("X"))).isFailure());
		assertTrue(Unification.unify(f("p", v("X")), f("p", v("X"), v("Y"))).isFailure());
		assertTrue(Unification.unify(new UnifiableList(List.of(c("a"))), new UnifiableList(List.of(c("a"), c("b")))).isFailure());
		// a variable bound once cannot take another value, and failure sticks
		Bindings b = Unification.unify(f("p", v("X"), v("X")), f("p", c("a"), c("b")));
		assertTrue(b.isFailure());
		// Unifying on top of failed bindings stays failed.
		assertTrue(Unification.unify(v("Z"), c("a"), b).isFailure());
	}

	@Test
	void unifyLeavesGivenBindingsAloneAndBindRebinds() {
		Bindings b = Unification.unify(v("X"), c("a"));
		Bindings b2 = Unification.unify(v("Y"), c("b"), b);
		// unify returns new bindings, so the given b still has Y unbound.
		assertEquals(v("Y"), b.dereference(v("Y")));
		assertEquals(c("b"), b2.dereference(v("Y")));
		// bind changes b2 in place and replaces X's earlier value a.
		b2.bind(v("X"), c("node"));
		assertEquals(c("node"), b2.dereference(v("X")));
	}

	@Test
	void variableStrings() {
		// An initial uppercase letter or underscore marks a variable; a lowercase start does not.
		assertTrue(Unification.isVariableString("X1"));
		assertTrue(Unification.isVariableString("_x"));
		assertFalse(Unification.isVariableString("crossq"));
	}
}
