/*
 * Robolectric tests, using AppRun's setup, for the UserDao store, pinyin conversion, the friend
 * comparator and list adapter, travel-time text and the category child adapter. Each test feeds
 * fixed inputs to app code and checks the exact output, so the expected strings here fix how those
 * helpers must behave.
 */
package com.zenmelia.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.FriendsListAdapter;
import com.zenmelia.lanyangdianzi.obj.FriendObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.CategoryChildListAdapter;
import com.zenmelia.util.PinYing;
import com.zenmelia.util.PinyinComparator;
import com.zenmelia.util.datetime.ComputingTimeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalStoreAndHelpersTest extends AppRun {

	/**
	 * A User with only its phone field set, enough for UserDao to store and look up.
	 */
	private static User member(String phone) {
		User user = new User();
		user.setUser(phone);
		return user;
	}

	@Test
	public void membersAreSavedListedUpdatedAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		UserDao.saveUser(context, member("13800000001"));
		UserDao.saveUser(context, member("13800000002"));
		List<User> all = UserDao.getAllUser(context);
		// Exactly two rows means the store starts empty for this test and lists rows in insertion
		// order.
		assertEquals(2, all.size());

		// Edits the second row and writes it back; the order check below shows the update replaces
		// that row instead of adding one.
		User second = all.get(1);
		second.setUser("13900000000");
		UserDao.UpdateUser(context, second);
		all = UserDao.getAllUser(context);
		assertEquals("13800000001", all.get(0).getUser());
		assertEquals("13900000000", all.get(1).getUser());
		// The lookup by phone finds the updated number exactly once.
		assertEquals(1, UserDao.getuser(context, "13900000000").size());

		UserDao.deletUser(context, all.get(0));
		all = UserDao.getAllUser(context);
		assertEquals(1, all.size());
		assertEquals("13900000000", all.get(0).getUser());
	}

	@Test
	public void pinyinGivesFullReadingsAndInitials() throws Exception {
		assertArrayEquals(new String[] {"hangzhou"}, PinYing.chineseToPinYinF("杭州"));
		assertArrayEquals(new String[] {"hz"}, PinYing.chineseToPinYinS("杭州"));
		// Text that isn't Chinese passes through unchanged.
		assertArrayEquals(new String[] {"a1"}, PinYing.chineseToPinYinF("a1"));
	}

	@Test
	public void friendsAreSortedAndSectionedByLetter() {
		ArrayList<FriendObj> friends = new Gson().fromJson(
				"[{letter:'L',name:'李'},{letter:'#',name:'1号'},{letter:'',name:'无'},"
						+ "{letter:'Z',name:'张'},{letter:'',name:'空'},{letter:'L',name:'刘'}]",
				new TypeToken<ArrayList<FriendObj>>() {
				}.getType());
		// Empty letters sort first, then A to Z, with '#' last. Collections.sort is stable, so
		// equal letters keep their input order and 李 stays before 刘.
		Collections.sort(friends, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (FriendObj friend : friends) {
			order.append(friend.getLetter()).append(',');
		}
		assertEquals(",,L,L,Z,#,", order.toString());
		// Two empty letters compare equal.
		assertEquals(0, new PinyinComparator().compare(friends.get(0), friends.get(1)));

		// Drops the two empty-letter rows, so the adapter sees L, L, Z, #.
		friends.subList(0, 2).clear();
		FriendsListAdapter adapter = new FriendsListAdapter(RuntimeEnvironment.getApplication(), friends);
		assertArrayEquals(new Object[] {"L", "Z", "#"}, adapter.getSections());
		// Section 'Z' begins at position 2, after the two L rows.
		assertEquals(2, adapter.getPositionForSection('Z'));
		View second = adapter.getView(1, null, null);
		// The second L row hides its letter header, because the row above already shows L.
		assertEquals(View.GONE, second.findViewById(R.id.tv_letter).getVisibility());
		assertEquals("刘", text(second, R.id.tv_name));
	}

	@Test
	public void travelTimeIsGivenInHoursAndMinutes() {
		// distance stores state that getTimeNumber reads, so the order of calls matters. 4050 m in
		// 54 minutes is 75 m a minute; 36000 m in 2 hours is 300 m a minute.
		ComputingTimeUtil.distance("4050", "wallk");
		assertEquals("约0小时54分钟到达", ComputingTimeUtil.getTimeNumber());
		ComputingTimeUtil.distance("36000", "car");
		assertEquals("约2小时0分钟到达", ComputingTimeUtil.getTimeNumber());
	}

	@Test
	public void categoryChildRowsShowTheirNames() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("name", "西湖区");
		items.add(item);
		View row = new CategoryChildListAdapter(RuntimeEnvironment.getApplication(), items, 1)
				.getView(0, null, null);
		assertEquals("西湖区", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// With only a name in the map, the has-child marker is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.haschild).getVisibility());
	}
}
