/*
 * Stand-in for the SMS gateway, which can't be had here: a small HTTP server on 127.0.0.1 that
 * decrypts the posted body with the client's Encrypt, reads the smsmsg field, parses its <sms>
 * XML and answers, encrypted, "0" for a message it accepts (kept in its outbox) or the matching
 * SMSClient error code. Start it with new SmsGatewayStandIn(encrypt, port).start() and point
 * SMSClient's smsURL at getUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenronix.wss.remote.client.SMSClient;
import com.zenronix.wss.security.Encrypt;
import com.zenronix.wss.util.BeanUtil;
import com.zenronix.wss.util.NullUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SmsGatewayStandIn implements HttpHandler {

	public static final String SUCCESS = "0";

	private final Encrypt encrypt;
	private final HttpServer server;
	private final List<String> outbox = new CopyOnWriteArrayList<String>();

	public SmsGatewayStandIn(Encrypt encrypt, int port) throws IOException {
		this.encrypt = encrypt;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/send", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/send";
	}

	/** Accepted messages, each as "msisdn:content". */
	public List<String> getOutbox() {
		return outbox;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		String answer;
		try {
			answer = send(BeanUtil.strToMap(encrypt.decrypt(body)).get("smsmsg"));
		} catch (Exception e) {
			answer = SMSClient.OTHER_ERROR;
		}
		byte[] out = encrypt.encrypt(answer).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private String send(String smsmsg) throws Exception {
		Element sms = new SAXBuilder().build(new StringReader(smsmsg)).getRootElement();
		String msisdn = sms.getChildText("msisdn");
		String content = sms.getChildText("msgcontent");
		if (NullUtil.isNull(sms.getChildText("systemid"))) {
			return SMSClient.SYSTEM_ID_ERROR;
		}
		if (NullUtil.isNull(sms.getChildText("smstype"))) {
			return SMSClient.SMS_TYPE_ERROR;
		}
		if (msisdn == null || !msisdn.matches("\\d+")) {
			return SMSClient.MSISDN_ERROR;
		}
		if (NullUtil.isNull(content)) {
			return SMSClient.MSGCNT_ERROR;
		}
		outbox.add(msisdn + ":" + content);
		return SUCCESS;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
