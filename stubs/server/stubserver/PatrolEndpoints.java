/*
 * Part of the stand-in server (see StubServer): field patrol. Tables (data/patrol.json): tasks {id, destination,
 * person (name), members, createId, sn, createTime, status 新建/进行/结束, excuteId, startTime, endTime}, trackPoints
 * {taskId, x, y, sn, excuteId, TM}, signPoints {point_id, task_id, point_name, point_lat, point_lon, sign_time},
 * results {id, taskId, excuteId, sn, mediaType, x, y, description, path, TM} and files {path, data} (the uploaded
 * files, served back at /ydxc/data/<path>). A seeded row's "minutesAgo" gives its TM, which stands for its time.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

public final class PatrolEndpoints {

	private PatrolEndpoints() {
	}

	static void register() {
		// -103 the user's tasks (those they carry out or created); -990 (with seachType) a query by executor, status
		// and a time range on the creation time (seachType "0") or on the start time, for tasks not started yet the
		// creation time (seachType "1"). Newest first, paged; "1001" when nothing (more) matches.
		StubServer.on("/servlet/PatrolTaskSetvlet", r -> {
			JSONObject q = r.json();
			String user = q.getString("excuteId");
			String status = q.getString("status");
			String from = q.getString("startTm");
			String to = q.getString("endTm");
			boolean query = q.containsKey("seachType");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : tasks()) {
				if (!query) {
					if (user != null && (user.equals(t.getString("excuteId")) || user.equals(t.getString("createId")))) {
						rows.add(t);
					}
					continue;
				}
				String tm = "0".equals(q.getString("seachType")) || t.getString("startTime") == null
						? t.getString("createTime") : t.getString("startTime");
				if ((empty(user) || user.equals(t.getString("excuteId")))
						&& (empty(status) || status.equals(t.getString("status")))
						&& (empty(from) || tm.compareTo(from) >= 0) && (empty(to) || tm.compareTo(to) <= 0)) {
					rows.add(t);
				}
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.getString("createTime").compareTo(a.getString("createTime"));
				}
			});
			return rows.isEmpty() ? Reply.noMore() : StubServer.paged(rows, r);
		});
		// -910 the people a task can be given to.
		StubServer.on("/servlet/SearchUserServlet", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject u : StubServer.table("users")) {
				out.add(obj("userid", u.getString("userId"), "name", u.getString("realName"), "deptname",
						u.getString("deptName")));
			}
			return Reply.ok(out);
		});
		// -997 the task the user is carrying out, if any.
		StubServer.on("/servlet/PatrolTaskUserCheckServlet", r -> {
			String user = r.any("userid");
			for (JSONObject t : StubServer.where("tasks", "excuteId", user, "status", "进行")) {
				if (!empty(user)) {
					return raw("retCode", "0", "retDesc", "存在巡查任务", "taskId", t.getString("id"), "excuteName",
							userName(user), "destination", t.getString("destination"));
				}
			}
			return raw("retCode", "1", "retDesc", "没有巡查任务");
		});
		// -108 a new task; person is the responsible user's id, who carries it out.
		StubServer.on("/servlet/PatrolTaskAddServlet", r -> {
			JSONObject q = r.json();
			String person = userName(q.getString("person"));
			if (person == null || empty(q.getString("destination"))) {
				return raw("retCode", "1", "retDesc", "巡查任务保存失败!");
			}
			int id = 0;
			for (JSONObject t : StubServer.table("tasks")) {
				id = Math.max(id, t.getIntValue("id"));
			}
			StubServer.table("tasks").add(obj("id", String.valueOf(id + 1), "destination", q.getString("destination"),
					"person", person, "members", q.getString("members"), "createId", q.getString("createId"), "sn",
					q.getString("sn"), "createTime", now(), "status", "新建", "excuteId", q.getString("person")));
			return raw("retCode", "0", "retDesc", "巡查任务保存成功!");
		});
		// -106 start: a new task becomes 进行, carried out by the user, who may carry out one task at a time.
		StubServer.on("/servlet/PatrolTrackStartServlet", r -> {
			JSONObject t = task(r.json().getString("taskId"));
			String user = r.json().getString("excuteId");
			if (t == null || !"新建".equals(t.getString("status")) || userName(user) == null) {
				return raw("retCode", "1", "retDesc", "该巡查任务不能开启!");
			}
			if (!StubServer.where("tasks", "excuteId", user, "status", "进行").isEmpty()) {
				return raw("retCode", "1", "retDesc", "您有正在进行的巡查任务，请先结束!");
			}
			t.put("status", "进行");
			t.put("excuteId", user);
			t.put("startTime", now());
			return raw("retCode", "0", "retDesc", "巡查任务已开启!", "taskId", t.getString("id"), "excuteName",
					userName(user), "destination", t.getString("destination"));
		});
		// -104 end: only the user carrying out a running task ends it.
		StubServer.on("/servlet/PatrolTrackEndServlet", r -> {
			JSONObject t = task(r.json().getString("taskId"));
			if (t == null || !"进行".equals(t.getString("status"))
					|| !t.getString("excuteId").equals(r.json().getString("excuteId"))) {
				return raw("retCode", "1", "retDesc", "该巡查任务不能结束!");
			}
			t.put("status", "结束");
			t.put("endTime", now());
			return raw("retCode", "0", "retDesc", "巡查任务已结束!", "taskId", t.getString("id"));
		});
		// -207 delete: only a new task, only by its creator.
		StubServer.on("/servlet/PatrolTaskDeleteServlet", r -> {
			JSONObject t = task(r.json().getString("id"));
			if (t == null || !"新建".equals(t.getString("status"))
					|| !t.getString("createId").equals(r.json().getString("loginId"))) {
				return raw("retCode", "1", "retDesc", "删除失败");
			}
			StubServer.table("tasks").remove(t);
			return raw("retCode", "0", "retDesc", "删除成功");
		});
		// A position of a running task, reported every 15 s.
		StubServer.on("/servlet/PatrolTrackUploadServlet", r -> {
			JSONObject q = r.json();
			JSONObject t = task(q.getString("taskId"));
			if (t == null || !"进行".equals(t.getString("status"))) {
				return Reply.error("巡查任务未开启");
			}
			StubServer.table("trackPoints").add(obj("taskId", t.getString("id"), "x", q.getDouble("x"), "y",
					q.getDouble("y"), "sn", q.getString("sn"), "excuteId", q.getString("excuteId"), "TM", now()));
			return Reply.ok("");
		});
		// -908 a task's track, in the order received.
		StubServer.on("/servlet/PatrolTrackMediaSetvlet", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : StubServer.where("trackPoints", "taskId", r.json().getString("taskId"))) {
				out.add(obj("x", p.getDouble("x"), "y", p.getDouble("y")));
			}
			return Reply.ok(out);
		});
		// -909 the media reported for a task.
		StubServer.on("/servlet/PatrolResultMediaSetvlet", r -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			String id = r.json().getString("taskId");
			for (JSONObject m : empty(id) ? new ArrayList<JSONObject>() : StubServer.where("results", "taskId", id)) {
				out.add(obj("mediaType", m.getString("mediaType"), "x", m.getDouble("x"), "y", m.getDouble("y"), "path",
						m.getString("path"), "shootTime", m.getString("TM") + ".0", "description",
						m.getString("description")));
			}
			return Reply.ok(out);
		});
		// Sign-in points of a task: method=add (at most 3, else retCode "1002"), method=query.
		StubServer.on("/servlet/TaskSignServlet", r -> {
			String id = r.get("task_id");
			List<JSONObject> points = StubServer.where("signPoints", "task_id", id);
			if ("add".equals(r.get("method"))) {
				if (task(id) == null || empty(r.get("point_name"))) {
					return raw("retCode", "1", "retDesc", "签到失败");
				}
				if (points.size() >= 3) {
					return raw("retCode", "1002", "retDesc", "签到点不能超过3个");
				}
				int n = 0;
				for (JSONObject p : StubServer.table("signPoints")) {
					n = Math.max(n, p.getIntValue("point_id"));
				}
				StubServer.table("signPoints").add(obj("point_id", String.valueOf(n + 1), "task_id", id, "point_name",
						r.get("point_name"), "point_lat", Double.valueOf(r.get("point_lat")), "point_lon",
						Double.valueOf(r.get("point_lon")), "TM", now()));
				return raw("retCode", "0", "retDesc", "签到成功");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : points) {
				out.add(obj("point_id", p.getString("point_id"), "task_id", id, "point_name", p.getString("point_name"),
						"point_lat", p.getDouble("point_lat"), "point_lon", p.getDouble("point_lon"), "sign_time",
						p.getString("TM")));
			}
			return raw("retCode", "0", "retDesc", "成功", "data", out);
		});
		// A result or collected medium: the file part data_files and its fields, answered {retCode, retDesc}.
		StubServer.on("/servlet/PatrolTrackResultUploadServlet", r -> {
			String type = r.get("mediaType");
			if (!r.files.containsKey("data_files") || !"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
				return raw("retCode", "1", "retDesc", "上传文件不能为空!");
			}
			if (!empty(r.get("taskId")) && task(r.get("taskId")) == null) {
				return raw("retCode", "1", "retDesc", "巡查任务不存在!");
			}
			storeResult(r.params, r.fileNames.get("data_files"), r.files.get("data_files"));
			return raw("retCode", "0", "retDesc", "上报成功!");
		});
		// The uploaded files.
		StubServer.on("/data/", r -> {
			for (JSONObject f : StubServer.where("files", "path", r.path.substring("/ydxc/data/".length()))) {
				return Reply.bytes((byte[]) f.get("data"), contentType(f.getString("path")));
			}
			return null;
		});
	}

	/**
	 * Stores an uploaded file (kept under data/patrol/ with the lower-case extension of its name) and its result row
	 * from the fields x, y, taskId, sn, excuteId, mediaType, description; returns the row.
	 */
	public static JSONObject storeResult(Map<String, String> fields, String fileName, byte[] data) {
		int id = StubServer.table("results").size() + 1;
		String name = fileName == null ? "" : fileName;
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();
		String path = "patrol/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + id + ext;
		StubServer.table("files").add(obj("path", path, "data", data));
		JSONObject row = obj("id", String.valueOf(id), "taskId", fields.get("taskId"), "excuteId",
				fields.get("excuteId"), "sn", fields.get("sn"), "mediaType", fields.get("mediaType"), "x",
				number(fields.get("x")), "y", number(fields.get("y")), "description", fields.get("description"), "path",
				path, "fileName", fileName, "TM", now());
		StubServer.table("results").add(row);
		return row;
	}

	/** The tasks, each with its createTime (a seeded row's from its minutesAgo). */
	static List<JSONObject> tasks() {
		for (JSONObject t : StubServer.table("tasks")) {
			if (t.getString("createTime") == null) {
				t.put("createTime", t.getString("TM"));
			}
		}
		return StubServer.table("tasks");
	}

	static JSONObject task(String id) {
		tasks();
		List<JSONObject> rows = StubServer.where("tasks", "id", id);
		return empty(id) || rows.isEmpty() ? null : rows.get(0);
	}

	/** A user's real name, null for no such user. */
	static String userName(String userId) {
		List<JSONObject> rows = StubServer.where("users", "userId", userId);
		return empty(userId) || rows.isEmpty() ? null : rows.get(0).getString("realName");
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String[][] types = { { "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" },
				{ "bmp", "image/bmp" }, { "mp3", "audio/mpeg" }, { "wav", "audio/wav" }, { "amr", "audio/amr" },
				{ "3gp", "video/3gpp" }, { "mp4", "video/mp4" }, { "avi", "video/x-msvideo" } };
		for (String[] t : types) {
			if (t[0].equals(ext)) {
				return t[1];
			}
		}
		return "application/octet-stream";
	}

	private static Double number(String s) {
		return empty(s) ? Double.valueOf(0) : Double.valueOf(s);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return StubServer.time(System.currentTimeMillis());
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Reply raw(Object... kv) {
		return Reply.raw(obj(kv).toJSONString());
	}
}
