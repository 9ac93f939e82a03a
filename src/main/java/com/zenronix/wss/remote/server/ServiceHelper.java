/*
 * Builds its own copy of the key-to-service mappings from the injected serviceKV map when init
 * runs, and answers lookups from that copy only. The copy never changes after init, and a repeated
 * key stops the whole JVM instead of replacing the earlier entry.
 */
package com.zenronix.wss.remote.server;

import com.zenronix.wss.exception.NotFoundServiceException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceHelper {

    private static final Log log = LogFactory.getLog(ServiceHelper.class);

    private String instanceName;
    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    private final Map<String,String> serviceKVMap = new HashMap<String, String>();

    private Map<String,String> serviceKV;
    public Map<String, String> getServiceKV() {
        return serviceKV;
    }

    public void setServiceKV(Map<String, String> serviceKV) {
        this.serviceKV = serviceKV;
    }

    /**
     * init must run after setServiceKV and before any lookup. Until then serviceKVMap is empty, so
     * getServiceValue throws for every key.
     */
    void init(){
        log.info("================= " + getInstanceName() + " 服务ID生成开始====================");

        Iterator it = serviceKV.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            String serviceKey = (String) e.getKey();
            String serviceAndOperator = (String) e.getValue();

            putService(serviceKey, serviceAndOperator);

        }
        log.info("=================服务ID生成结束====================");
    }

    private void putService(String serviceKey, String serviceAndOperator) {

        // Entries from one Map have distinct keys, so this branch is reached only if a key is
        // already in serviceKVMap from an earlier init call. The process then exits with status
        // -1.
        if(serviceKVMap.containsKey(serviceKey)){
            log.warn("服务KEY"+serviceKey+"已经存在，请使用唯一的KEY.对于服务为："+serviceKVMap.get(serviceKey));
            System.exit(-1);
        }
        serviceKVMap.put(serviceKey,serviceAndOperator);
        log.info(serviceKey + "\t" + serviceAndOperator);


    }

    public String getServiceValue(String serviceKey) throws NotFoundServiceException {
        // Reads the copy filled by init, not the injected serviceKV map.
        String serviceValue = serviceKVMap.get(serviceKey);
        if(serviceValue==null)
            throw new NotFoundServiceException("service key:"+serviceKey+" not found!");

        return serviceValue;
    }


}
