/*
 * Stand-in for the resource management system's web-service interface (generated from its WSDL,
 * not available here): only the member the project calls.
 */
package cots.service.integration;

public interface ServiceResourceManagementServicePortType {

	String service(String in0);
}
