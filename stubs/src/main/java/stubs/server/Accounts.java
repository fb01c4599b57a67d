// Part of the backend stand-in (see Backend): the user service (action under "type") and the
// account service, whose requests carry their action inside "data", encrypted by the app's own
// CryptionUtil with the account key.
//
// Two stores, as the app sees two services: "accounts" (the account service: name, password,
// bound e-mail) and "users" (this app's roles: nickname, sex, ...). A role is made for an account
// by type new; the password of type login / type new is checked against the account, or against
// the role's own copy when the role has no account here. The account service answers "code"
// (1 = done), the user service "result" (0 = done).
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privelix.entertainmentassistant.util.CryptionUtil;

class Accounts {

	static final String KEY = "dance_key";
	/** Happy beans given for the first login of a day. */
	static final int DAILY_BEANS = 10;

	/** The request's decrypted data, or an empty object when it has none. */
	static JSONObject data(Map<String, String> params) {
		String data = params.get("data");
		return data == null ? new JSONObject() : JSON.parseObject(CryptionUtil.getDecryptString(data, KEY));
	}

	private final Table accounts;
	private final Table users;

	Accounts(final Backend backend) {
		accounts = backend.table("accounts", "account_id");
		users = backend.users();
		final Table resets = backend.table("password_resets", "reset_id");
		final Table sessions = backend.table("sessions", "session_id");

		backend.on("/account/api", "checkUsername", params -> account(params.get("username")) != null
				? code(0, "用户名已存在") : code(1, "用户名可用"));
		backend.on("/account/api", "register", params -> {
			String username = params.get("username");
			String password = data(params).getString("password");
			if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
				return code(0, "用户名或者密码不能为空");
			}
			if (account(username) != null) {
				return code(0, "该账号已被注册");
			}
			JSONObject account = new JSONObject(true);
			account.put("username", username);
			account.put("password", password);
			account.put("email", "");
			account.put("uuid", UUID.randomUUID().toString());
			account.put("sessionId", UUID.randomUUID().toString());
			account.put("create_time", now());
			accounts.add(account);
			JSONObject json = code(1, "注册成功");
			json.put("uuid", account.getString("uuid"));
			json.put("sessionId", account.getString("sessionId"));
			return json;
		});
		backend.on("/account/api", "bindEmail", params -> {
			JSONObject data = data(params);
			JSONObject account = account(params.get("username"));
			String email = data.getString("email");
			if (account == null) {
				return code(0, "账号不存在");
			}
			if (!account.getString("password").equals(data.getString("password"))) {
				return code(0, "密码错误");
			}
			if (!accounts.where(a -> a != account && email.equals(a.getString("email"))).isEmpty()) {
				return code(0, "该邮箱已被绑定");
			}
			account.put("email", email);
			return code(1, "绑定成功");
		});
		backend.on("/account/api", "forgetPassword", params -> {
			String email = data(params).getString("email");
			List<JSONObject> found = accounts.where(a -> a.getString("email").equals(email));
			if (found.isEmpty()) {
				return code(0, "该邮箱没有绑定账号");
			}
			// No mail leaves this machine: the reset is recorded.
			JSONObject reset = new JSONObject(true);
			reset.put("account_id", found.get(0).getIntValue("account_id"));
			reset.put("email", email);
			reset.put("create_time", now());
			resets.add(reset);
			return code(1, "重置密码的邮件已发送，请查收");
		});
		backend.on("/account/api", "changePassword", params -> {
			JSONObject data = data(params);
			JSONObject account = account(params.get("username"));
			String password = data.getString("newPassword");
			if (account == null) {
				return code(0, "账号不存在");
			}
			if (!account.getString("password").equals(data.getString("oldPassword"))) {
				return code(0, "原密码错误");
			}
			if (password == null || password.length() < 6 || password.length() > 32) {
				return code(0, "请输入6-32位的密码");
			}
			account.put("password", password);
			JSONObject role = role(account.getString("username"));
			if (role != null) {
				role.put("password", password);
			}
			return code(1, "密码修改成功");
		});

		backend.on("/user", "Role", params -> role(params.get("username")) != null ? Backend.ok()
				: Backend.fail("该账号还没有创建角色"));
		backend.on("/user", "login", params -> {
			JSONObject role = role(params.get("username"));
			if (role == null) {
				JSONObject json = Backend.fail("该账号还没有创建角色");
				json.put("result", 2);
				return json;
			}
			if (!password(role).equals(params.get("password"))) {
				return Backend.fail("密码错误");
			}
			int id = role.getIntValue("user_id");
			String now = now();
			boolean first = sessions.where(s -> s.getIntValue("user_id") == id
					&& s.getString("login_time").startsWith(now.substring(0, 10))).isEmpty();
			JSONObject session = new JSONObject(true);
			session.put("user_id", id);
			session.put("login_time", now);
			session.put("logout_time", "");
			sessions.add(session);
			JSONObject json = Backend.ok();
			if (first) {
				role.put("happy_beans", role.getIntValue("happy_beans") + DAILY_BEANS);
				json.put("tip_message", "每日首次登录，奖励" + DAILY_BEANS + "欢乐豆");
			}
			for (Map.Entry<String, Object> field : role.entrySet()) {
				if (!field.getKey().equals("password")) {
					json.put(field.getKey(), field.getValue());
				}
			}
			json.put("message", "登录成功");
			return json;
		});
		backend.on("/user", "new", params -> {
			String username = params.get("username");
			String name = params.get("name");
			JSONObject account = account(username);
			String refused = account == null ? "账号不存在"
					: !account.getString("password").equals(params.get("password")) ? "密码错误"
					: role(username) != null ? "该账号已经创建了角色"
					: name == null || name.trim().isEmpty() ? "昵称不能为空"
					: !users.where(u -> name.equals(u.getString("nickname"))).isEmpty() ? "昵称已被使用" : null;
			if (refused != null) {
				// The role screen reads a refusal from errorMessage.
				JSONObject json = Backend.fail(refused);
				json.put("errorMessage", refused);
				return json;
			}
			JSONObject role = new JSONObject(true);
			role.put("username", username);
			role.put("password", account.getString("password"));
			role.put("nickname", name);
			role.put("icon", params.get("icon") == null ? "" : params.get("icon"));
			role.put("sex", Integer.parseInt(params.get("sex")));
			role.put("signature", "");
			role.put("phone", params.get("phone") == null ? "" : params.get("phone"));
			role.put("email", account.getString("email"));
			role.put("birthdate", "");
			role.put("occupation", "");
			role.put("interest", "");
			role.put("constellation", "");
			role.put("city", "");
			role.put("longitude", "0");
			role.put("latitude", "0");
			role.put("level_num", 1);
			role.put("tu_level", "舞林新人");
			role.put("total_score", 0);
			role.put("next_score", 100);
			role.put("score", 0);
			role.put("happy_beans", 0);
			users.add(role);
			JSONObject json = Backend.ok();
			json.put("user_id", role.getIntValue("user_id"));
			json.put("message", "角色创建成功");
			json.put("errorMessage", "");
			return json;
		});
		backend.on("/user", "logout", params -> {
			int id = Integer.parseInt(params.get("user_id"));
			if (users.get(id) == null) {
				return Backend.fail("用户不存在");
			}
			for (JSONObject session : sessions.where(s -> s.getIntValue("user_id") == id
					&& s.getString("logout_time").isEmpty())) {
				session.put("logout_time", now());
			}
			JSONObject json = Backend.ok();
			json.put("message", "已退出登录");
			return json;
		});
	}

	/** The account of this name on the account service, or null. */
	private JSONObject account(String username) {
		List<JSONObject> found = accounts.where(a -> a.getString("username").equals(username));
		return found.isEmpty() ? null : found.get(0);
	}

	/** This app's role of the account of this name, or null. */
	private JSONObject role(String username) {
		List<JSONObject> found = users.where(u -> username != null && username.equals(u.getString("username")));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The password a login of this role is checked against. */
	private String password(JSONObject role) {
		JSONObject account = account(role.getString("username"));
		return account != null ? account.getString("password") : role.getString("password");
	}

	private static JSONObject code(int code, String message) {
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("message", message);
		return json;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
