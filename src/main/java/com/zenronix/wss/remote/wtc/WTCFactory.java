/*
 * Looks up the Tuxedo connection factory in JNDI once, when the class loads, and hands out a new
 * connection on each getTuxedoConnection call; the caller must end each connection, as
 * TuxedoClient does with tpterm.
 */
package com.zenronix.wss.remote.wtc;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.gwt.TuxedoConnectionFactory;
import weblogic.wtc.jatmi.TPException;

/**
 * 获取连接远程Tuxedo实例的类
 * 
 */
public class WTCFactory {

    private static final Log log = LogFactory.getLog("wtcLogger");
    private static TuxedoConnectionFactory tcf;

    /*
     * 类加载时初始化context和 TuxedoConnectionFactory
     */
    static {
        try {
            InitialContext ctx = new InitialContext();
            tcf = (TuxedoConnectionFactory) ctx.lookup("tuxedo.services.TuxedoConnection");
            log.debug("#####创建Tuxedo连接工厂成功!" + tcf);
        } catch (NamingException e) {
            // A lookup failure is only logged, and tcf then stays null for as long as the class is
            // loaded.
            log.error("创建TuxedoConnectionFactory失败!", e);
        }
    }
    
    /**
     * 获得Tuxedo远程接口的连接实例
     * 
     * @return
     */
    static TuxedoConnection getTuxedoConnection() throws TPException {
        return tcf.getTuxedoConnection();// 创建连接

    }
}
