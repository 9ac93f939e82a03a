/*
 * Stand-in for WebLogic WTC's FML error (WebLogic is the host program and isn't here).
 */
package weblogic.wtc.jatmi;

public class Ferror extends Exception {

	private static final long serialVersionUID = 1L;

	public Ferror(String message) {
		super(message);
	}
}
