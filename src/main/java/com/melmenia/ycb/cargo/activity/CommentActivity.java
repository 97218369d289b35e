/*
 * Lets the user rate and comment on the counterparty of the order whose id arrives in the intent.
 * init() fetches that party's profile into mCargor. On success, initDetailView builds the form and
 * hands it to mHandler, which adds it to the container. Radio children 0, 1 and 2 mean good,
 * normal and bad: choosing one highlights it and replaces the text with a preset phrase, and
 * submitComment maps the same choice to the type values 2, 1 and 0. callCargor and submitComment
 * read mCargor and mRadioGroup, which are set only after the profile fetch succeeds.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.HashMap;

/**
 * @descrption:
 * 
 */
public class CommentActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private FrameLayout container;
	private CargoUser mCargor;
	private RadioGroup mRadioGroup;
	private EditText mEditText;
	private String orderId;
	/**
	 * Upper limit for the comment text. The LengthFilter enforces it and the remaining-characters
	 * counter is based on it.
	 */
	private final int EDIT_COUNT = 500;
	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		TextView title = ((TextView) findViewById(R.id.common_title));
		title.setText(R.string.comment);
		container = (FrameLayout) findViewById(R.id.container);
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void init() {
		// 查询司机详情
		getCarorInfo();
	}
	
	/**
	 * Created when the activity is constructed, so its messages are handled on the main looper. It
	 * adds the inflated form at full size and hides the loading indicator.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			container.addView((View)msg.obj, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.loading).setVisibility(View.GONE);
			return true;
		}
	});
	private void initDetailView() {
		View detailView = LayoutInflater.from(mActivity).inflate(
				R.layout.comment, null);
		mRadioGroup = (RadioGroup)detailView.findViewById(R.id.radiogroup);
		// The listener is registered before child 0 is checked below, so that first check runs
		// onCheckedChanged and fills the box with the good-rating phrase.
		mRadioGroup.setOnCheckedChangeListener(this);
		RatingBar ratingBar = (RatingBar) detailView
				.findViewById(R.id.ratingBar);
		final TextView countText = (TextView)detailView.findViewById(R.id.count);
		mEditText = (EditText)detailView.findViewById(R.id.edittext);
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EDIT_COUNT)});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 460 typed characters leave 40, which is shown in red because it is
				// below 50.
				int lastCount = EDIT_COUNT - s.length();
				countText.setTextColor(lastCount<50?getResources().getColor(R.color.red)
						:getResources().getColor(R.color.black));
				countText.setText(String.valueOf(lastCount));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
		TextView nameText = (TextView) detailView.findViewById(R.id.name);
		TextView typeText = (TextView) detailView.findViewById(R.id.type);
		// 星级
		ratingBar.setProgress(mCargor.getCredit());
		// 昵称
		nameText.setText(mCargor.getName() == null ? "" : mCargor.getName());
		// 类型
		typeText.setText(mCargor.getType() == 0 ? R.string.persion
				: R.string.company);
		TextView orderCountTextView = (TextView) detailView.findViewById(R.id.order_count);
		// The red span covers as many leading characters as the order count has digits; a count of
		// 27 colours the first 2.
		String orderCount = String.valueOf(mCargor.getOrderCount()) ;
		orderCountTextView.setText(Util.formatColorOfStr(
				String.format(getString(R.string.order_count),
						mCargor.getOrderCount()),
				 getResources().getColor(R.color.red), 0,orderCount.length()));
		// 头像
		if(!Util.isEmpty(mCargor.getHead())){
			ImageUtil.loadUserIcon(mActivity,
					((ImageView)detailView.findViewById(R.id.icon)), mCargor.getHead(), true);
		}
		
		// sendToTarget queues the form for mHandler, which attaches it on a later pass of the main
		// loop.
		Message msg = mHandler.obtainMessage();
		msg.obj = detailView;
		msg.sendToTarget();
	}

	/**
	 * 获取司机信息
	 */
	private void getCarorInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("userId", userId);
		params.put("orderId", orderId);
		params.put("type", "0");
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int code, String maxTime, String responseStr) {
				try {
					// A network error shows no toast here, and any exception is only printed. A
					// null parse shows a toast and leaves the loading indicator in place.
					if (code == NetCode.SUCCESS.getCode()) {
						Gson gson = new Gson();
						mCargor = gson.fromJson(responseStr, CargoUser.class);
						if (mCargor == null) {
							Util.showToast(mActivity, "数据异常");
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initDetailView();
								}
							});
						}
					} else if (code != NetCode.NETWORK_ERROR.getCode()) {
						Util.showToast(mActivity,
								NetCode.valueOfCode(code).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).setParams(params).setDialogMsg(getString(R.string.get_cargor_info), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getCommentCargorUrl());
	}

	/**
	 * 打电话
	 * 
	 * @param v
	 */
	public void callCargor(View v) {
		// 确定是否拨打电话
		DialogUtil.get(mActivity).showAlertDialog(mCargor.getPhoneNumber(),
				new ICallback() {
					@Override
					public void callBack(Object object) {
						// The dialog reports the user's choice as a Boolean; only true places the
						// call.
						if ((Boolean) object) {
							Util.callPhone(mActivity,
									mCargor.getPhoneNumber());
						}
					}
				}, true);
	}

	/**
	 * 评论
	 * 
	 * @param v
	 */
	public void submitComment(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("userId", userId);// 评论者Id
		params.put("becomment", mCargor.getUserId());// 被评论者用户ID
		params.put("orderId", orderId); // 订单ID
		String content = mEditText.getText().toString();
		// An empty box sends no content parameter. Because a preset phrase is always filled in,
		// this happens only if the user clears the text.
		if(!Util.isEmpty(content)) params.put("content", content); //评论内容
		try {
			int evaid;
			// Child 1 gives 1 (normal) and child 2 gives 0 (bad). Anything else, including child
			// 0, gives 2 (good).
			if(mRadioGroup.getCheckedRadioButtonId()==mRadioGroup.getChildAt(1).getId()){//一般
				evaid = 1;
			}else if(mRadioGroup.getCheckedRadioButtonId()==mRadioGroup.getChildAt(2).getId()){//差评
				evaid = 0;
			}else{//好评
				evaid = 2;
			}
			params.put("type", String.valueOf(evaid));// 评论类型 0 差评，1 一般，2 好评
		} catch (Exception e) {
			e.printStackTrace();
		}
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int code, String maxTime, String responseStr) {
				// The code's name is shown as a toast even on success.
				Util.showToast(mActivity,
						NetCode.valueOfCode(code).getName());
				if (code == NetCode.SUCCESS.getCode()) {
					Intent intent = new Intent(mActivity, HomeActivity.class);
					intent.putExtra("order_state", 3);
					intent.putExtra("position", 1);
					startActivity(intent);
				}
			}
		}).setParams(params).setDialogMsg(getString(R.string.cargor_commenting), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getOrderCommentUrl());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the checked child gets the pressed background; every other child gets an empty
		// ColorDrawable.
		for(int i=0;i<group.getChildCount();i++){
			View child = group.getChildAt(i);
			child.setBackgroundDrawable(child.getId()==checkedId?
					mActivity.getResources().getDrawable(R.drawable.comment_btn_pressed):
						new ColorDrawable());
		}
		// Uses the same child order as submitComment: 1 means normal, 2 means bad, and anything
		// else means good.
		int id = checkedId==group.getChildAt(1).getId()?
				R.string.evaluate_nornal:checkedId==group.getChildAt(2).getId()?
						R.string.evaluate_bad:R.string.evaluate_well;
				CharSequence  evaluate = getResources().getText(id);
				// Replaces whatever the user has typed, then puts the cursor at the end of the
				// phrase.
				mEditText.setText(evaluate);
				mEditText.setSelection(evaluate.length());
	}

}
