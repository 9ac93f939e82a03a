/*
 * Stand-in for WebLogic WTC's connection factory, which WebLogic binds in JNDI as
 * tuxedo.services.TuxedoConnection; here a test or run binds it.
 */
package weblogic.wtc.gwt;

import weblogic.wtc.jatmi.TPException;

public class TuxedoConnectionFactory {

	public TuxedoConnection getTuxedoConnection() throws TPException {
		return new TuxedoConnection();
	}
}
