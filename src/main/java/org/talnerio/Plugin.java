package org.talnerio;

/**
 * Hooked into the TalneRio life cycle: initialized on every start, destroyed on stop.
 */
public interface Plugin {
	public void initializePlugin(TalneRio talneRio);
	public void destroyPlugin();
}
