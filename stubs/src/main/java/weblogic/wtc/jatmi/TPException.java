/*
 * Stand-in for WebLogic WTC's ATMI error (WebLogic is the host program and isn't here).
 */
package weblogic.wtc.jatmi;

public class TPException extends Exception {

	private static final long serialVersionUID = 1L;

	public TPException(String message) {
		super(message);
	}
}
