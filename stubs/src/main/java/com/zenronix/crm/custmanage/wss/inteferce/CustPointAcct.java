/*
 * Stand-in for the point platform's customer point account type (generated from its WSDL, not
 * available here): the project reads none of its members, so it has none.
 */
package com.zenronix.crm.custmanage.wss.inteferce;

public class CustPointAcct {
}
