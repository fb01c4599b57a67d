// Part of the backend stand-in (see Backend): one kind of stored record, kept in the shape the
// app reads (wire names), seeded from seed.json under the table's name.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Table {

	/** The field that holds each record's id. */
	public final String idKey;
	public final List<JSONObject> rows = new ArrayList<JSONObject>();
	private int lastId;

	Table(String idKey, JSONArray seed) {
		this.idKey = idKey;
		if (seed != null) {
			for (int i = 0; i < seed.size(); i++) {
				add(seed.getJSONObject(i));
			}
		}
	}

	/** Stores a record, giving it the next id when it has none. */
	public synchronized JSONObject add(JSONObject row) {
		if (row.getIntValue(idKey) == 0) {
			row.put(idKey, lastId + 1);
		}
		lastId = Math.max(lastId, row.getIntValue(idKey));
		rows.add(row);
		return row;
	}

	public synchronized JSONObject get(int id) {
		for (JSONObject row : rows) {
			if (row.getIntValue(idKey) == id) {
				return row;
			}
		}
		return null;
	}

	public synchronized List<JSONObject> where(Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (test.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized boolean remove(int id) {
		return rows.remove(get(id));
	}

	/**
	 * One page of a list into an answer: the list key holds the page's records (1-based index),
	 * with index, page_size (records per page) and total_size.
	 */
	public static JSONObject page(JSONObject answer, String listKey, List<JSONObject> all,
			String index, int size) {
		int page = index == null || index.isEmpty() ? 1 : Math.max(1, Integer.parseInt(index));
		int from = Math.min(all.size(), (page - 1) * size);
		answer.put(listKey, new JSONArray(new ArrayList<Object>(all.subList(from,
				Math.min(all.size(), from + size)))));
		answer.put("index", page);
		answer.put("page_size", size);
		answer.put("total_size", all.size());
		return answer;
	}
}
