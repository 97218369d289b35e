/*
 * Shows the user's coin balance and award amounts, and opens the coin detail, order sharing,
 * certification and invite screens. init() runs one request on the thread pool. Its callback
 * parses the JSON into mCustomCoinStatus and posts resetViews() to the UI thread, so the views are
 * filled only after a successful, non-null parse. Every amount is divided by 100 before it is
 * formatted. The invite text is fetched on the first tap and kept in mInviteContent and shared
 * preferences; if that request fails, the last saved invite is shared instead.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.module.coin.CustomCoinStatus;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

public class CloudCoinActivity extends BaseActivity {
	private TextView coinCount,// 云币个数
			registerAward,// 注册奖励
			goPassAudit,// 去审核
			passAuditAward,// 审核奖励
			goShare,// 去分享
			shareAward,// 分享奖励
			inviteFriendAward;// 邀请好友奖励
	/**
	 * Null until the award request parses successfully; resetViews reads it without a null check,
	 * so it must only run after that point.
	 */
	private CustomCoinStatus mCustomCoinStatus;// 云币状态

	@Override
	protected void initView() {
		setContentView(R.layout.cloud_coin_activity);
		setTitle(R.string.coins);
		coinCount = (TextView) findViewById(R.id.coin_count);
		registerAward = (TextView) findViewById(R.id.register_award);
		goPassAudit = (TextView) findViewById(R.id.go_pass_audit);
		passAuditAward = (TextView) findViewById(R.id.pass_audit_award);
		goShare = (TextView) findViewById(R.id.go_share);
		shareAward = (TextView) findViewById(R.id.share_award);
		inviteFriendAward = (TextView) findViewById(R.id.invite_friend_award);
	}

	@Override
	protected void init() {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int code, String maxTime, String responseStr) {
				// A failure code shows that code's name as a toast; a success with a null body
				// leaves the views as laid out.
				if (code == NetCode.SUCCESS.getCode()) {
					if (responseStr != null) {
						Gson gson = new Gson();
						mCustomCoinStatus = gson.fromJson(responseStr,
								CustomCoinStatus.class);
						if (mCustomCoinStatus != null) {
							// runOnUiThread makes the view updates happen on the UI thread,
							// whichever thread delivers the callback.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									resetViews();
								}
							});
						}
					}

				} else {
					Util.showToast(mActivity, NetCode.valueOfCode(code).getName());
				}
			}
		}).setDialogMsg(getString(R.string.get_coin_award), true).executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getCoinAwardInfo(this));
	}

	private void resetViews() {
		// For example, a count of 1250 becomes 12.5 through the rmb format string, and then the 个
		// suffix is appended.
		String count = String.format(getString(R.string.rmb),
				mCustomCoinStatus.getCount() / 100f)+"个";
		// The size-40 span covers characters 0 to length-1, which leaves the trailing 个 at normal
		// size.
		coinCount.setText(Util.formatSizeOfStr(count, 40, 0, count.length()-1));
		registerAward.setText("+"
				+ String.format(mActivity.getString(R.string.rmb),
						mCustomCoinStatus.getRegisterAward() / 100f));
		// Each "go" link is hidden once its award has been received and shown while it is still
		// pending.
		goPassAudit.setVisibility(mCustomCoinStatus.isPassAuditAward() ? View.GONE
				: View.VISIBLE);
		passAuditAward.setText("+"
				+ String.format(mActivity.getString(R.string.rmb),
						mCustomCoinStatus.getPassAuditAward() / 100f));
		goShare.setVisibility(mCustomCoinStatus.isShareAward() ? View.GONE
				: View.VISIBLE);

		shareAward.setText("+"
				+ String.format(mActivity.getString(R.string.rmb),
						mCustomCoinStatus.getShareAward() / 100f));
		inviteFriendAward.setText("+"
				+ String.format(mActivity.getString(R.string.rmb),
						mCustomCoinStatus.getInviteFriendAward() / 100f));
	}

	/**
	 * 云币详情
	 * 
	 * @param v
	 */
	public void toDetail(View v) {
		// The type extra is -1, 0 or 1, and CloudCoinDetailActivity adds one to it to pick a page;
		// -1 opens the first, "all" tab.
		Intent intent = new Intent(this, CloudCoinDetailActivity.class);
		intent.putExtra("type", -1);
		startActivity(intent);
	}

	/**
	 * 收入详情
	 * 
	 * @param v
	 */
	public void toIncome(View v) {
		Intent intent = new Intent(this, CloudCoinDetailActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	/**
	 * 支出详情
	 * 
	 * @param v
	 */
	public void toExpend(View v) {
		Intent intent = new Intent(this, CloudCoinDetailActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 分享订单页面
	 * 
	 * @param v
	 */
	public void toShare(View v) {
		// Uses the same position and order_state extras that CommentActivity sends after a
		// successful comment.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("position", 1);
		intent.putExtra("order_state", 3);
		startActivity(intent);
	}

	/**
	 * 认证管理 去审核
	 * 
	 * @param v
	 */
	public void toAudit(View v) {
		toActivity(AuthenActivity.class);
	}

	public void toCoinIntroduce(View v) {
	}

	public void toCoinCostMethod(View v) {
	}
	//邀请的内容
	private String mInviteContent;
	/**
	 * 邀请好友 分享
	 * @param v
	 */
	public void toInviteFriend(View v){
	//获取邀请的内容
		if(mInviteContent!=null){
			// Only the first tap, or a tap after a failed fetch, makes a request; later taps reuse
			// the cached text.
			Util.share(mActivity, mInviteContent);
		}else{
			getInviteContent();
		}
		
	}
	/**
	 * On success the text is cached in the field and in preferences, then shared. On failure a
	 * toast is shown and the previously saved invite is shared. The field is left unset in that
	 * case, so the next tap tries again.
	 */
	private void getInviteContent(){
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String responseStr) {
				if(code==NetCode.SUCCESS.getCode()){
					mInviteContent = responseStr;
					BaseSharedUtil.saveInvite(mActivity, responseStr);
					Util.share(mActivity, responseStr);
				}else{
					Util.showToast(mActivity, NetCode.valueOfCode(code).getName());
					Util.share(mActivity, BaseSharedUtil.getInvite(mActivity));
				}
			}
		}).setDialogMsg(getString(R.string.get_invite),true).executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getInviteUrl(this,0));
	}
}
