package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Maintains a map of clone group identifiers to the set of processors
 * that belong to each group.
 *
 */
public class DocumentCloneGroupMap {

	/**
	 * One entry per clone group; sync guards setProcessors, sCloneFile and bIsUpdatingCloneFile,
	 * while numPendingAdds is guarded by the map's own lock.
	 */
	private static class CloneGroupMapEntry {

		public int numPendingAdds = 0;
		public Object sync = new Object();
		public final Set<ReportProcessorState> setProcessors = new HashSet<ReportProcessorState>();
		public String sCloneFile = null;
		public boolean bIsUpdatingCloneFile = false;

	}

	// Private member variables

	private static final Logger LOGGER =
		Logger.getLogger(DocumentCloneGroupMap.class.getName());

	/**
	 * Lock order is map first, then entry; no method holds the map lock while waiting on an
	 * entry's sync.
	 */
	private final Map<String,CloneGroupMapEntry> m_mapImpl;

	// Public methods

	public DocumentCloneGroupMap() {
		m_mapImpl = new TreeMap<String,CloneGroupMapEntry>();
	}

	public void addProcessorToCloneGroup(String i_sCloneGroupIdentifier, ReportProcessorState i_reportProcessorState) throws PSSException {
		CloneGroupMapEntry mapEntry = null;
		// Set numPendingAdds
		synchronized (m_mapImpl) {
			if (m_mapImpl.containsKey(i_sCloneGroupIdentifier)) {
				mapEntry = m_mapImpl.get(i_sCloneGroupIdentifier);
			}
			else {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Adding new clone group " + i_sCloneGroupIdentifier);
				}
				mapEntry = new CloneGroupMapEntry();
				m_mapImpl.put(i_sCloneGroupIdentifier, mapEntry);
			}
			// Counting the add under the map lock keeps a concurrent remove from dropping this
			// entry while the processor is still being added to its set.
			mapEntry.numPendingAdds++;
		}
		// Acquire entry's key for Set and add to Set
		try {
			synchronized (mapEntry.sync) {
				mapEntry.setProcessors.add(i_reportProcessorState);
			}
		}
		// Release entry's key for Set and remove from numPendingAdds
		finally {
			// Runs in finally so the counter is decremented even if the add throws; otherwise the
			// group could never be removed.
			synchronized (m_mapImpl) {
				mapEntry.numPendingAdds--;
			}
		}
	}

	public void removeProcessorFromCloneGroup(String i_sCloneGroupIdentifier, ReportProcessorState i_reportProcessorState) throws PSSException {
		CloneGroupMapEntry mapEntry = null;
		synchronized (m_mapImpl) {
			mapEntry = m_mapImpl.get(i_sCloneGroupIdentifier);
		}
		int numProcessors;
		// Acquire entry's key for Set, remove from Set, and get Set's new size
		String sFileToRemove = null;
		// Throws NullPointerException if the group is not in the map.
		synchronized (mapEntry.sync) {
			// Make sure this entry knows about the processor
			if (!mapEntry.setProcessors.contains(i_reportProcessorState)) {
				String sMessage = "The specified document is not in the clone group";
				if (LOGGER.isEnabledFor(Level.ERROR)) {
					LOGGER.error("The specified document is not in the clone group");
				}
				throw new PSSException(
					PSSException.ErrorCode.INTERNAL, "InternalError",
					"RCIPROCCRJ0054",
					"The specified document is not in the clone group");
			}
			// Remove from this Set
			mapEntry.setProcessors.remove(i_reportProcessorState);
			numProcessors = mapEntry.setProcessors.size();
			// Null out clone file and set it for deletion if the Set is empty
			if (0 == numProcessors) {
				// The clone file is detached under the entry lock and deleted only after all locks
				// are released.
				sFileToRemove = mapEntry.sCloneFile;
				mapEntry.sCloneFile = null;
			}
		}
		// Acquire top level key for map and remove from map if Set is empty
		if (0 == numProcessors) {
			synchronized (m_mapImpl) {
				// A pending add keeps the entry in the map even when its set is momentarily empty;
				// that add will repopulate it.
				if (0 == mapEntry.numPendingAdds) {
					synchronized (mapEntry.sync) {
						if (mapEntry.setProcessors.isEmpty()) {
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("Removing empty clone group " + i_sCloneGroupIdentifier);
							}
							m_mapImpl.remove(i_sCloneGroupIdentifier);
						}
					}
				}
			}
		}
		// Delete the clone file if Set is empty
		if (null != sFileToRemove) {
			File fileToRemove = new File(sFileToRemove);
			if (fileToRemove.exists() && fileToRemove.isFile()) {
				fileToRemove.delete();
			}
		}
	}

	/**
	 * Returns a snapshot copy, so callers can iterate while the group changes.
	 */
	public Collection<ReportProcessorState> getCloneGroupMembers(String i_sCloneGroupIdentifier) throws PSSException {
		Collection<ReportProcessorState> retColl = new ArrayList<ReportProcessorState>();
		CloneGroupMapEntry mapEntry = null;
		synchronized (m_mapImpl) {
			mapEntry = m_mapImpl.get(i_sCloneGroupIdentifier);
		}
		synchronized (mapEntry.sync) {
			retColl.addAll(mapEntry.setProcessors);
		}
		return retColl;
	}

	/**
	 * Returns the cached clone file, or null when the caller has been made responsible for
	 * creating it and must then call updateCloneFile to wake the waiting threads.
	 */
	public String getCloneFile(String i_sCloneGroupIdentifier) throws PSSException {
		String sRetCloneFile = null;
		CloneGroupMapEntry mapEntry = null;
		synchronized (m_mapImpl) {
			mapEntry = m_mapImpl.get(i_sCloneGroupIdentifier);
		}
		synchronized (mapEntry.sync) {
			if (null == mapEntry.sCloneFile) {
				// If another thread is updating the clone file, then wait
				while (mapEntry.bIsUpdatingCloneFile) {
					try {
						mapEntry.sync.wait();
					}
					catch (InterruptedException except) { }
				}
				// If the clone file is still null, then the current thread
				// must update it, so set bIsUpdatingCloneFile
				if (null == mapEntry.sCloneFile) {
					// Only one thread at a time gets null and the update duty; the others block
					// above until updateCloneFile runs.
					mapEntry.bIsUpdatingCloneFile = true;
				}
			}
			sRetCloneFile = mapEntry.sCloneFile;
		}
		return sRetCloneFile;
	}

	public void updateCloneFile(String i_sCloneGroupIdentifier, String i_sCloneFile) throws PSSException {
		CloneGroupMapEntry mapEntry = null;
		synchronized (m_mapImpl) {
			mapEntry = m_mapImpl.get(i_sCloneGroupIdentifier);
		}
		synchronized (mapEntry.sync) {
			// Passing null lets the next getCloneFile caller take over the update duty.
			mapEntry.sCloneFile = i_sCloneFile;
			mapEntry.bIsUpdatingCloneFile = false;
			mapEntry.sync.notifyAll();
		}
	}

}
