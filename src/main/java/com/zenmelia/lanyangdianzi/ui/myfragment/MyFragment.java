/*
 * Shows the logged-in user's profile header, four money figures and a grid of feature shortcuts
 * that open other screens. findView wires the views and fills the header from the user stored in
 * the application object. It then picks one parallel icon/label array pair by user type and binds
 * the inner Adapter, which reads that pair for its count and cells. getData, and a return from the
 * withdrawal screen (request code 2), send a person-info request. onSuccess then overwrites the
 * header and money fields with the reply. Grid clicks are routed by position, so the array order
 * must match the click switch.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.BaseFragment;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.PersonageInfoObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.ApplyWithdrawActivity;
import com.zenmelia.lanyangdianzi.ui.IssueMerchantActivity;
import com.zenmelia.lanyangdianzi.ui.MyNewsActivity;
import com.zenmelia.lanyangdianzi.ui.PersonageDataActivity;
import com.zenmelia.lanyangdianzi.ui.RecommendCompanyActivity;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyFragment extends BaseFragment {
    public static final String TAG = "MyFragment";

    // 控件
    private RelativeLayout rl_personal_center;
    /**
     * Application object holding the stored user; getPersonInfo reads the session from it, so it
     * must be assigned before any request is sent.
     */
    private EmptyApplication app;
    private ImageView iv_head, iv_sex;
    private TextView tv_phone_number, tv_member_number, tv_address, tv_account_money, tv_total_interest, tv_withdraw_deposit, tv_frozen_capital;
    // 全局
    private  GridView gridview;
    private  Adapter adapter;
    private LayoutInflater inflater;
    /**
     * Points at img1 or img once findView has run, and stays null for any other user type; the
     * adapter and the click switch both index into it by grid position.
     */
    private Integer[] imgs;
    /**
     * Label array paired with imgs: same source pair, same length and order, so cell N shows
     * imgs[N] with names[N].
     */
    private String [] names;
    /**
     * Last profile parsed from a PERSON_INFO reply; null until the first successful response.
     */
    PersonageInfoObj info;
    /**
     * Read once in findView; onItemClick compares it again at position 14 to tell the two layouts
     * apart.
     */
    private String user_type;
    /**
     * user_type 为 2 时显示的图标
     * 我的消息，我的消费，直接消费，间接消费，商家消费，我的签约，利息明细，返利明细，直接会员，间接会员，会员排行，提现申请，我的收藏，推荐商家，发布商家，会员帮助
     */
    private Integer[] img = new Integer[]{
            R.drawable.type_my_message,
            R.drawable.type_my_expense,
            R.drawable.type_direct_expense,
            R.drawable.type_indirect_expense,
            R.drawable.type_store_expense,
            R.drawable.type_my_sign,
            R.drawable.type_interest_detail,
            R.drawable.type_rebate_detail,
            R.drawable.type_direct_member,
            R.drawable.type_indirect_member,
            R.drawable.type_member_orderby,
            R.drawable.type_withdraw_deposit,
            R.drawable.type_my_collect,
            R.drawable.type_recommend_store,
            R.drawable.type_publish_store,
            R.drawable.type_member_helper
    };
    /**
     * Sixteen labels for user type "2", parallel to img: index 14 is publish merchant and index 15
     * is help, matching cases 14 and 15 of the click switch.
     */
    private String [] name = new String[]{
            "我的消息",
            "我的消费",
            "直接消费",
            "间接消费",
            "商家消费",
            "我的签约",
            "利息明细",
            "返利明细",
            "直接会员",
            "间接会员",
            "会员排行",
            "提现申请",
            "我的收藏",
            "推荐商家",
            "发布商家",
            "会员帮助"
    };

    /**
     * user_type 为 1 时显示的图标
     * 我的消息，我的消费，直接消费，间接消费，商家消费，我的签约，利息明细，返利明细，直接会员，间接会员，会员排行，提现申请，我的收藏，推荐商家，会员帮助
     * */
    private Integer[] img1 = new Integer[]{
            R.drawable.type_my_message,
            R.drawable.type_my_expense,
            R.drawable.type_direct_expense,
            R.drawable.type_indirect_expense,
            R.drawable.type_store_expense,
            R.drawable.type_my_sign,
            R.drawable.type_interest_detail,
            R.drawable.type_rebate_detail,
            R.drawable.type_direct_member,
            R.drawable.type_indirect_member,
            R.drawable.type_member_orderby,
            R.drawable.type_withdraw_deposit,
            R.drawable.type_my_collect,
            R.drawable.type_recommend_store,
            R.drawable.type_member_helper,


    };
    /**
     * Fifteen labels for user type "1", parallel to img1; publish merchant is dropped, so help
     * moves to index 14, which case 14 handles by checking user_type.
     */
    private String [] name1 = new String[]{
            "我的消息",
            "我的消费",
            "直接消费",
            "间接消费",
            "商家消费",
            "我的签约",
            "利息明细",
            "返利明细",
            "直接会员",
            "间接会员",
            "会员排行",
            "提现申请",
            "我的收藏",
            "推荐商家",
            "会员帮助"
    };

    @SuppressWarnings("static-access")
    public MyFragment() {
        // Hands the fragment's layout resource to BaseFragment.
        super(R.layout.fg_my);

    }

    @Override
    protected void getData() {
        // Assigned here as well as in findView, so getPersonInfo always has the application object
        // to read the session from.
        app = (EmptyApplication) getActivity().getApplication();
        // The request runs only when a connection exists; otherwise a toast is shown and the
        // fields keep the values findView wrote.
        if (NetworkUtils.isNetworkConnected(activity)) {
            getPersonInfo();
        } else {
            showToast("无网络链接");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2 is the one passed when position 11 launches the withdrawal screen, so
            // returning from it reloads the profile and money fields whatever resultCode is.
            case 2:

                if (NetworkUtils.isNetworkConnected(activity)) {
                    getPersonInfo();
                } else {
                    showToast("无网络链接");
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void findView() {

        rl_personal_center = (RelativeLayout) findViewById(R.id.rl_personal_center);
        rl_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PersonageDataActivity.class);
            }
        });

        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        app = (EmptyApplication) getActivity().getApplication();
        // Without a logged-in user the type is empty, so no icon set is chosen and the grid stays
        // empty.
        user_type = app.getUserData() != null ? app.getUserData().getUser_type() : "";
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_member_number = (TextView) findViewById(R.id.tv_member_number);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_account_money = (TextView) findViewById(R.id.tv_account_money);
        tv_total_interest = (TextView) findViewById(R.id.tv_total_interest);
        tv_withdraw_deposit = (TextView) findViewById(R.id.tv_withdraw_deposit);
        tv_frozen_capital = (TextView) findViewById(R.id.tv_frozen_capital);
        // Fills the phone and member number at once from the stored user; onSuccess later
        // overwrites both with the server's values.
        if (app.getUserData() != null) {
            User user = app.getUserData();
            tv_phone_number.setText(user.getUser());
            tv_member_number.setText(user.getUser_code());

            // The stored logo path is appended to a fixed base address; onSuccess later shows
            // info.getLogo() as given, without that prefix.
            displayImage(iv_head, "http://www.images.example/" + user.getLogo());
        }
        // Only "1" and "2" choose an icon set. imgs and names must be assigned before the adapter
        // is set below, because getCount reads imgs.length (no set gives an empty grid).
        if (user_type.equals("1")) {
            imgs = img1 ;
            names = name1 ;
        }
        else if(user_type.equals("2")){
        	imgs = img ;
            names = name ;
        }
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new Adapter(activity);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the index into the chosen arrays; positions 0 to 13 open the same
                // screen for both user types.
                switch (position) {
                    case 0: // 我的消息
                        startActivity(MyNewsActivity.class);
                        break;
                    case 1: // 我的消费
                        startActivity(MyConsumeActivity.class);
                        break;
                    case 2: // 直接消费
                        startActivity(DirectConsumeActivity.class);
                        break;
                    case 3: // 间接消费
                        startActivity(IndirectConsumeActivity.class);
                        break;
                    case 4: // 商家消费
                        startActivity(MerchantConsumeActivity.class);
                        break;
                    case 5: // 我的签约
                        startActivity(MySignActivity.class);
                        break;
                    case 6: // 利息明细
                        startActivity(InterestDetailsActivity.class);
                        break;
                    case 7: // 返利明细
                        startActivity(RebateDetailActivity.class);
                        break;
                    case 8: // 直接会员
                        startActivity(DirectMemberActivity.class);
                        break;
                    case 9: // 间接会员
                        startActivity(IndirectMemberActivity.class);
                        break;
                    case 10: // 会员排行
                        startActivity(MemberOrderActivity.class);
                        break;
                    case 11: // 提现申请
                        // Started for a result with request code 2, which onActivityResult matches
                        // to reload the account figures.
                        startActivityForResult(ApplyWithdrawActivity.class, null, 2);
                        break;
                    case 12: // 我的收藏
                        startActivity(MyCollectActivity.class);
                        break;
                    case 13: // 推荐商家
                        startActivity(RecommendCompanyActivity.class);
                        break;
                    case 14: // 发布商家（user_type 为 1 时为会员帮助）
                    	 // In the 15-entry set, index 14 is help; in the 16-entry set it is
                    	 // publish merchant. Case 15 can only be reached with the 16-entry set.
                    	 if (user_type.equals("1")) {
                    		 startActivity(HelpActivity.class);
                    	}
                    	 else{
                    		 startActivity(IssueMerchantActivity.class);
                    	 }
                        break;
                    case 15: // 会员帮助
                        startActivity(HelpActivity.class);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    private void getPersonInfo() {
        // The anonymous TypeToken subclass keeps the generic type BaseModel<PersonageInfoObj> at
        // runtime so the reply can be parsed into it.
        Type t = new TypeToken<BaseModel<PersonageInfoObj>>() {
        }.getType();
        // The interface code PERSON_INFO comes back through res.getInfCode(), which is how
        // onSuccess routes this reply.
        BaseAsyncTask<PersonageInfoObj> task = new BaseAsyncTask<PersonageInfoObj>(
                this, t, InterfaceFinals.PERSON_INFO, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Without a stored user, the request is still executed but carries no sid.
        if(app.getUserData() != null){
            datas.put("sid", app.getUserData().getSession());

        }

        task.execute(datas);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Replies are dispatched by their interface code; only PERSON_INFO is handled, and any
        // other code is ignored.
        switch (res.getInfCode()) {

            case InterfaceFinals.PERSON_INFO:
                info = (PersonageInfoObj) res.getData();
                if (info != null) {
                    tv_phone_number.setText(info.getUser());
                    tv_member_number.setText(info.getUser_code());
                    // A missing amount is shown as "0.00"; the interest, withdrawable and frozen
                    // fields below follow the same rule.
                    if (info.getAccount() == null) {
                        tv_account_money.setText("0.00");
                    } else {
                        tv_account_money.setText(info.getAccount());
                    }

                    if (info.getLixi() == null) {
                        tv_total_interest.setText("0.00");
                    } else {
                        tv_total_interest.setText(info.getLixi());
                    }

                    if (info.getKetixian() == null) {
                        tv_withdraw_deposit.setText("0.00");
                    } else {
                        tv_withdraw_deposit.setText(info.getKetixian());
                    }

                    if (info.getDongjie() == null) {
                        tv_frozen_capital.setText("0.00");
                    } else {
                        tv_frozen_capital.setText(info.getDongjie());
                    }
                    // Sex "1" selects the male icon; any other value selects the female icon.
                    if (info.getSex().equals("1")) {

                        iv_sex.setBackground(getResources().getDrawable(R.drawable.ic_man));
                    }
                    else {
                        iv_sex.setBackground(getResources().getDrawable(R.drawable.ic_woman));
                    }
                    // Replaces the avatar shown in findView with the logo from the reply.
                    ImageLoader.getInstance().displayImage(info.getLogo(), iv_head);
                }
                break;

            default:
                break;
        }
    }

    //GridView适配器
    private class Adapter extends BaseAdapter {

        /**
         * Reassigned on every getView call to the views of the cell currently being bound.
         */
        public ImageView iv_type_img;
        public TextView tv_type_name;

        public LayoutInflater inflater;

        public Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Count follows the chosen set: 15 entries for user_type "1", 16 for "2", none without
            // a set.
            return imgs == null ? 0 : imgs.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; ids below are the position too.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled cell is reused as is, and inflation only happens when the grid passes no
            // convertView.
            if (v == null) {
                v = inflater.inflate(R.layout.gv_type_img_item, null);
            }
            iv_type_img = (ImageView) v.findViewById(R.id.iv_type_img);
            tv_type_name = (TextView) v.findViewById(R.id.tv_type_name);

            // Position indexes the parallel arrays chosen in findView; getCount keeps it below
            // imgs.length.
            iv_type_img.setImageResource(imgs[position]);
            tv_type_name.setText(names[position]);
            return v;
        }
    }

    public final class ViewHolder {
    }

}
