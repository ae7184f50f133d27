/*
 * Static helpers for User rows: each call opens the default FinalDb database for the given
 * context, then saves, lists, deletes, queries by the user column, or updates.
 */
package com.zenmelia.db;

import android.content.Context;

import com.zenmelia.lanyangdianzi.obj.User;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserDao {

	public static void saveUser(Context context, User user) {
		FinalDb db = FinalDb.create(context);
		db.save(user);
	}
	
	public static ArrayList<User> getAllUser(Context context) {
		FinalDb db = FinalDb.create(context);
		List<User> userList = db.findAll(User.class);
		return (ArrayList<User>) userList;
	}
	
	public static void deletUser(Context context, User user) {
		FinalDb db = FinalDb.create(context);
		db.delete(user);
		// Besides the given user, this also deletes every User row matching the fixed condition
		// name=test.
		db.deleteByWhere(User.class, "name=test");// 删除符合条件的数据
	}
	
	public static List<User> getuser(Context context,String name) {
		FinalDb db = FinalDb.create(context);
		// 转义双引号，防止拼接的条件被篡改
		String safeName = name == null ? null : name.replace("\"", "\"\"");
		// Example: name a"b becomes a""b, giving the condition user="a""b"; a null name is
		// concatenated as the text null.
		List<User> resultLis = db.findAllByWhere(User.class, " user=\"" +safeName+"\"");
		return resultLis;
	}
	
	public static void UpdateUser(Context context, User user) {
		FinalDb db = FinalDb.create(context);
		db.update(user);
	}
	
}
