/*
 * Drives TuxedoClient.callService against the stubbed WTC connection. The class setup binds a
 * connection factory and loads the bill mapping. Each test then builds a request map and checks
 * the base result and the matrix list it gets back. The stub writes errno 0 and the service name
 * ahead of the request's own base fields, so a field sent in the request wins over the stub's
 * value.
 */
package com.zenronix.wss.remote.wtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import weblogic.wtc.gwt.TuxedoConnectionFactory;

/**
 * TuxedoClient with the shipped bill.xml, through WTCFactory's JNDI lookup of the WTC
 * stand-in, which answers errno 0, the called resource name and the request's own fields.
 */
public class TuxedoClientTest {

	@BeforeClass
	public static void bindWtcAndReadBillXml() throws Exception {
		// Installs an empty in-memory JNDI context as the JVM-wide initial context; it must exist
		// before the first callService, because the client finds the connection factory by this
		// name.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder()
				.bind("tuxedo.services.TuxedoConnection", new TuxedoConnectionFactory());
		// Reads bill.xml once for all tests; the area-to-resource mapping and column names
		// asserted below depend on it.
		BillUtil.init();
	}

	/**
	 * Rows may be null; the unknown-area case passes null.
	 */
	private static Map<String, Object> request(String latnId, List<?> rows) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(TuxedoConst.OPT_TYPE, "queryBill");
		param.put(TuxedoConst.LATN_ID_KEY, latnId);
		param.put("ACC_NBR", "13800000000");
		param.put(TuxedoConst.MATRIX_LIST_KEY, rows);
		return param;
	}

	@Test
	public void callReachesTheAreasResourceAndParsesResultAndList() {
		Map<String, List<Map<String, String>>> result = TuxedoClient.callService(request("554",
				Arrays.asList(Arrays.asList("月租", "20"), Arrays.asList(" 通话 ", "5"))));
		Map<String, String> base = result.get(TuxedoConst.BASE_RESULT_KEY).get(0);
		assertEquals("0", base.get(TuxedoConst.BILL_ERROR_NO_KEY));
		// Local network 554 must resolve to resource QRY_BILL-2, which the stub echoes back as the
		// service field.
		assertEquals("QRY_BILL-2", base.get("service"));
		assertEquals("13800000000", base.get("ACC_NBR"));
		List<Map<String, String>> list = result.get(TuxedoConst.MATRIX_LIST_KEY);
		assertEquals(2, list.size());
		assertEquals("{ITEM_NAME=月租, AMOUNT=20}", list.get(0).toString());
		// The padded " 通话 " is expected back trimmed, and comparing toString also fixes the column
		// order.
		assertEquals("{ITEM_NAME=通话, AMOUNT=5}", list.get(1).toString());
	}

	@Test
	public void errnoExtraColumnsAndUnknownLocalNet() {
		Map<String, Object> failing = request("551", Arrays.asList(Arrays.asList("a", "1")));
		// Sent as a base field, errno 5 comes after the stub's errno 0 and replaces it; a nonzero
		// errno is expected to leave out the matrix list.
		failing.put(TuxedoConst.BILL_ERROR_NO_KEY, "5");
		Map<String, List<Map<String, String>>> result = TuxedoClient.callService(failing);
		assertEquals("5", result.get(TuxedoConst.BASE_RESULT_KEY).get(0).get(TuxedoConst.BILL_ERROR_NO_KEY));
		assertFalse(result.containsKey(TuxedoConst.MATRIX_LIST_KEY));

		result = TuxedoClient.callService(request("552", Arrays.asList(Arrays.asList("a", "1", "x"), Arrays.asList("b", "2", "y"))));
		List<Map<String, String>> list = result.get(TuxedoConst.MATRIX_LIST_KEY);
		// The third column is expected under the field id MATRIX_ROW_FLDID_START + 2, a dash and
		// the row index: "-0" for the first row and "-1" for the second.
		assertEquals("x", list.get(0).get((TuxedoConst.MATRIX_ROW_FLDID_START + 2) + "-0"));
		assertEquals("y", list.get(1).get((TuxedoConst.MATRIX_ROW_FLDID_START + 2) + "-1"));

		try {
			// Local network 999 is expected to fail with a NullPointerException whose message asks
			// for LATN_ID_KEY.
			TuxedoClient.callService(request("999", null));
			fail("a local network that no area holds");
		} catch (NullPointerException expected) {
			assertEquals("请输入key为TuxedoConst.LATN_ID_KEY的本地网ID!", expected.getMessage());
		}
	}
}
