/*
 * Stand-in for the agent system's web-service interface (generated from its WSDL, not available
 * here): only the member the project calls.
 */
package com.zenronix;

public interface AgentInterfacePortType {

	String doService(String in0);
}
