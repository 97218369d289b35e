/*
 * Shows the signed-in shipper's profile page (account type, audit state, order count, credit
 * rating and avatar) and the entries to other screens. On setup it reads a cached CargoUser from
 * the local database on a background thread and also asks the server for fresh data. Both paths
 * post the user to mHandler, which draws it through showUserInfo on the handler's thread. Server
 * data is saved back to the database before it is posted, and onResume fetches it again. A
 * separate request sends the installed versionName and sets the label on the update row.
 */
package com.melmenia.ycb.cargo.fragment;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.activity.AboutActivity;
import com.melmenia.ycb.activity.ChangePasswdActivty;
import com.melmenia.ycb.activity.SuggestActivity;
import com.melmenia.ycb.cargo.activity.AuthenActivity;
import com.melmenia.ycb.cargo.activity.BaseActivity;
import com.melmenia.ycb.cargo.activity.CloudCoinActivity;
import com.melmenia.ycb.cargo.activity.MessageCenterActivty;
import com.melmenia.ycb.cargo.activity.MoneyActivity;
import com.melmenia.ycb.cargo.activity.MyCargoListActivity;
import com.melmenia.ycb.cargo.activity.UserInfoActivty;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.downloader.BlurImageUtil;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.PhoneHelper;
import com.garrolio.ycb.R;

import org.json.JSONObject;

/**
 * 主页--我的
 */
public class MineFragment extends BaseFragment {

	private TextView cargorTypeTextView, checkUpdateTextView;
	
	private TextView dealCountTextView ;

	private TextView auditStateTextView;

	private View headerLayout;

	private ImageView userIconImageView ;
	
	private RatingBar mRatingBar;
	
	private ScrollView mScrollView;

	/**
	 * Read from SharedUtil in initView; it is the key for the cache read, part of the server
	 * request, and is stamped onto each parsed user.
	 */
	private String userId;

	@Override
	protected int getLayoutId() {
		return R.layout.mine_home;
	}

	@Override
	protected void initView(View view) {
		mScrollView = (ScrollView)view.findViewById(R.id.scrollview);
		mRatingBar = (RatingBar)view.findViewById(R.id.credit);
		checkUpdateTextView = (TextView) view.findViewById(R.id.check_update);
		headerLayout = view.findViewById(R.id.mine_header_layout);
		cargorTypeTextView = (TextView)view
				.findViewById(R.id.dirver_type);
		dealCountTextView = (TextView)view.findViewById(R.id.deal_count);
		auditStateTextView = (TextView) view
				.findViewById(R.id.audit_state);
		userIconImageView = (ImageView)view.findViewById(R.id.headimg);
		mRatingBar = (RatingBar)view.findViewById(R.id.credit);//总积分
		// Must be set before the background read and loadUserInfo below, since both use it.
		userId = SharedUtil.getUserId(getActivity());

		// The database read runs off the main thread. With no cached user nothing is posted, so
		// the views keep their layout defaults until the server answers.
		ThreadUtil.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				CargoUser user = DataHelper.get(getActivity()).getUser(userId);
				if(user != null){
					Message msg = mHandler.obtainMessage();
					msg.obj = user;
					msg.sendToTarget();
				}
			}
		});

		initEvent(view);
		loadUserInfo();
		checkUpdate();
	}

	/**
	 * Every message carries a CargoUser in obj; the cache and network paths both post here so the
	 * views are only changed on this handler's thread.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			showUserInfo((CargoUser) msg.obj);
			return true;
		}
	});

	/**
	 * All these views send their clicks to this fragment's onClick.
	 */
	private void initEvent(View view) {
		view.findViewById(R.id.show_user_info).setOnClickListener(this);
		view.findViewById(R.id.authen).setOnClickListener(this);
		view.findViewById(R.id.myinfo).setOnClickListener(this);
		view.findViewById(R.id.mycarsource).setOnClickListener(this);
		view.findViewById(R.id.hotline).setOnClickListener(this);
		view.findViewById(R.id.changepasswd).setOnClickListener(this);
		view.findViewById(R.id.suggest).setOnClickListener(this);
		view.findViewById(R.id.about).setOnClickListener(this);
		view.findViewById(R.id.checkupdate).setOnClickListener(this);
		view.findViewById(R.id.my_coins).setOnClickListener(this);	//我的云币
		view.findViewById(R.id.my_money).setOnClickListener(this);
		view.findViewById(R.id.logout).setOnClickListener(this);
	}

	/**
	 * Only sets the label text: N32 means a newer version exists and its "version" field is shown
	 * in orange, while any other state shows the up-to-date text. A JSON error skips both.
	 */
	private void checkUpdate() {
		try {
			PackageInfo pinfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			HttpRequest request = new HttpRequest(getActivity(),
					new INetCallback() {

						@Override
						public void callBack(int state, String maxTime,
								String response) {
							try {
								if (state == NetCode.N32.getCode()) {
									final String version = new JSONObject(response)
											.getString("version");
									// post runs the view changes on the UI thread, whichever
									// thread calls back.
									checkUpdateTextView.post(new Runnable() {
										
										@Override
										public void run() {
											checkUpdateTextView.setTextColor(getResources().getColor(R.color.orange_color));
											checkUpdateTextView.setText(String.format(getString(R.string.app_update), version));
										}
									});
								}else{
									checkUpdateTextView.post(new Runnable() {
										
										@Override
										public void run() {
											checkUpdateTextView.setText(R.string.app_newest);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// If getPackageInfo throws, the catch below prints it and no request is sent.
			request.executeOnExecutor(ThreadUtil.THREAD_POOL,
					HttpUtil.get().getCheckUpdateUrl(
							pinfo.versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches the profile each time the fragment resumes.
		loadUserInfo();
	}
	
	private void showUserInfo(final CargoUser user){
		if(user != null){
			// Zero or negative credit leaves the bar's current progress untouched.
			if(user.getCredit()>0){
				mRatingBar.setProgress(user.getCredit());
			}
			// Type 0 shows the personal label; any other value shows the enterprise label.
			cargorTypeTextView.setText(user.getType() == 0 ? R.string.cargor_personal
					: R.string.cargor_enterprise);
			int state = user.getAuditState();
			auditStateTextView.setText(Auth.valueOfCode(state)
					.getName());
			// Only the NORMAL audit state is gray; every other state is orange.
			auditStateTextView.setTextColor(
					state == Auth.NORMAL.getCode() ? getResources().getColor(R.color.black_gray)
							: getResources().getColor(R.color.orange_color));
			dealCountTextView.setText(String.format(
					getString(R.string.deal_ordercount),
					user.getOrderCount()));
			// With an empty head value no image is loaded, so the avatar and header keep what they
			// had.
			if(!Util.isEmpty(user.getHead())){
				ImageUtil.loadUserIcon(getActivity(), userIconImageView, user.getHead(), new ICallback() {
					
					@Override
					public void callBack(Object object) {
						// A true result blurs the header background from the same head image,
						// using the directory from LocalStorage.
						if((Boolean)object){
							new BlurImageUtil(getContext(),
									LocalStorage.composeImageDir())
									.doBlur(headerLayout, user.getHead());
						}
					}
				});
			}
		}
	}

	/**
	 * Sends the token and userId. Only a SUCCESS state is handled; other states and parse errors
	 * leave the screen as it is.
	 */
	private void loadUserInfo() {
		
			HttpRequest httpRequest = new HttpRequest(getActivity(),
				new INetCallback() {

					@Override
					public void callBack(int state, String maxTime,
							String response) {
						try {
							if (state == NetCode.SUCCESS.getCode()) {
								Gson gson = new Gson();
								final CargoUser user = gson.fromJson(response,
										CargoUser.class);
								// Stamping the id makes the saved record match the key that
								// initView passes to getUser.
								user.setUserId(userId);
								DataHelper.get(getActivity()).saveUser(user);
								// Drops any message still queued, such as one from the cache read,
								// so it cannot be drawn after this newer user.
								mHandler.removeCallbacksAndMessages(null);
								Message msg = mHandler.obtainMessage();
								msg.obj = user;
								msg.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		httpRequest.executeOnExecutor(
				ThreadUtil.THREAD_POOL,
				HttpUtil.get().getUserMsgUrl(
						SharedUtil.getToken(getActivity()), userId));
	}
	
	/**
	 * Only a true answer from the dialog logs out; the host activity must be a BaseActivity for
	 * the cast to work.
	 */
	private void logout(){
		DialogUtil.get(getActivity()).showAlertDialog(getString(R.string.logout_msg), new ICallback() {
			
			@Override
			public void callBack(Object object) {
				if((Boolean)object){
					((BaseActivity)getActivity()).logout(true);
				}
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.authen:// 认证
			toActivity(AuthenActivity.class);
			break;
		case R.id.myinfo:// 我的消息
			toActivity(MessageCenterActivty.class);
			break;
		case R.id.mycarsource:// 我的运单
			toActivity(MyCargoListActivity.class);
			break;
		case R.id.my_coins:	//我的云币
			toActivity(CloudCoinActivity.class);
			break;
		case R.id.my_money:	//我的现金
			toActivity(MoneyActivity.class);
			break;
		case R.id.hotline:// 客服热线
			callPhone();
			break;
		case R.id.changepasswd:// 修改密码
			toActivity(ChangePasswdActivty.class);
			break;
		case R.id.checkupdate:// 检查更新
			// Uses Util.checkUpdate for the actual update flow; checkUpdate here only labels the
			// row.
			Util.checkUpdate(getActivity(), null, true);
			break;
		case R.id.suggest:// 意见
			toActivity(SuggestActivity.class);
			break;
		case R.id.about:// 关于
			toActivity(AboutActivity.class);
			break;
		case R.id.logout:// 退出登录
			logout();
			break;
		case R.id.show_user_info:
			toActivity(UserInfoActivty.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the hotline number from resources with verification turned off.
	 */
	public void callPhone() {
		new PhoneHelper(getActivity()).setVerify(false)
				.setPhone(getActivity().getString(R.string.hotline)).show();
	}
	
	/**
	 * 滚动到顶部
	 */
	public void resetScroll(){
		// Null until initView has run, so a call before the view exists does nothing.
		if(mScrollView != null){
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}
}
