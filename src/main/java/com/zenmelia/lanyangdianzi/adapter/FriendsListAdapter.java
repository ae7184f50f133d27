/*
 * Adapter for a letter-grouped friend list that also acts as a SectionIndexer. Rows show a letter
 * header only where a group starts, which assumes mList is sorted by letter. getSections and
 * getPositionForSection derive the groups from the same letters. Head images load through
 * ImageLoader with the base class options, whose constructor receives ic_launcher.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.FriendObj;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A header shows on the first row and wherever the letter differs from the previous row's;
		// letters A, A, B give headers on rows 0 and 2.
		FriendObj friend = mList.get(position);
		// 修改viewHolder
		if (position == 0) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			if (friend.getLetter().equals(lastCatalog)) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}

		viewHolder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(), viewHolder.iv_head, options);
		return view;
	}

	@Override
	public Object[] getSections() {
		// Collects each letter where it first differs from the previous row, so A, A, B, C, C
		// gives [A, B, C]; an empty list returns null.
		String[] chars;
		if (getCount() == 0)
			chars = null;
		else {
			ArrayList<String> mIndexList = new ArrayList<String>();
			FriendObj obj = mList.get(0);
			mIndexList.add(obj.getLetter());
			int len = getCount();
			for (int i = 1; i < len; i++) {
				FriendObj obj1 = mList.get(i);
				if (!mList.get(i - 1).getLetter().equals(obj1.getLetter()))
					mIndexList.add(obj1.getLetter());
			}
			int charLen = mIndexList.size();
			chars = new String[charLen];
			for (int i = 0; i < charLen; i++)
				chars[i] = mIndexList.get(i);
		}
		return chars;
	}

	@Override
	public int getPositionForSection(int section) {
		// section is compared as a character code, not as an index into getSections: '#' maps to
		// row 0, otherwise the first row whose letter starts with that character wins ('B' with A,
		// A, B gives 2), and -1 means none.
		if (section == '#')
			return 0;
		for (int i = 0; i < getCount(); i++) {
			String str = mList.get(i).getLetter();
			if (!TextUtils.isEmpty(str) && str.charAt(0) == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Reports section 0 for every position.
		return 0;
	}

	private class ViewHolder {
		TextView tv_letter;
		ImageView iv_head;
		TextView tv_name;
	}
}
