/*
 * Stand-in for Elexis (ch.elexis.core.application), the host program that Syvator extends.
 * Not Elexis: it only lets the Syvator application start through its callers' members.
 */
package ch.elexis.core.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class Desk implements IApplication {

	/**
	 * Returns EXIT_OK right after initIdentifiers; Elexis runs its user interface before
	 * returning.
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception{
		initIdentifiers();
		return IApplication.EXIT_OK;
	}

	protected void initIdentifiers(){}

	@Override
	public void stop(){}
}
