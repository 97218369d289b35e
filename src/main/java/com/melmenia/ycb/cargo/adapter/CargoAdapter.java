/*
 * List adapter for the user's own cargo postings, usable only inside MyCargoListActivity: each row
 * shows the route, payment mode, goods and fare, car requirements and a status label. The
 * constructor reads the activity's isSelectCargo once to decide whether rows show a checkbox, and
 * the checked flag lives on each Cargo so it survives view recycling. Rows and checkboxes carry
 * their position as their view id, which the two click listeners use to open SubmitCargoActivity
 * for a result or to toggle the cargo's selection.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.MyCargoListActivity;
import com.melmenia.ycb.cargo.activity.SubmitCargoActivity;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.model.CargoUnit;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class CargoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Cargo> cargos;
	private String[] states;
	private int orangeColor;
	private int greenColor;
	private int contentColor;
	private boolean canSelect = false;
	private Resources res;

	public CargoAdapter(Context _context, ArrayList<Cargo> cargos) {
		mContext = _context;
		this.cargos = cargos;
		// States are indexed by isOrder for active cargo, and index 3 is used for expired
		// postings, so the array needs at least four entries.
		states = _context.getResources().getStringArray(R.array.state_array);
		orangeColor = mContext.getResources().getColor(R.color.orange_color);
		greenColor = mContext.getResources().getColor(R.color.green);
		contentColor = mContext.getResources().getColor(R.color.black_gray);
		// The cast requires the context to be a MyCargoListActivity, and selection mode stays
		// fixed for this adapter's lifetime.
		canSelect = ((MyCargoListActivity) _context).isSelectCargo;
		res = _context.getResources();
	}

	@Override
	public int getCount() {
		return cargos != null ? cargos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cargo_item, null);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.state = (TextView) convertView.findViewById(R.id.cargo_state);
			holder.startAddress = (TextView) convertView
					.findViewById(R.id.start_address);
			holder.time = (TextView) convertView.findViewById(R.id.create_time);
			holder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address);
			holder.cargoInfo = (TextView) convertView
					.findViewById(R.id.cargo_info);
			holder.checkedState = (ImageView) convertView
					.findViewById(R.id.check_state);
			holder.carNeed = (TextView) convertView.findViewById(R.id.car_need);
			holder.paymentMode = (TextView) convertView
					.findViewById(R.id.payment_mode);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.layout.setId(position);
		holder.layout.setOnClickListener(itemClick);
		Cargo cargo = cargos.get(position);

		if (canSelect) {
			holder.checkedState.setVisibility(View.VISIBLE);
			// Using the position as the id lets checkClick find the cargo. The image is redrawn
			// from the model because the row may be recycled.
			holder.checkedState.setId(position);
			holder.checkedState.setOnClickListener(checkClick);
			holder.checkedState
					.setImageResource(cargo.isChecked() ? R.drawable.checked
							: R.drawable.unchecked);
		} else {
			holder.checkedState.setVisibility(View.GONE);
		}
		
		//设置支付方式
		holder.paymentMode.setText(String.format(res.getString(R.string.payment_mode), cargo.getPaymentMode() == Cargo.PAYFOR_RECEIVER?res.getString(R.string.cash_on_delivery):res.getString(R.string.pay_in_cash)));
		
		
		holder.startAddress.setText(cargo.getStartAddress());
		holder.endAddress.setText(cargo.getEndAddress());
		holder.time.setText(Util.formatDate(cargo.getCreateTime()));

		StringBuilder sb = new StringBuilder();
		CargoUnit cargoUnit = cargo.getCargoUnit();
		if (cargoUnit != null) {
			sb.append(cargo.getGoodsName())
					.append("  ")
					.append(String.format(mContext.getString(R.string.ton1),
							cargoUnit.getStartTon()));
			// An end tonnage of 0 means a single value. Otherwise a range is shown as the start
			// tonnage, ~, then the end tonnage, each through the ton1 format.
			if (cargoUnit.getEndTon() != 0) {
				sb.append(
						"~"
								+ String.format(
										mContext.getString(R.string.ton1),
										cargoUnit.getEndTon()));
			}
			// The separator is added only when a unit exists, so without one the text starts
			// directly with the fare.
			sb.append("、");
		}
		sb.append(
				String.format(mContext.getString(R.string.fare),
						cargo.getPrice())).append(mContext.getString(R.string.pay_input));
		holder.cargoInfo.setText(sb.toString());
		sb = new StringBuilder();
		sb.append(mContext.getString(R.string.car_need))
				.append(CarType.valueOfCode(cargo.getCarType()).getName())
				.append("、")
				.append(CarLength.valueOfCode(cargo.getCarLength()).getName());
		holder.carNeed.setText(sb.toString());

		if (cargo.getState() == 0) {// 营运
			if (cargo.getIsOrder() == 1 || cargo.getIsOrder() == 2) {// 如果不是未投标或未成交，则不能点击状态
				// isOrder 1 shows in green and 2 in gray; both lock the checkbox.
				holder.state.setText(states[cargo.getIsOrder()]);
				holder.state
						.setTextColor(cargo.getIsOrder() == 1 ? greenColor : contentColor);
				// Every branch sets the checkbox's enabled state, so a recycled row never keeps
				// the previous cargo's setting.
				holder.checkedState.setEnabled(false);
			} else {
				if (Util.isOverTime(cargo.getValidTime())) {// 判断货源是否超时，选择“超时”
					holder.state.setText(states[3]);
					holder.state.setTextColor(contentColor);
					holder.checkedState.setEnabled(false);
				} else {
					// Remaining isOrder values index the states array directly. These are the only
					// rows whose checkbox is enabled, and they are shown in orange.
					holder.state.setText(states[cargo.getIsOrder()]);
					holder.state.setTextColor(orangeColor);
					holder.checkedState.setEnabled(true);
				}
			}
		} else {
			// Any state other than 0 locks selection and shows the forbid label in orange,
			// regardless of isOrder.
			holder.checkedState.setEnabled(false);
			holder.state.setText(R.string.forbid_submit);
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.orange_color));
		}
		return convertView;
	}

	private class Holder {
		View layout;
		ImageView checkedState;
		TextView startAddress;
		TextView endAddress;
		TextView state;
		TextView cargoInfo;
		TextView time;
		TextView carNeed;
		TextView paymentMode;
	}

	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SubmitCargoActivity.class);
			// Request code 1001 lets the list activity recognise the result when
			// SubmitCargoActivity returns.
			intent.putExtra("goods_id", cargos.get(v.getId()).getId());
			((MyCargoListActivity) mContext).startActivityForResult(intent, 1001);
		}
	};

	private View.OnClickListener checkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Cargo cargo = cargos.get(v.getId());
			// The model flag is flipped first and the view is redrawn from it, so this view and
			// later binds agree.
			cargo.setChecked(!cargo.isChecked());
			((ImageView) v).setImageResource(cargo.isChecked() ? R.drawable.checked
					: R.drawable.unchecked);
		}
	};
}
