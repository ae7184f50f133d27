/*
 * Binds a list of HomeListObj shop entries to rows of the home_list_item layout, and keeps each
 * row's child views in a ViewHolder stored in the view's tag so they are looked up only when a row
 * is first inflated. getView fills the logo, company, rebate line and description from the entry
 * at the given position, loading logos through the inherited displayImage. The static
 * getHttpBitmap is a separate blocking helper that downloads and decodes one image from a URL.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HomeListAdapter extends BaseListAdapter<HomeListObj> {

	public HomeListAdapter(Context context, ArrayList<HomeListObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_list_item,
					null);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shop_title = (TextView) convertView
					.findViewById(R.id.tv_shop_title);
			holder.tv_rebate = (TextView) convertView
					.findViewById(R.id.tv_rebate);
			holder.tv_describe = (TextView) convertView
					.findViewById(R.id.tv_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo is turned into a string with toString before loading. With no logo the image is
		// cleared, so a recycled row does not keep the previous shop's picture.
		if (mList.get(position).getLogo() != null) {
			displayImage(holder.iv_shop,mList.get(position).getLogo().toString());
		} else {
			holder.iv_shop.setImageDrawable(null);
		}
		// When company is null the title is not touched, so a reused row keeps whatever text it
		// was last given.
		if(mList.get(position).getCompany()!=null){
			holder.tv_shop_title.setText(mList.get(position)
					.getCompany());
		}
		// Shop types "4" and "5" show a fixed notice instead of a percentage, and any other type
		// shows its rate, so a rate of 5 gives "返成交额的5%". getShop_type() must be non-null here, or
		// equals throws.
		if(mList.get(position).getShop_type().equals("4")||mList.get(position).getShop_type().equals("5"))
		{
			holder.tv_rebate.setText("暂不支持提单");
		}else
		{
			holder.tv_rebate.setText("返成交额的"
					+ mList.get(position).getRebate_rate() + "%");
		}
		
		if(mList.get(position).getShop_des()!=null){
			holder.tv_describe.setText(mList.get(position)
					.getShop_des());
		}else
		{
			holder.tv_describe.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_shop;
		public TextView tv_shop_title;
		public TextView tv_rebate;
		public TextView tv_describe;
	}
	/**
	 * Runs on the calling thread: it connects with a 6000 ms connect timeout and caching off, then
	 * decodes the whole stream into one bitmap. Any exception, such as a malformed URL or a failed
	 * connection, is printed and null is returned. Null also comes back when the bytes cannot be
	 * decoded as an image.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
