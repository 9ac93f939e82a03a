/*
 * Stand-in for WebLogic WTC's service reply (WebLogic is the host program and isn't here).
 */
package weblogic.wtc.jatmi;

public interface Reply {

	TypedBuffer getReplyBuffer();
}
