/*
 * Stand-in for a WebLogic WTC connection and, behind it, the Tuxedo billing service (neither can
 * be had here). tpcall answers from the request buffer: errno 0 followed by the request's own base
 * fields (so a request field overrides it), with the request's matrix rows left in place.
 */
package weblogic.wtc.gwt;

import com.zenronix.wss.remote.wtc.TuxedoConst;

import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TypedBuffer;
import weblogic.wtc.jatmi.TypedFML32;

public class TuxedoConnection {

	private boolean terminated;

	/**
	 * flags is ignored here, unlike WTC, which honours flags such as TPNOTRAN.
	 */
	public Reply tpcall(String service, TypedBuffer data, int flags) throws TPException {
		if (terminated) {
			throw new TPException("TPEPROTO: connection terminated");
		}
		final TypedFML32 buffer = (TypedFML32) data;
		try {
			buffer.Fchg(TuxedoConst.BASE_KEY_FLDID, 0, "<" + TuxedoConst.BILL_ERROR_NO_KEY + "=&0=&<service=&" + service
					+ "=&" + buffer.Fget(TuxedoConst.BASE_KEY_FLDID, 0));
		} catch (Ferror e) {
			throw new TPException("TPESVCERR: " + e.getMessage());
		}
		return new Reply() {
			public TypedBuffer getReplyBuffer() {
				return buffer;
			}
		};
	}

	public void tpterm() {
		terminated = true;
	}
}
