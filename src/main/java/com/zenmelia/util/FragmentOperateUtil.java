/*
 * Static helpers over a support FragmentManager: look up a fragment by tag, pop the back stack to
 * a tag, and build a fragment by reflection and swap it into a container. The tag given to
 * replaceFragment names both the fragment and its back-stack entry, so the other two helpers can
 * find what it added.
 */
package com.zenmelia.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment的查找、出栈和替换
 */
public class FragmentOperateUtil {

	public static boolean isExistFragment(FragmentManager fm, String tag) {
		return fm.findFragmentByTag(tag) != null;
	}

	public static void popFragmentBackStack(FragmentManager fm, String tag, int flags) {
		fm.popBackStack(tag, flags);
	}

	public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> clzz,
			int containerId, String tag, Bundle args, boolean addToBackStack) {
		Fragment fragment;
		try {
			// Needs a public no-argument constructor; any failure there is rethrown unchecked.
			fragment = clzz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (args != null) {
			fragment.setArguments(args);
		}
		FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commit only schedules the transaction, so the returned fragment is not attached yet.
		ft.commit();
		return fragment;
	}
}
