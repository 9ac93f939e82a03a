/*
 * Stand-in for the VC system's web-service interface (generated from its WSDL, not available
 * here): the project calls none of its members, so it has none.
 */
package localhost._80.service;

public interface ServicePortType {
}
