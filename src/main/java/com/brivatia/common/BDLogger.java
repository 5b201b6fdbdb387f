/*
 * Wraps android.util.Log behind per-class loggers whose tag is com.brivatia. followed by a class's
 * simple name or a given string. Two static flags shared by every logger gate output: info,
 * verbose, warning and error print while logging is enabled, and the debug levels also need debug
 * mode on.
 */
package com.brivatia.common;

import android.util.Log;

/**
 * Buzzes does logger wrapper.
 *
 */
public class BDLogger {
	private static final String GENERAL_PREFIX_TAG = "com.brivatia.";

	private static boolean loggingEnabled = true;
	private static boolean isDebugModeOn = false;
	
	private String tag;
	
	/**
	 * For ApplicationContext.class the tag becomes com.brivatia.ApplicationContext.
	 */
	private BDLogger(Class targetClass) {
		StringBuilder sb = new StringBuilder();
		sb.append(GENERAL_PREFIX_TAG);
		sb.append(targetClass.getSimpleName());
		
		tag = sb.toString();
	}
	private BDLogger(String targetClassTag) {
		StringBuilder sb = new StringBuilder();
		sb.append(GENERAL_PREFIX_TAG);
		sb.append(targetClassTag);
		
		tag = sb.toString();
	}
	
	/**
	 * Passes a null tag, which StringBuilder appends as the text null, giving the tag
	 * com.brivatia.null.
	 */
	public static BDLogger getLogger() {
		return new BDLogger((String)null);
	}
	
	public static BDLogger getLogger(Class clazz) {
		return new BDLogger(clazz);
	}
	
	public static BDLogger getLogger(String tag) {
		return new BDLogger(tag);
	}

	public void debug(String message) {
		if(loggingEnabled && isDebugModeOn) {
			Log.d(tag, message);
		}
	}
	
	public void debugError(String message, Throwable e) {
		if(loggingEnabled && isDebugModeOn) {
			Log.e(tag, message, e);
		}
	}
	
	public void debugError(Throwable e) {
		if(loggingEnabled && isDebugModeOn) {
			Log.e(tag, "Error occured: ", e);
		}
	}
	
	/**
	 * Though called on one logger, it clears the static flag and so silences every logger in the
	 * process; nothing here turns it back on.
	 */
	public void disableLogging() {
		loggingEnabled = false;
	}
	
	public void error(String message) {
		if(loggingEnabled) {
			Log.e(tag, message);
		}
	}
	
	public void error(String message, Throwable e) {
		if(loggingEnabled) {
			Log.e(tag, message, e);
		}
	}
	
	public void error(Throwable e) {
		if(loggingEnabled) {
			Log.e(tag, "Error occured: ", e);
		}
	}
	
	public void info(String message) {
		if(loggingEnabled) {
			Log.i(tag, message);
		}
	}
	
	/**
	 * Checks Android's own level for the tag, independent of isDebugModeOn, so it can be true
	 * while debug() prints nothing.
	 */
	public boolean isDebugLoggable() {
		if(loggingEnabled) {
			return Log.isLoggable(tag, Log.DEBUG);
		}
		
		return false;
	}
	
	public void verbose(String message) {
		if(loggingEnabled) {
			Log.v(tag, message);
		}
	}
	
	public void warning(String message) {
		if(loggingEnabled) {
			Log.w(tag, message);
		}
	}
	
	public void warning(String message, Throwable e) {
		if(loggingEnabled) {
			Log.w(tag, message, e);
		}
	}

}
