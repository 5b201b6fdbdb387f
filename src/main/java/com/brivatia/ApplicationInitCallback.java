package com.brivatia;

/**
 * Init callback: ApplicationContext.initInstance calls initSucceeded once the context has loaded.
 * Nothing needs resetting by default.
 */
public abstract class ApplicationInitCallback implements InitResponsible {

	@Override
	public void reset() {
	}

	public abstract void initSucceeded();
}
