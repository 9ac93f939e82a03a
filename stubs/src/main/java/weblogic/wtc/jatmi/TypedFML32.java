/*
 * Stand-in for WebLogic WTC's FML32 buffer (WebLogic is the host program and isn't here): keeps
 * field values by field id and occurrence.
 */
package weblogic.wtc.jatmi;

import java.util.HashMap;
import java.util.Map;

public class TypedFML32 implements TypedBuffer {

	private final Map<String, Object> fields = new HashMap<String, Object>();

	public Object Fget(int fldid, int occurrence) throws Ferror {
		String key = fldid + "/" + occurrence;
		if (!fields.containsKey(key)) {
			throw new Ferror("FNOTPRES: field " + fldid + " occurrence " + occurrence);
		}
		return fields.get(key);
	}

	/**
	 * Any value is kept without checking it against the field's type, unlike WTC.
	 */
	public void Fchg(int fldid, int occurrence, Object value) throws Ferror {
		fields.put(fldid + "/" + occurrence, value);
	}
}
