/*
 * Lets the user pick up to PublicWay.num images from the device media store, shown in a grid.
 * onCreate copies Bimp.tempSelectBitmap into a working list, loads every image path with the
 * newest first, and wires up the buttons. Tapping a cell toggles that path in the working list and
 * refreshes the checkmarks and the count. Only the OK button copies the working list back into the
 * shared Bimp list and sets RESULT_OK. Every exit goes through finish, which trims Bimp.max to the
 * shared list's size.
 */
package com.zenmelia.images;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.R;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片(新的在前)，点一张选中、再点取消，最多选 PublicWay.num 张。
 * 点"完成"把选择写回 Bimp.tempSelectBitmap；返回或取消不改动已选图片。
 */
public class AlbumActivity extends Activity {
	/** 手机里全部图片的路径 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/** 本次的选择，初始为已选图片 */
	private ArrayList<ImageItem> selected;
	private AlbumGridAdapter gridAdapter;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		// This is a copy, so toggles leave the shared list untouched until OK is pressed.
		selected = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
		// Paths must be loaded before the adapter and the empty-text check read imagePaths.
		loadImages();

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(close);
		findViewById(R.id.cancel).setOnClickListener(close);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing and then adding replaces the contents in place, so the shared list
				// object stays the same for other holders.
				Bimp.tempSelectBitmap.clear();
				Bimp.tempSelectBitmap.addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});

		GridView grid = (GridView) findViewById(R.id.myGrid);
		gridAdapter = new AlbumGridAdapter(this);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index straight into imagePaths, because the adapter serves that
				// list in the same order.
				toggle(imagePaths.get(position));
			}
		});
		TextView emptyText = (TextView) findViewById(R.id.myText);
		emptyText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
		// okButton is assigned above, so the initial count label can be set here.
		showCount();
	}

	/** 查询媒体库中的图片 */
	private void loadImages() {
		// Only the file path column is read, sorted by date added in descending order; with no
		// selection filter, every indexed image is listed.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, which makes the empty-text view visible.
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				// Rows without a path are skipped, so every entry in imagePaths is non-null.
				if (path != null) {
					imagePaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Linear search by path that returns the position in selected, or -1; it runs for every grid
	 * cell drawn.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (path.equals(selected.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	/** 选中或取消一张；已选满时提示 */
	private void toggle(String path) {
		int index = indexOfSelected(path);
		if (index >= 0) {
			// Removing an image is always allowed, even when the limit has been reached.
			selected.remove(index);
		} else if (selected.size() >= PublicWay.num) {
			Toast.makeText(this, "最多只能选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// New items carry only the path; ImageItem decodes the thumbnail later, when it is
			// first asked for.
			ImageItem item = new ImageItem();
			item.imagePath = path;
			selected.add(item);
		}
		gridAdapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		okButton.setText("完成(" + selected.size() + "/" + PublicWay.num + ")");
	}

	/**
	 * 调用方的加载线程把 Bimp.max 追到已选张数，只会往上加；已选图片变少时这里把 max 降下来
	 */
	@Override
	public void finish() {
		// This runs on OK, back and cancel alike. For example, max 5 with 3 images now selected
		// drops max to 3, while a smaller max is left for the caller to raise.
		if (Bimp.max > Bimp.tempSelectBitmap.size()) {
			Bimp.max = Bimp.tempSelectBitmap.size();
		}
		super.finish();
	}

	private class AlbumGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		AlbumGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			// Views are looked up on every call because no holder is kept, and convertView may
			// come from any earlier position.
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			ImageView chosen = (ImageView) convertView.findViewById(R.id.choosedbt);
			String path = imagePaths.get(position);
			// The media store path is turned into a file URI for ImageLoader.
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// The checkmark is set on every bind, so recycled cells never keep a stale state.
			chosen.setVisibility(indexOfSelected(path) >= 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
