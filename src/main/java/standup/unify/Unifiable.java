package standup.unify;

/**
 * Anything that takes part in unification: constants, variables, compounds, lists, and the
 * domain objects (keywords, joke graph nodes, SQL fields) that variables get bound to.
 */
public interface Unifiable {
}
