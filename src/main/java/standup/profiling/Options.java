package standup.profiling;

import standup.xml.XMLizable;

/**
 * Options holds the settings of a profile.  Each kind of profile has its own Options subclass,
 * which writes itself as XML so that the profile can be saved.
 */
public abstract class Options implements XMLizable {
}
