/*
 * Tests the patrol task list and the screens around it under Robolectric. Covered here: adding a
 * task through the person chooser, querying by status and person, paging, starting and ending
 * patrols through RouteReportedService, deleting, and adding sign-in points. Before each test,
 * setUp resets the stub server and logs user "1" in. The static helpers open the list, read its
 * rows as lists of visible texts, tap a row's button by place name, confirm the newest dialog,
 * pick from the newest drop-down and read stub task rows. MovingPatrolDetailActivityTest reuses
 * these helpers. Rows and stub tables change asynchronously, so the tests poll with until after
 * each action.
 */
package com.meldevo.mtmews.county.activity;

import static com.meldevo.mtmews.county.TestSupport.texts;
import static com.meldevo.mtmews.county.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.meldevo.mtmews.county.R;
import com.meldevo.mtmews.county.TestSupport;
import com.meldevo.mtmews.county.service.RouteReportedService;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovingPatrolActivityTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from the same seeded tables, and user "1" is the creator and executor
		// that the assertions refer to.
		TestSupport.server();
		TestSupport.loggedIn("1");
	}

	/** The task list as the home tile opens it, once its rows have arrived. */
	static MovingPatrolActivity open() throws Exception {
		// This builds the list directly rather than through the home tile. Rows arrive after a
		// server call, so the method returns only once at least one is shown.
		final MovingPatrolActivity screen = Robolectric.buildActivity(MovingPatrolActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MovingPatrolActivity.class)).setup().get();
		until(() -> !rows(screen).isEmpty());
		return screen;
	}

	/** The rows the task list shows, each as its visible texts. */
	static List<List<String>> rows(MovingPatrolActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.moving_patrol_list);
		ListAdapter adapter = list.getAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		// Header and footer views are skipped so that index 0 of the result is the first task.
		// Passing a null convertView builds a fresh row, so the texts reflect the adapter's
		// current data. An empty list yields an empty result.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** Taps a button of the row of the given place. */
	static void tap(MovingPatrolActivity screen, String place, int button) {
		ListView list = (ListView) screen.findViewById(R.id.moving_patrol_list);
		// The click goes to the first matching row, built fresh from the adapter rather than taken
		// from the list's own child views. If no row contains the place, an AssertionError is
		// thrown.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(place)) {
				row.findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + place);
	}

	static void confirm() {
		// Presses the positive button of whichever alert dialog was shown last, after any action
		// that asks for confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Picks an entry of the drop-down list shown last. */
	static void pick(int index) {
		// The popup is the last one shown anywhere in the application. Its list is the drop-down,
		// and index counts its entries from 0.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_low_water_list);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
	}

	static JSONObject task(String id) {
		List<JSONObject> rows = StubServer.where("tasks", "id", id);
		// Returns null when the id has no row, which is how the tests check that a task was
		// deleted. Tests also write fields into the returned row before opening a screen to set up
		// a case.
		return rows.isEmpty() ? null : rows.get(0);
	}

	static String created(String id) {
		// Takes the part of TM before the first space, so a value of "yyyy-MM-dd HH:mm:ss" gives
		// the label followed by "yyyy-MM-dd". This throws NullPointerException if the task has no
		// row.
		return "建站时间：" + task(id).getString("TM").split(" ")[0];
	}

	/** The tracking service as the system would create it on a bind, handed to whoever binds it. */
	static ServiceController<RouteReportedService> service() {
		ServiceController<RouteReportedService> service = Robolectric.buildService(RouteReportedService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		// Registering the service's binder under its component name makes any bindService from the
		// screen connect to this instance. The returned controller then lets the test start or
		// destroy that same service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RouteReportedService.class),
				service.get().onBind(null));
		return service;
	}

	@Test
	public void listsTheUsersTasksAndResumesTheRunningOne() throws Exception {
		// The list is opened from the home tile, so its intent is the one the app itself builds.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.patrol_layout).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		final MovingPatrolActivity screen = Robolectric.buildActivity(MovingPatrolActivity.class, opened).setup().get();
		until(() -> rows(screen).size() == 4);
		// The expected order is not-yet-patrolled tasks 3 and 4, then the running task 2, then the
		// ended task 1. Each state shows its own buttons: start and delete, then end, report and
		// sign-in, then only details.
		assertEquals(Arrays.asList(
				Arrays.asList("西河桥涵", "未巡查", "负责人：张三", created("3"), "开始巡查", "删除", "详情 >"),
				Arrays.asList("石桥沟山洪沟道", "未巡查", "负责人：李四", created("4"), "开始巡查", "删除", "详情 >"),
				Arrays.asList("东山水库大坝", "巡查中", "负责人：张三", created("2"), "结束巡查", "结果上报", "签到", "详情 >"),
				Arrays.asList("清溪河城关段堤防", "已巡查", "负责人：张三", created("1"), "详情 >")), rows(screen));
		// -997: the user's running task 2 is tracked again.
		Intent service = shadowOf(screen).getNextStartedService(); // after the home screen's own FloatService
		// At most one other service is started before the tracking one, so if the first is not
		// RouteReportedService the next one is taken.
		service = RouteReportedService.class.getName().equals(service.getComponent().getClassName()) ? service
				: shadowOf(screen).getNextStartedService();
		assertEquals(RouteReportedService.class.getName(), service.getComponent().getClassName());
		// The resumed service gets the running task's id and its place, which the service shows
		// while tracking.
		assertEquals("2", service.getStringExtra("taskId"));
		assertEquals("东山水库大坝", service.getStringExtra("address"));
	}

	@Test
	public void addsATaskWithItsPersonAndMembers() throws Exception {
		MovingPatrolActivity screen = open();
		// The first entry of the header menu opens the add screen.
		screen.findViewById(R.id.ImageView_head_right_center).performClick();
		pick(0);
		Intent addIntent = shadowOf(screen).getNextStartedActivity();
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, addIntent).setup().get();

		add.findViewById(R.id.RelativeLayout_moving_fuzeren).performClick();
		Intent single = shadowOf(add).getNextStartedActivity();
		MovingChoosePersonActivity chooser = Robolectric.buildActivity(MovingChoosePersonActivity.class, single).setup().get();
		chooser.findViewById(R.id.TextView_head_right_center).performClick();
		// Pressing confirm with nobody picked gives the toast and keeps the chooser open.
		assertEquals("请选择一个用户", ShadowToast.getTextOfLatestToast()); // nobody picked yet: no first person
		assertFalse(chooser.isFinishing());
		ListView people = (ListView) chooser.findViewById(R.id.moving_patrol_person_list);
		// In the single-choice chooser an item click picks the person at index 1.
		people.performItemClick(people.getAdapter().getView(1, null, people), 1, 0);
		chooser.findViewById(R.id.TextView_head_right_center).performClick();
		// The chooser's result is passed back to the add screen the way the system would deliver
		// it on finish.
		shadowOf(add).receiveResult(single, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		add.findViewById(R.id.RelativeLayout_moving_xiangguan).performClick();
		Intent multi = shadowOf(add).getNextStartedActivity();
		// This is a copy of the multi-choice intent with its "list" extra set to null. It checks
		// that such a chooser starts with nothing ticked and refuses to confirm.
		Intent noList = new Intent(multi).putExtra("list", (java.io.Serializable) null);
		MovingChoosePersonActivity empty = Robolectric.buildActivity(MovingChoosePersonActivity.class, noList).setup().get();
		empty.findViewById(R.id.TextView_head_right_center).performClick();
		assertEquals("请选择一个用户", ShadowToast.getTextOfLatestToast()); // no list: not an earlier screen's ticks
		chooser = Robolectric.buildActivity(MovingChoosePersonActivity.class, multi).setup().get();
		people = (ListView) chooser.findViewById(R.id.moving_patrol_person_list);
		((CheckBox) people.getAdapter().getView(2, null, people).findViewById(R.id.RadioButton_person)).setChecked(true);
		chooser.findViewById(R.id.TextView_head_right_center).performClick();
		shadowOf(add).receiveResult(multi, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("李四", ((TextView) add.findViewById(R.id.TextView_moving_fuzeren)).getText().toString());
		assertEquals("王五", ((TextView) add.findViewById(R.id.TextView_moving_xiangguan)).getText().toString());

		((EditText) add.findViewById(R.id.bourn_ed)).setText("城关中学后山");
		add.findViewById(R.id.add_task_submit).performClick();
		until(add::isFinishing);
		// The new task gets id "6", after the five seeded tasks. excuteId is the id of the person
		// in charge picked above, and createId is the logged-in user's id.
		JSONObject stored = task("6");
		assertEquals("李四", stored.getString("person"));
		assertEquals("王五", stored.getString("members"));
		assertEquals("2", stored.getString("excuteId"));
		assertEquals("1", stored.getString("createId"));
		assertEquals("新建", stored.getString("status"));
		// The result carries no data. The list reloads when it returns, and the new task shows as
		// the first row.
		shadowOf(screen).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		until(() -> rows(screen).size() == 5);
		assertEquals(Arrays.asList("城关中学后山", "未巡查", "负责人：李四"), rows(screen).get(0).subList(0, 3));
	}

	/** The query screen opened from the task list's menu, with 王五 picked as the person in charge. */
	private static MovingPatrolQueryActivity queryOfWangwu(MovingPatrolActivity screen) {
		screen.findViewById(R.id.ImageView_head_right_center).performClick();
		// The second menu entry opens the query screen. Inside it, the person field's drop-down is
		// opened and index 2 is picked.
		pick(1);
		MovingPatrolQueryActivity query = Robolectric.buildActivity(MovingPatrolQueryActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		query.findViewById(R.id.RelativeLayout_moving_fuzeren).performClick();
		pick(2); // 王五
		return query;
	}

	/** Sends the query and hands its answer back to the task list, as the system does. */
	private static void send(MovingPatrolActivity screen, MovingPatrolQueryActivity query) {
		query.findViewById(R.id.Moving_Patrol_query).performClick();
		// The query screen's own start intent is passed as the request, so the list receives the
		// result as an answer to the query it started.
		shadowOf(screen).receiveResult(query.getIntent(), shadowOf(query).getResultCode(),
				shadowOf(query).getResultIntent());
	}

	@Test
	public void queriesTasksByStatusAndPerson() throws Exception {
		MovingPatrolActivity screen = open();
		MovingPatrolQueryActivity query = queryOfWangwu(screen);
		query.findViewById(R.id.RelativeLayout_moving_query_status).performClick();
		pick(3); // 已结束
		// Up to yesterday, which takes in a task made late that day.
		Calendar yesterday = Calendar.getInstance();
		// The end date is set to yesterday through the date handler, just as the date picker would
		// deliver it.
		yesterday.add(Calendar.DATE, -1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		task("5").put("createTime", day + " 23:59:30");
		Bundle picked = new Bundle();
		picked.putString("sYear", "" + yesterday.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so January is 0. The 1 is added to send the month as the
		// picker shows it.
		picked.putString("sMonth", "" + (yesterday.get(Calendar.MONTH) + 1));
		picked.putString("sDay", "" + yesterday.get(Calendar.DAY_OF_MONTH));
		Message end = query.dateHandler.obtainMessage(2);
		end.setData(picked);
		// Calling handleMessage directly applies the end date at once, without waiting for the
		// looper.
		query.dateHandler.handleMessage(end);
		send(screen, query);
		until(() -> rows(screen).size() == 1);
		assertEquals(Arrays.asList("河口镇地灾点", "已巡查", "负责人：王五", "建站时间：" + day, "详情 >"),
				rows(screen).get(0));
	}

	@Test
	public void changesAfterLoadingMoreShowEachTaskOnce() throws Exception {
		MovingPatrolActivity screen = open();
		// The seeded tasks fit on the first page, so loading more only gives the "no data" toast.
		screen.onLoadMore(); // nothing beyond the first page
		until(() -> "没数据····".equals(ShadowToast.getTextOfLatestToast()));
		List<List<String>> before = rows(screen);
		// On a not-yet-patrolled row, the result_reported button is the delete button.
		tap(screen, "西河桥涵", R.id.result_reported);
		confirm();
		until(() -> task("3") == null && !rows(screen).equals(before));
		// After task 3 is deleted, the other three rows remain in their earlier order.
		assertEquals(before.subList(1, 4), rows(screen));

		// The toast is cleared so that the next wait sees the second load-more's toast, not the
		// first one.
		ShadowToast.reset();
		screen.onLoadMore();
		until(() -> "没数据····".equals(ShadowToast.getTextOfLatestToast()));
		MovingPatrolQueryActivity query = queryOfWangwu(screen);
		send(screen, query);
		// The query answer replaces the list. Task 5 must show exactly once, not added to the rows
		// that paging had loaded.
		until(() -> rows(screen).size() != 3);
		assertEquals(Arrays.asList(Arrays.asList("河口镇地灾点", "已巡查", "负责人：王五", created("5"), "详情 >")),
				rows(screen));
	}

	@Test
	public void startingAPatrolReportsTheTrack() throws Exception {
		// Task 2 is marked ended, so opening the list resumes no running task. The only service
		// this test starts is the one the patrol start produces.
		task("2").put("status", "结束");
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is set up so the service has a location to report. It is stored below as x =
		// longitude 103.79 and y = latitude 29.43.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.43);
		fix.setLongitude(103.79);
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The service is registered before the list opens, so any bind from the screen reaches
		// this instance.
		ServiceController<RouteReportedService> service = service();
		MovingPatrolActivity screen = open();

		// On a not-yet-patrolled row, moving_patrol_state starts the patrol.
		tap(screen, "西河桥涵", R.id.moving_patrol_state);
		confirm();
		until(() -> "进行".equals(task("3").getString("status")) && rows(screen).get(0).contains("巡查中"));
		assertEquals("1", task("3").getString("excuteId"));
		Intent started = shadowOf(screen).getNextStartedService();
		// The intent the screen started is handed to the service by hand, as the system would
		// deliver it.
		service.withIntent(started).startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("正在巡查---> 西河桥涵",
				shadowOf(shadowOf(notifications).getNotification(100)).getContentTitle().toString());
		assertEquals("任务开启成功正在上报数据!", ShadowToast.getTextOfLatestToast());

		// Main-looper time is moved forward 16 seconds so the report cycle gets a chance to send a
		// point. The test then waits for the stub's table to receive it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		until(() -> !StubServer.where("trackPoints", "taskId", "3").isEmpty());
		JSONObject point = StubServer.where("trackPoints", "taskId", "3").get(0);
		assertEquals(103.79, point.getDoubleValue("x"), 1e-9);
		assertEquals(29.43, point.getDoubleValue("y"), 1e-9);
		assertEquals("1", point.getString("excuteId"));
	}

	@Test
	public void endingAPatrolThroughAServiceOnlyBound() throws Exception {
		// The service counts as running (e.g. the screen was reopened), so -997 does not bind it; ending binds a
		// service that was never started.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), RouteReportedService.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		ServiceController<RouteReportedService> service = service();
		MovingPatrolActivity screen = open();

		tap(screen, "东山水库大坝", R.id.moving_patrol_state);
		confirm();
		// Index 2 is the running task's row in the list's order, which switches to the ended
		// state.
		until(() -> "结束".equals(task("2").getString("status")) && rows(screen).get(2).contains("已巡查"));
		assertEquals("巡查任务已结束!", ShadowToast.getTextOfLatestToast());
		// The screen is finished before the service is destroyed, so the binding is released
		// first.
		screen.finish();
		service.destroy();
	}

	@Test
	public void aStoppedServiceHoldsNoWakeLockAndEndsItsReportThread() throws Exception {
		ServiceController<RouteReportedService> service = Robolectric.buildService(RouteReportedService.class).create();
		// The report thread is read through reflection from the private field right after create,
		// so the test can check later that it ends.
		Field thread = RouteReportedService.class.getDeclaredField("trackThread");
		thread.setAccessible(true);
		Thread reporter = (Thread) thread.get(service.get());
		// Started again as the task list does each time it shows the running task.
		Intent start = new Intent().putExtra("taskId", "2").putExtra("address", "东山水库大坝").putExtra("member", "张三");
		// The same start intent is delivered twice, with start ids 1 and 2. The lock taken on the
		// first start is kept so the test can check it is released, not only the latest one.
		service.withIntent(start).startCommand(0, 1);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		service.withIntent(start).startCommand(0, 2);
		service.destroy();
		assertFalse(first.isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Waits at most 5 seconds for the thread to stop, then checks that it did.
		reporter.join(5000);
		assertFalse(reporter.isAlive());
	}

	@Test
	public void deletesOnlyTasksTheUserCreated() throws Exception {
		// Task 4 is set as created by user "2" but executed by user "1", so the logged-in user can
		// see the task but did not create it.
		task("4").put("createId", "2");
		task("4").put("excuteId", "1");
		MovingPatrolActivity screen = open();
		tap(screen, "石桥沟山洪沟道", R.id.result_reported);
		confirm();
		// The refusal leaves task 4 in the stub table.
		until(() -> "该任务不是您创建的无法删除!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(task("4") != null);

		tap(screen, "西河桥涵", R.id.result_reported);
		confirm();
		// Task 3 was created by user "1", so it is deleted and three rows remain, with task 4 now
		// first.
		until(() -> rows(screen).size() == 3);
		assertNull(task("3"));
		assertEquals("石桥沟山洪沟道", rows(screen).get(0).get(0));
	}

	@Test
	public void deletingTheLastTaskEmptiesTheList() throws Exception {
		// Only task 3 is left, so deleting it leaves nothing to list.
		StubServer.table("tasks").removeIf(t -> !"3".equals(t.getString("id")));
		MovingPatrolActivity screen = open();
		tap(screen, "西河桥涵", R.id.result_reported);
		confirm();
		// Once the only row is deleted, the reload finds no data and shows the toast, and the rows
		// helper returns an empty list.
		until(() -> "没数据····".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Collections.emptyList(), rows(screen));
	}

	@Test
	public void addsAtMostThreeSignInPoints() throws Exception {
		MovingPatrolActivity screen = open();
		tap(screen, "东山水库大坝", R.id.moving_patrol_sign);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("大坝左岸");
		confirm();
		until(() -> "签到点添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("大坝左岸", StubServer.where("signPoints", "task_id", "2").get(0).getString("point_name"));

		// Two more points are added to task 2 directly in the stub table, making three in total
		// with the one just added.
		StubServer.table("signPoints").add(JSONObject.parseObject(
				"{\"point_id\":\"9\",\"task_id\":\"2\",\"point_name\":\"溢洪道\",\"point_lat\":29.4,\"point_lon\":103.8}"));
		StubServer.table("signPoints").add(JSONObject.parseObject(
				"{\"point_id\":\"10\",\"task_id\":\"2\",\"point_name\":\"放水洞\",\"point_lat\":29.4,\"point_lon\":103.8}"));
		tap(screen, "东山水库大坝", R.id.moving_patrol_sign);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("坝后");
		confirm();
		// Adding a fourth point is refused with a toast, and the stored count stays at 3.
		until(() -> "签到点不能超过3个".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, StubServer.where("signPoints", "task_id", "2").size());
	}
}
