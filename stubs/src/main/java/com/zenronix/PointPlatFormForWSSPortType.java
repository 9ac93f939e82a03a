/*
 * Stand-in for the point platform's web-service interface (generated from its WSDL, not available
 * here): only the member the project calls.
 */
package com.zenronix;

import com.zenronix.crm.custmanage.wss.inteferce.CustPointAcct;

public interface PointPlatFormForWSSPortType {

	CustPointAcct getPointAcct(String acctType, String custID, String latnID);
}
