/*
 * Stand-in for the remote CRM, agent, resource and point web services, which can't be had here.
 * Each operation answers from the request it gets. Publish it on this machine with
 * WebServicesStandIn.publish(PortType.class, "http://127.0.0.1:PORT/name"); this needs CXF's
 * Jetty transport (cxf-rt-transports-http-jetty) on the class path.
 */
package standin;

import com.zenronix.AgentInterfacePortType;
import com.zenronix.PointPlatFormForWSSPortType;
import com.zenronix.crm.agentservices.services.CrmForAgentServicePortType;
import com.zenronix.crm.custmanage.wss.inteferce.CustPointAcct;

import cots.service.integration.ServiceResourceManagementServicePortType;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ServerFactoryBean;

public class WebServicesStandIn implements AgentInterfacePortType, CrmForAgentServicePortType,
		ServiceResourceManagementServicePortType, PointPlatFormForWSSPortType {

	public static Server publish(Class<?> portType, String address) {
		ServerFactoryBean factory = new ServerFactoryBean();
		factory.setServiceClass(portType);
		factory.setAddress(address);
		factory.setServiceBean(new WebServicesStandIn());
		return factory.create();
	}

	public String doService(String in0) {
		return reply(in0);
	}

	public String callService(String in0) {
		return reply(in0);
	}

	public String service(String in0) {
		return reply(in0);
	}

	public CustPointAcct getPointAcct(String acctType, String custID, String latnID) {
		return custID == null ? null : new CustPointAcct();
	}

	private static String reply(String request) {
		return "<response><result>0</result><request><![CDATA[" + request + "]]></request></response>";
	}
}
