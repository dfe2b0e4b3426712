/* Stand-in for the mediation host's ration: one ad network's share, with its key. */
package com.adsmogo.model.obj;

public class Ration {

	public String key;
}
