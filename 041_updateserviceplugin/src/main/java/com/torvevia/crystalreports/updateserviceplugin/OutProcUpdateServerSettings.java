/*
 * Carries the update settings across the process boundary as positional arguments.
 * getCommandLineArgs writes them in a fixed order in the parent, and the constructor in the child
 * wraps that array so that each getter reads its slot back.
 */
package com.torvevia.crystalreports.updateserviceplugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OutProcUpdateServerSettings implements UpdateServerSettings {
	
	/**
	 * Slot order must match the add order in getCommandLineArgs; a change on one side needs the
	 * same change on the other.
	 */
	private static final int PRODUCT_CODE_INDEX = 0,
							PRODUCT_VERSION_INDEX = 1, 
							SERVER_URL_INDEX = 2, 
							LANGUAGE_CODE_INDEX = 3,
							INSTANCE_CODE_INDEX = 4,	
							USER_DIR_INDEX = 5;

	private final String [] args;

	static List<String> getCommandLineArgs(UpdateServerSettings settings) {
		List<String> args = new ArrayList<String>();
		
		args.add(settings.getProductCode());
		args.add(settings.getProductVersion());
		args.add(settings.getUpdateServerUrl());
		args.add(settings.getLanguageCode());
		args.add(settings.getInstanceCode());
		File userDir = settings.getUserDir();
		if (userDir != null) {
			args.add(userDir.toString());
		}
		
		return args;
	}
	
	OutProcUpdateServerSettings(String [] cmdLineArgs) {
		// At least five arguments are required; the user dir in slot 5 is optional, so a
		// five-element array makes getUserDir return null.
		if (cmdLineArgs.length <= INSTANCE_CODE_INDEX) {
			throw new IllegalArgumentException();
		}
		
		this.args = cmdLineArgs;
	}
	
	@Override
	public String getInstanceCode() {
		return args[INSTANCE_CODE_INDEX];
	}

	@Override
	public String getLanguageCode() {
		return args[LANGUAGE_CODE_INDEX];
	}

	@Override
	public String getProductCode() {
		return args[PRODUCT_CODE_INDEX];
	}

	@Override
	public String getProductVersion() {
		return args[PRODUCT_VERSION_INDEX];
	}

	@Override
	public String getUpdateServerUrl() {
		return args[SERVER_URL_INDEX];
	}

	@Override
	public File getUserDir() {
		if (args.length <= USER_DIR_INDEX) {
			return null;
		}
		else {
			return new File(args[USER_DIR_INDEX]);
		}
	}
}
