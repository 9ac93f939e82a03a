/*
 * Stand-in for the ISMP portal engine's web-service interface (generated from its WSDL, not
 * available here): the project calls none of its members, so it has none.
 */
package com.chinatelecom.ismp.portalengine;

public interface PortalEngine {
}
