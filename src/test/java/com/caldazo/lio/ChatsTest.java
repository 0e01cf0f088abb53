package com.caldazo.lio;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.KeenContentProvider;
import com.caldazo.lio.models.MessagesContract;
import com.caldazo.lio.util.DateFormatter;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chats, conversations, blocking and the push receivers (issue 7), against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
	static final Uri MESSAGES = MessagesContract.CONTENT_URI, CONVERSATIONS = ConversationsContract.CONTENT_URI;
	static final ComponentName LAUNCHER = new ComponentName("launcher", "Launcher");
	static final int SOUND = Notification.DEFAULT_SOUND, VIBRATE = Notification.DEFAULT_VIBRATE, LIGHTS = Notification.DEFAULT_LIGHTS;

	private final Context context = RuntimeEnvironment.getApplication();
	private StubBackend backend;
	private ActivityController<HomeActivity> homeController;

	@After
	public void cleanUp() {
		if (backend != null) backend.stop();
		CurrentUser.getInstance();
		CurrentUser.reset();
		ParseUser.logOut();
		HomeActivity.unreadBadge = null;
		ChatsFragment.instance = null;
		MessagesActivity.conversationObjectId = null;
		HotOrNotFragment.pendingRatingsJson = null;
	}

	/** Sample data, u_me's locale and location (LoadingMapActivity sets them), Anna's and Bella's chats. */
	static String chatData() throws Exception {
		JSONObject data = new JSONObject(TestSupport.sampleData());
		data.getJSONArray("users").getJSONObject(0).put("locale", "en_US")
				.put("location", new JSONObject("{__type:'GeoPoint', latitude:37.7749, longitude:-122.4194}"));
		data.put("conversations", new JSONArray()
				.put(new JSONObject("{objectId:'c_anna', users:['u_me','u_anna'], matchedOn:'2026-03-07T12:00:00.000Z',"
						+ " lastUpdated:'2026-03-09T12:10:00.000Z', unreadFor:['u_me']}"))
				.put(new JSONObject("{objectId:'c_bella', users:['u_bella','u_me'], matchedOn:'2026-03-08T12:00:00.000Z',"
						+ " lastUpdated:'2026-03-08T13:00:00.000Z'}")));
		data.put("messages", new JSONArray("[{objectId:'m1', conversationId:'c_anna', user:'u_anna', body:'Hi Sam', createdAt:'2026-03-09T12:00:00.000Z'},"
				+ " {objectId:'m2', conversationId:'c_anna', user:'u_me', body:'Hi Anna', createdAt:'2026-03-09T12:04:59.000Z'},"
				+ " {objectId:'m3', conversationId:'c_anna', user:'u_anna', body:'Coffee?', createdAt:'2026-03-09T12:10:00.000Z'},"
				+ " {objectId:'b1', conversationId:'c_bella', user:'u_bella', body:'Hello from Bella', createdAt:'2026-03-08T13:00:00.000Z'}]"));
		return data.toString();
	}

	void signIn(String data) throws Exception {
		backend = StubBackend.start(data);
		final ParseUser[] signedIn = new ParseUser[1];
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), Robolectric.buildActivity(Activity.class).setup().get(), new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				signedIn[0] = user;
			}
		});
		TestSupport.waitFor("sign-in", () -> signedIn[0] != null);
	}

	/** HomeActivity as LoadingMapActivity starts it, once its chats are synced and `rows` rows show. */
	HomeActivity startHome(int rows) throws Exception {
		Intent intent = new Intent(context, HomeActivity.class).putExtra("initialUsers", new ArrayList<>());
		homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		HomeActivity home = homeController.get();
		ListView list = (ListView) home.findViewById(R.id.chats_listview);
		TestSupport.waitFor("chats", () -> list.getChildCount() == rows && synced(home));
		return home;
	}

	static boolean synced(HomeActivity home) {
		ConversationsSyncTask sync = home.chatsFragment.conversationsSyncTask;
		return sync != null && sync.getStatus() == AsyncTask.Status.FINISHED;
	}

	/** Taps a chats row and starts the MessagesActivity it asks for, once `messages` rows show. */
	MessagesActivity openChat(HomeActivity home, int row, int messages) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.chats_listview);
		list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), cls(started));
		MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, started).setup().get();
		ListView messageList = (ListView) chat.findViewById(R.id.messages_listview);
		TestSupport.waitFor("messages", () -> messageList.getChildCount() == messages);
		return chat;
	}

	Cursor query(Uri uri, String selection, String... args) {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
		cursor.moveToFirst();
		return cursor;
	}

	static String col(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	String conversation(String objectId, String column) {
		return col(query(CONVERSATIONS, "object_id=?", objectId), column);
	}

	static String cls(Intent intent) {
		return intent.getComponent().getClassName();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The platform menu of an activity's action bar (its items carry ABS's click handling). */
	static Menu menu(Object view) {
		if (view instanceof Activity) return menu(((Activity) view).getWindow().getDecorView());
		if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Menu menu = menu(((ViewGroup) view).getChildAt(i));
			if (menu != null) return menu;
		}
		return null;
	}

	/** A finger dragged right to left across the pager, then the frame that settles its scroll. */
	static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		int[] xs = {pager.getWidth() - 10, pager.getWidth() / 2, 10};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}

	/** The server's conversation or message whose `key` is `value`. */
	JSONObject server(String table, String key, String value) throws Exception {
		JSONArray all = new JSONObject(backend.dump()).getJSONArray(table);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) return all.getJSONObject(i);
		}
		return new JSONObject();
	}

	/** The local row of a sent message carries the server's objectId and createdAt. */
	boolean writtenBack(String body) throws Exception {
		Cursor local = query(MESSAGES, "body=?", body);
		JSONObject sent = server("messages", "body", body);
		return col(local, "object_id").equals(sent.optString("objectId")) && col(local, "created_at").equals(sent.optString("createdAt"));
	}

	// ---- 1. chats list

	@Test
	public void chatsListNewestFirstWithBadge() throws Exception {
		signIn(chatData());
		HomeActivity home = startHome(2);

		ListView list = (ListView) home.findViewById(R.id.chats_listview);
		View anna = list.getChildAt(0);
		assertEquals("Anna", text(anna, R.id.chat_name));
		assertEquals("Matched on 3/7", text(anna, R.id.chat_matched_on));
		assertTrue(shown(anna, R.id.imageview_unread_chat));
		ImageView picture = (ImageView) anna.findViewById(R.id.chat_profile_picture);
		assertEquals("http://graph.facebook.com/200001/picture?width=640&height=640", picture.getTag());
		TestSupport.waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		// any locale but en_US shows the day first
		ParseUser.getCurrentUser().put("locale", "de_DE");
		home.chatsFragment.adapter.notifyDataSetChanged();
		idle();
		assertEquals("Matched on 7/3", text(list.getChildAt(0), R.id.chat_matched_on));
		assertEquals("Bella", text(list.getChildAt(1), R.id.chat_name));
		assertFalse(shown(list.getChildAt(1), R.id.imageview_unread_chat));
		assertEquals(1, (int) HomeActivity.unreadBadge.getUnreadCount());
		// a second sync sets the badge again rather than counting the same chat twice
		ChatsFragment.instance.refresh();
		TestSupport.waitFor("second sync", () -> synced(home));
		assertEquals(1, (int) HomeActivity.unreadBadge.getUnreadCount());
		ImageButton chats = (ImageButton) home.getWindow().getDecorView().findViewById(R.id.menu_item_chats_button);
		TestSupport.waitFor("blue icon", () -> shadowOf(chats.getDrawable()).getCreatedFromResId() == R.drawable.chat_blue_button_selector);

		chats.performClick();
		assertTrue(menu(home).findItem(R.id.menu_back).isVisible());

		// a row URI takes a selection too; inserting a stored object_id again updates that row
		Uri annaRow = ContentUris.withAppendedId(CONVERSATIONS, Long.parseLong(conversation("c_anna", "_id")));
		assertEquals(1, context.getContentResolver().query(annaRow, null, "unread=?", new String[] {"1"}, null).getCount());
		assertEquals(0, context.getContentResolver().delete(annaRow, "unread=?", new String[] {"0"}));
		ContentValues noPicture = new ContentValues();
		noPicture.put("object_id", "c_anna");
		noPicture.putNull("other_user_profile_pic");
		assertEquals(0, TestSupport.cursorsLeftOpen("SELECT _id FROM conversations.*", () -> context.getContentResolver().insert(CONVERSATIONS, noPicture)));
		// and the row, now without a picture, still shows
		TestSupport.waitFor("row without picture", () -> list.getChildAt(0).findViewById(R.id.chat_profile_picture).getTag() == null);
	}

	// ---- 2. conversation

	@Test
	public void rowTapOpensChatMarksReadAndSends() throws Exception {
		signIn(chatData());
		HomeActivity home = startHome(2);
		swipeLeft(home.pager);
		assertTrue(menu(home).findItem(R.id.menu_back).isVisible());

		MessagesActivity chat = openChat(home, 0, 3);
		ListView list = (ListView) chat.findViewById(R.id.messages_listview);
		String[] bodies = {"Hi Sam", "Hi Anna", "Coffee?"};
		// a timestamp on the first message and after a gap of 5 minutes (not 4:59)
		String[] stamps = {"2026-03-09T12:00:00.000Z", null, "2026-03-09T12:10:00.000Z"};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			TextView body = (TextView) row.findViewById(R.id.message_message);
			assertEquals(bodies[i], body.getText().toString());
			int[] rules = ((RelativeLayout.LayoutParams) row.findViewById(R.id.message_container).getLayoutParams()).getRules();
			assertEquals(i == 1, rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
			assertEquals(i != 1, rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
			assertEquals(i == 1 ? R.drawable.chat_bubble_green : R.drawable.chat_bubble_white, shadowOf(body.getBackground()).getCreatedFromResId());
			String stamp = stamps[i] == null ? null : DateFormatter.format(KeenContentProvider.parseDate(stamps[i]), chat);
			assertEquals(stamp, shown(row, R.id.textview_message_timestamp) ? text(row, R.id.textview_message_timestamp) : null);
		}
		TestSupport.waitFor("read", () -> HomeActivity.unreadBadge.getUnreadCount() == 0);
		assertEquals("0", conversation("c_anna", "unread"));
		assertEquals(0, server("conversations", "objectId", "c_anna").getJSONArray("unreadFor").length());
		// the read check and the chats sync's per-chat lookups close their cursors
		assertEquals(0, TestSupport.cursorsLeftOpen("SELECT (unread|_id, created_at|object_id) FROM .*", () -> {
			new MarkConversationReadTask(chat).markConversationRead();
			return new ConversationsSyncTask(home.chatsFragment).loadConversations();
		}));

		long sentAt = System.currentTimeMillis() - 1000;
		EditText input = (EditText) chat.findViewById(R.id.messages_text);
		input.setText("  Still there? ");
		chat.findViewById(R.id.messages_submit).performClick();
		assertEquals(1, query(MESSAGES, "body=?", "Still there?").getCount());
		assertEquals("", input.getText().toString());
		TestSupport.waitFor("written back", () -> writtenBack("Still there?"));
		TestSupport.waitFor("stamped", () -> KeenContentProvider.parseDate(conversation("c_anna", "last_updated")).getTime() >= sentAt);
	}

	@Test
	public void perChatFetchBlankInputAndResend() throws Exception {
		String data = chatData();
		signIn(data);
		HomeActivity home = startHome(2);
		// Anna's newer messages don't hide Bella's older one: each chat fetches after its own newest
		openChat(home, 0, 3).finish();
		MessagesActivity chat = openChat(home, 1, 1);
		ListView list = (ListView) chat.findViewById(R.id.messages_listview);
		EditText input = (EditText) chat.findViewById(R.id.messages_text);
		input.setText("   ");
		chat.findViewById(R.id.messages_submit).performClick();
		assertEquals(1, query(MESSAGES, "conversation_object_id=?", "c_bella").getCount());
		assertEquals("   ", input.getText().toString());

		backend.stop();
		input.setText("Still there?");
		chat.findViewById(R.id.messages_submit).performClick();
		TestSupport.waitFor("failed", () -> list.getChildCount() == 2 && shown(list.getChildAt(1), R.id.message_failed));

		backend = StubBackend.start(data);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		TestSupport.waitFor("resent", () -> writtenBack("Still there?") && !shown(list.getChildAt(1), R.id.message_failed));
		// the stamped conversation moved to the top of the chats list
		TestSupport.waitFor("newest first", () -> text(((ListView) home.findViewById(R.id.chats_listview)).getChildAt(0), R.id.chat_name).equals("Bella"));
	}

	// ---- 3. block and view profile

	@Test
	public void blockOnlyAfterYesAndViewProfile() throws Exception {
		signIn(chatData());
		MessagesActivity chat = openChat(startHome(2), 0, 3);
		Menu menu = menu(chat);

		assertTrue(menu.performIdentifierAction(R.id.menu_view_profile, 0));
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals(ViewDetailsActivity.class.getName(), cls(details));
		assertEquals("u_anna", details.getStringExtra("get_user"));

		menu.performIdentifierAction(R.id.menu_block, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Block Anna?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(chat.isFinishing());
		assertEquals("0", conversation("c_anna", "blocked"));
		assertFalse(server("conversations", "objectId", "c_anna").has("blockedBy"));

		menu.performIdentifierAction(R.id.menu_block, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// just up to the click: the server's answer can't be in yet
		while (!chat.isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("1", conversation("c_anna", "blocked"));
		TestSupport.waitFor("deleted", () -> query(CONVERSATIONS, "object_id=?", "c_anna").getCount() == 0);
		assertEquals("u_me", server("conversations", "objectId", "c_anna").getString("blockedBy"));
	}

	// ---- chats list rules

	@Test
	public void noChatsShowsEmptyView() throws Exception {
		JSONObject data = new JSONObject(chatData());
		data.remove("conversations");
		signIn(data.toString());
		HomeActivity home = startHome(0);
		assertTrue(shown(home.getWindow().getDecorView(), R.id.no_matches));
	}

	// ---- 4. and 5. pushes, sent as Parse sends them

	static JSONObject messagePush(String id, String conversation, String from) throws Exception {
		return new JSONObject("{message_body:'Are you free?', message_created_at:'2026-03-10T09:00:00.000Z', notify:'Are you free?',"
				+ " user_name:'Bella', user_pic:''}").put("message_id", id).put("conversation_id", conversation).put("user_id", from);
	}

	void push(String action, JSONObject payload) {
		context.sendBroadcast(new Intent("com.caldazo.lio." + action).putExtra("com.parse.Data", payload.toString()));
		idle();
	}

	/** The device's task list: one task with this activity on top. */
	void running(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void messagePushStoredOnceUnreadUnlessOpenNotifiedInBackground() throws Exception {
		signIn(chatData());
		HomeActivity home = startHome(2);
		ListView chat = (ListView) openChat(home, 0, 3).findViewById(R.id.messages_listview);
		TestSupport.waitFor("read", () -> HomeActivity.unreadBadge.getUnreadCount() == 0);
		running(new ComponentName(context, MessagesActivity.class));
		push("NEW_MESSAGE", messagePush("p1", "c_bella", "u_bella"));
		push("NEW_MESSAGE", messagePush("p1", "c_bella", "u_bella"));
		Cursor stored = query(MESSAGES, "object_id=?", "p1");
		assertEquals(1, stored.getCount());
		assertEquals("Are you free? u_bella c_bella", col(stored, "body") + " " + col(stored, "user_object_id") + " " + col(stored, "conversation_object_id"));
		assertEquals("1", conversation("c_bella", "unread"));
		assertEquals(1, (int) HomeActivity.unreadBadge.getUnreadCount());
		// the open chat's own message shows there and leaves unread and badge alone
		push("NEW_MESSAGE", messagePush("p3", "c_anna", "u_anna"));
		assertEquals("0", conversation("c_anna", "unread"));
		assertEquals(1, (int) HomeActivity.unreadBadge.getUnreadCount());
		TestSupport.waitFor("shown", () -> chat.getChildCount() == 4);
		assertTrue(notifications().isEmpty());

		homeController.pause().stop();
		running(LAUNCHER);
		push("NEW_MESSAGE", messagePush("p2", "c_bella", "u_bella"));
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Are you free?", shadowOf(notification).getContentText().toString());
		assertEquals(SOUND | VIBRATE | LIGHTS, notification.defaults);
		Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(HomeActivity.class.getName(), cls(opens[0]));
		assertEquals(MessagesActivity.class.getName(), cls(opens[1]));
		assertEquals("c_bella", opens[1].getStringExtra("conversation_object_id"));
		assertEquals(Long.parseLong(conversation("c_bella", "_id")), opens[1].getLongExtra("conversation_id", -1));
		assertEquals("Bella", opens[1].getStringExtra("other_user_name"));
		TestSupport.waitFor("chats refreshed", () -> synced(home));
	}

	@Test
	public void unknownChatPushOpensWalkthroughWithPreferredDefaults() throws Exception {
		context.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putBoolean("sounds", false).commit();
		running(LAUNCHER);
		push("NEW_MESSAGE", messagePush("p4", "c_unknown", "u_bella"));
		assertEquals(1, query(MESSAGES, "object_id=?", "p4").getCount());
		assertEquals(0, query(CONVERSATIONS, null).getCount());
		Notification notification = notifications().get(0);
		assertEquals(VIBRATE | LIGHTS, notification.defaults);
		assertEquals(WalkthroughActivity.class.getName(), cls(shadowOf(notification.contentIntent).getSavedIntent()));
	}

	@Test
	public void conversationPushNotifiesAndLeavesPayload() throws Exception {
		context.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putBoolean("vibrate", false).commit();
		JSONObject payload = new JSONObject("{conversation_id:'c_chloe', other_user_id:'u_chloe', other_user_name:'Chloe',"
				+ " other_user_profile_pic:'', matched_on:'2026-03-10T09:00:00.000Z', notify:'You matched with Chloe'}");
		push("NEW_CONVERSATION", payload);
		Notification notification = notifications().get(0);
		assertEquals("You matched with Chloe", shadowOf(notification).getContentText().toString());
		assertEquals(SOUND | LIGHTS, notification.defaults);
		assertEquals(WalkthroughActivity.class.getName(), cls(shadowOf(notification.contentIntent).getSavedIntent()));
		assertEquals(payload.toString(), HotOrNotFragment.pendingRatingsJson.toString());
	}
}
