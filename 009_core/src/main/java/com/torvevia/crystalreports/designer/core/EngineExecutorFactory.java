package com.torvevia.crystalreports.designer.core;

import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.IThreadProtectorFactory;
import com.dranetor.reports.common.progress.ClientProgress;

/**
 * A factory for IThreadProtector instances backed by an EngineExecutor.
 */
public class EngineExecutorFactory implements IThreadProtectorFactory {

	/**
	 * Each call creates a separate executor with its own idle task around the given progress.
	 */
	public IThreadProtector create(ClientProgress progress) {
		return new EngineExecutor(progress);
	}

}
