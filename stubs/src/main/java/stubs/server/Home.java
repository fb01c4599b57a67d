// Part of the backend stand-in (see Backend): the home channels on the main endpoint.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Home {

	/** Each user's own channel list, as the app last sent it. */
	final Map<String, JSONArray> channels = new HashMap<String, JSONArray>();

	Home(final Backend backend) {
		backend.on("/main", "getMenu", params -> {
			JSONArray list = channels.get(params.get("user_id"));
			JSONObject json = Backend.ok();
			json.put("menu_list", list != null ? list : backend.seed.getJSONArray("menu_list"));
			return json;
		});
		backend.on("/main", "book_program", params -> {
			channels.put(params.get("user_id"), JSON.parseArray(params.get("book_program")));
			return Backend.ok();
		});
	}
}
