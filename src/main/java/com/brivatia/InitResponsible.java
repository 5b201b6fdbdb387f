package com.brivatia;

/**
 * Hook of the host side, handed to ApplicationContext.initInstance. It is reset when the device
 * is unlinked.
 */
public interface InitResponsible {
	void reset();
}
