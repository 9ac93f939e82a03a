/*
 * Stand-in for WebLogic WTC's typed buffer type (WebLogic is the host program and isn't here).
 */
package weblogic.wtc.jatmi;

public interface TypedBuffer {
}
