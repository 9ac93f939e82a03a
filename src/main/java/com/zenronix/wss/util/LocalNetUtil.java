/*
 * Assigns services to local network IDs. Configured keys may hold several IDs separated by commas;
 * splitLocalNet expands every such key so each ID maps to the same service object.
 * splitLocalNetForWS first builds one CXF client proxy per address, keyed like the URL map, and
 * then expands it the same way. getService then looks an ID up in the expanded map.
 */
package com.zenronix.wss.util;

import com.zenronix.wss.exception.NotFoundLocalNetException;

import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.frontend.ClientProxyFactoryBean;

/**
 * 功能描述：按本地网划分服务，key可为逗号分隔的多个本地网ID
 */
public class LocalNetUtil<T> {

	private static final String LOCAL_NET_SEPARATOR = ",";

	/**
	 * 功能描述：为每个服务地址生成一个Web Service客户端代理，并分给key中的每个本地网
	 */
	public Map<String, T> splitLocalNetForWS(Map<String, String> url, Class<T> clazz) {
		Map<String, T> proxies = new HashMap<String, T>();
		for (Map.Entry<String, String> e : url.entrySet()) {
			// A fresh factory per entry gives each address its own proxy, typed as clazz; IDs
			// sharing one key later share this proxy.
			ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
			factory.setServiceClass(clazz);
			factory.setAddress(e.getValue());
			proxies.put(e.getKey(), clazz.cast(factory.create()));
		}
		return splitLocalNet(proxies);
	}

	/**
	 * 功能描述：把逗号分隔的本地网key拆开，每个本地网对应同一服务
	 */
	public Map<String, T> splitLocalNet(Map<String, T> services) {
		Map<String, T> result = new HashMap<String, T>();
		for (Map.Entry<String, T> e : services.entrySet()) {
			// For the key "551, 553" the pieces are "551" and " 553", trimmed to 551 and 553;
			// blank pieces, as in "551,,553", are skipped. If two keys name the same ID, the entry
			// visited last in HashMap order wins.
			for (String latnId : e.getKey().split(LOCAL_NET_SEPARATOR)) {
				if (!NullUtil.isNull(latnId)) {
					result.put(latnId.trim(), e.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * 功能描述：取本地网对应的服务，未配置的本地网返回null
	 */
	public T getService(Map<String, T> services, String latnId) throws NotFoundLocalNetException {
		// Only a blank ID throws; an ID without an entry returns null, and the ID is looked up
		// untrimmed, so " 551" does not match 551.
		if (NullUtil.isNull(latnId)) {
			throw new NotFoundLocalNetException("latnid is null!");
		}
		return services.get(latnId);
	}
}
