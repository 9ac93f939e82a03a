package com.zenronix.wss.remote.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenronix.wss.security.DES;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;

import standin.SmsGatewayStandIn;

/**
 * SMSClient through HttpRequestClient to the gateway stand-in; HttpRequestClient's plain
 * text and multipart posts to a plain handler.
 */
public class SMSClientTest {

	/**
	 * Every client gets a new DES as its encryption, so its posts and the answers it reads go
	 * through DES.
	 */
	private static HttpRequestClient httpClient() {
		HttpRequestClient client = new HttpRequestClient();
		client.setEncrypt(new DES());
		return client;
	}

	/**
	 * systemid and the gateway URL are the only settings besides the HTTP client.
	 */
	private static SMSClient smsClient(String url) {
		SMSClient sms = new SMSClient();
		sms.setHttpClient(httpClient());
		sms.setSystemid("wss");
		sms.setSmsURL(url);
		return sms;
	}

	@Test
	public void smsReachesTheGatewayIntactAndItsAnswerIsReturned() throws Exception {
		SmsGatewayStandIn gateway = new SmsGatewayStandIn(new DES(), 0);
		gateway.start();
		try {
			SMSClient sms = smsClient(gateway.getUrl());
			// The message holds <, & and non-ASCII text, and the gateway outbox must record it
			// unchanged as number:message.
			assertEquals(SmsGatewayStandIn.SUCCESS, sms.sendSMSWithResult("13800000000", "余额<10元 & 请充值"));
			assertEquals(Collections.singletonList("13800000000:余额<10元 & 请充值"), gateway.getOutbox());
			// A number with a hyphen and a letter is expected to give SMSClient.MSISDN_ERROR.
			assertEquals(SMSClient.MSISDN_ERROR, sms.sendSMSWithResult("138-x", "hi"));
		} finally {
			gateway.stop();
		}
		// After stop() nothing answers at the URL, and the failed send is expected to come back as
		// SMSClient.OTHER_ERROR rather than as an exception.
		assertEquals(SMSClient.OTHER_ERROR, smsClient(gateway.getUrl()).sendSMSWithResult("13800000000", "hi"));
	}

	/** Answers, encrypted, the request body it got: decrypted when text, as is when multipart. */
	private static HttpServer echoServer() throws Exception {
		// Port 0 lets the JDK pick a free port, read back later through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Copies the whole request body, one byte at a time, until read returns -1.
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				// ISO-8859-1 maps each byte to one char and back, so raw multipart bytes survive
				// the trip through a String.
				String text = new String(body.toByteArray(), "ISO-8859-1");
				// A Content-Type with boundary= marks a multipart post, answered with that header
				// and the raw body; anything else is DES text and is decrypted first.
				String answer = type.contains("boundary=") ? type + "\n" + text : new DES().decrypt(text);
				// The answer is encrypted again, so the client must decrypt it to get the plain
				// text the test compares.
				byte[] out = new DES().encrypt(answer).getBytes("UTF-8");
				// The length sent is that of the encrypted bytes, and it must be set before the
				// body is written.
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void textAndMultipartPostsReachTheServerAndTheAnswerComesBack() throws Exception {
		HttpServer server = echoServer();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
		try {
			// A text post comes back unchanged only if both the client's encryption and its
			// decryption of the answer work.
			assertEquals("查询 a&b", httpClient().doPost(url, "查询 a&b"));

			byte[] file = {1, 2, 0, (byte) 0xff, '\r', '\n', 3};
			String answer = httpClient().doPost(url, Collections.singletonMap("owner", "wss"), "file", "a.bin",
					"application/octet-stream", file);
			assertTrue(answer, answer.startsWith("multipart/form-data; boundary="));
			// boundary= is 9 characters long; the boundary runs from there to the first newline,
			// and everything after that newline is the body.
			String boundary = answer.substring(answer.indexOf("boundary=") + 9, answer.indexOf("\n"));
			String body = answer.substring(answer.indexOf("\n") + 1);
			// Text fields come first, each as a part with CRLF line ends and an empty line before
			// the value.
			assertTrue(body, body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"owner\"\r\n\r\nwss\r\n"));
			String head = "Content-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			// The file bytes lie between the end of the file part's headers and the CRLF before
			// the closing boundary, which ends with --.
			int start = body.indexOf(head) + head.length();
			int end = body.indexOf("\r\n--" + boundary + "--\r\n");
			// Converting back with ISO-8859-1 must give the exact bytes sent, control bytes
			// included.
			assertArrayEquals(file, body.substring(start, end).getBytes("ISO-8859-1"));
		} finally {
			server.stop(0);
		}
	}
}
