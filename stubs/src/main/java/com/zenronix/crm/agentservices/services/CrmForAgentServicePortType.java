/*
 * Stand-in for the CRM system's web-service interface for agents (generated from its WSDL, not
 * available here): only the member the project calls.
 */
package com.zenronix.crm.agentservices.services;

public interface CrmForAgentServicePortType {

	String callService(String in0);
}
