// Part of the backend stand-in (see Backend): the user service (action under "type") and the
// account service, whose requests carry their action inside "data", encrypted by the app's own
// CryptionUtil with the account key.
package stubs.server;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privelix.entertainmentassistant.util.CryptionUtil;

class Accounts {

	static final String KEY = "dance_key";

	/** The request's decrypted data, or an empty object when it has none. */
	static JSONObject data(Map<String, String> params) {
		String data = params.get("data");
		return data == null ? new JSONObject() : JSON.parseObject(CryptionUtil.getDecryptString(data, KEY));
	}

	Accounts(final Backend backend) {
	}
}
