package com.torvevia.crystalreports.rcputilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a registry per window of arbitrary contributions.
 * 
 * This class provides an API to store data on a per-window basis,
 * returning a Contribution object that the creator of the data may
 * use to unregister data from the registry once the data is either
 * not valid or not required anymore. 
 */
public class WindowContributionRegistry extends HashMap<String,Object> {

	/**
	 * Window keys are compared with equals and hashCode. Each window has its own key-to-value map,
	 * which is created on the first register for that window.
	 */
	private static final Map<Object,WindowContributionRegistry> windowMap = 
		new HashMap<Object,WindowContributionRegistry>();  
	
	/**
	 * A handle used to remove an entry from the registry once it is no longer needed.
	 */
	public static class Contribution {
		private final Object window;
		private final String key;
		private boolean registered;
		
		private Contribution(Object window,String key) {
			this.window = window;
			this.key = key;
			this.registered = true;
		}

		public void unregister() {
			// Later calls do nothing, so unregister can be called more than once.
			if(registered)
				WindowContributionRegistry.remove(window, key);
			this.registered = false;
		}
		
	}
	
	/**
	 * Registers information for the given window under the given key.
	 * 
	 * @param window
	 * @param key
	 * @param obj
	 * @return Contribution that can be used to unregister the entry
	 */
	public static Contribution register(Object window,String key,Object obj) {
		WindowContributionRegistry registry = windowMap.get(window);
		if(registry == null) {
			registry =  new WindowContributionRegistry();
			windowMap.put(window, registry);
		}
		
		// Registering the same window and key again replaces the value. Either returned
		// Contribution then removes that single entry.
		registry.put(key, obj);
		return new Contribution(window, key);
	}
	
	public static Object get(Object window,String key) {
		WindowContributionRegistry registry = windowMap.get(window);
		if(registry == null) {
			return null;
		}
		return registry.get(key);
	}

	private static void remove(Object window,String key) {
		WindowContributionRegistry registry = windowMap.get(window);
		if(registry == null) {
			return;
		}
		Object obj = registry.remove(key);
		assert(obj != null);
		// A window's map is dropped once its last entry is removed, so windowMap never holds empty
		// maps.
		if(registry.isEmpty()) {
			// Clean out map.
			windowMap.remove(window);
		}
	}

	private WindowContributionRegistry() {}

}
