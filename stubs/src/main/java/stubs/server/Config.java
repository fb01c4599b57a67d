// Part of the backend stand-in (see Backend): the configuration the app fetches at start.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

class Config {

	Config(final Backend backend) {
		backend.on("/config", "get_config", params -> {
			JSONObject json = Backend.ok();
			json.putAll(backend.seed.getJSONObject("config"));
			json.put("serverUrl", backend.base);
			json.put("pictrueUrl", backend.base + "/files");
			json.put("diskUrl", backend.base + "/files");
			json.put("accountUrl", backend.base + "/account/api");
			json.put("updateUrl", backend.base + "/files/update.apk");
			json.put("share_url", backend.base + "/share?");
			json.put("menu_list", backend.seed.getJSONArray("menu_list"));
			return json;
		});
	}
}
