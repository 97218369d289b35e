/*
 * A full-width drop-down PopupWindow whose content is rebuilt for each use: either an address
 * panel with start and end fields, or a single-choice list of sort orders, cargo types or car
 * types. The caller builds content with composeAddressSortsView or composeListSortsView, sets it
 * as the content view and calls show with an anchor. Selections leave through the ISortCallback
 * given to setSortCallback, and each one dismisses the popup. Address picks come from an
 * AddressFilterDialog: isStart records which field it is editing, and the chosen FullAddress and
 * its composed text stay in the start and end fields until the finish button reports them.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.address.AddressFilterDialog;
import com.lib.address.AddressUtils;
import com.lib.address.FullAddress;
import com.lib.address.IAddressSelectedCallback;
import com.melmenia.ycb.adapter.SimpleAdapter;
import com.melmenia.ycb.cargo.model.ISortCallback;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

public class SortPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Content kinds for composeListSortsView. Any value other than DEAL or CAR falls to the
     * sort-order list, so SORT works through the default branch. These numbers differ from
     * SortView's own CAR and DEAL constants and must not be mixed with them.
     */
    public static final int CAR = 2;
    public static final int DEAL = 1;
    public static final int SORT = 0;
    private FullAddress endAddress;
    private String endAds;
    private TextView endTextView;
    /**
     * Which side the open AddressFilterDialog fills: true for start, false for end. onClick sets
     * it before the dialog opens, and the dialog's callback reads it later.
     */
    private boolean isStart = true;
    private FullAddress startAddress;
    /**
     * Composed text of the chosen start address; every hyphen is stripped from it before it goes
     * to onAddressSelected.
     */
    private String startAds;
    private TextView startTextView;
    private Context mContext;
    private ISortCallback mSortCallback;
    /**
     * Each list listener reports only the clicked row position and dismisses the popup even when
     * no callback is set. The receiver must therefore map the position onto the same array the
     * list showed.
     */
    private ZrcListView.OnItemClickListener sortItemClick = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(com.melmenia.ycb.view.zlistview.ZrcListView zrcListView, View view, int position, long id) {
            if (mSortCallback != null) {
                mSortCallback.onSortord(position);
            }
            dismiss();
        }
    };
    /**
     * Positions count rows of the car list built in composeListSortsView, where OTHER is left out.
     */
    private ZrcListView.OnItemClickListener carTypeItemClick = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(com.melmenia.ycb.view.zlistview.ZrcListView zrcListView, View view, int position, long id) {
            if (mSortCallback != null) {
                mSortCallback.onCarTypeSelected(position);
            }
            dismiss();
        }
    };
    private ZrcListView.OnItemClickListener cargoTypeItemClick = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(com.melmenia.ycb.view.zlistview.ZrcListView zrcListView, View view, int position, long id) {
            if (mSortCallback != null) {
                mSortCallback.onCargoTypeSelected(position);
            }
            dismiss();
        }
    };

    /**
     * Only this constructor sets size, background, outside-touch dismissal and focus; the two
     * AttributeSet constructors keep the PopupWindow defaults. Being focusable lets the popup take
     * key input such as back.
     */
    public SortPopup(Context context) {
        mContext = context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.common_bg_color)));
        setOutsideTouchable(true);
        setAnimationStyle(0);
        setFocusable(true);
    }

    public SortPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public SortPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortPopup setSortCallback(ISortCallback sortCallback) {
        mSortCallback = sortCallback;
        return this;
    }

    /**
     * Seeds the address panel and must be called before composeAddressSortsView, which reads these
     * fields to fill its text views. A null start is replaced there by the last stored address.
     */
    public SortPopup setAddress(FullAddress startAddress, FullAddress endAddress) {
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        return this;
    }

    /**
     * Opens directly below the anchor with no offset.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * Inflates a new panel on every call and rebinds startTextView and endTextView to it, so views
     * of earlier panels are no longer updated. The finish button follows the end field: enabled
     * with the normal background when its text is non-empty, disabled otherwise. The watcher is
     * attached before setDeaultStartAddress writes the texts, so a preset end address enables
     * finish at once.
     */
    public View composeAddressSortsView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.address_sorts, null);
        startTextView = (TextView) view.findViewById(R.id.start_address);
        endTextView = (TextView) view.findViewById(R.id.end_address);
        View startChange = view.findViewById(R.id.start_ads_change);
        View endChange = view.findViewById(R.id.end_ads_change);
        final View finish = view.findViewById(R.id.address_finish);
        endTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    finish.setEnabled(true);
                    finish.setBackgroundResource(R.drawable.orange_corner_selector);
                } else {
                    finish.setEnabled(false);
                    finish.setBackgroundResource(R.drawable.orange_corner_pressed);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        finish.setOnClickListener(this);
        startChange.setOnClickListener(this);
        endChange.setOnClickListener(this);
        setDeaultStartAddress();
        return view;
    }

    /**
     * Builds a fresh list on every call, with the row at selection marked by the adapter. Example:
     * for CAR with a CarType enum of five values, the list gets four rows in declaration order,
     * OTHER skipped.
     */
    public View composeListSortsView(int sortType, int selection) {
        ZrcListView listView = new ZrcListView(mContext);
        listView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        listView.setPadding(0, 0, 0, 1);
        String[] contents = null;
        switch (sortType) {
            case DEAL:
                contents = mContext.getResources().getStringArray(R.array.car_type_sort);
                listView.setOnItemClickListener(cargoTypeItemClick);
                break;
            case CAR:
                int index = 0;
                // The array has one slot fewer than the enum, so OTHER must occur exactly once
                // among the CarType values for the loop to fill it without a gap or overflow.
                contents = new String[CarType.values().length - 1];
                for (CarType type : CarType.values()) {
                    if (type != CarType.OTHER) {
                        contents[index++] = type.getName();
                    }
                }
                listView.setOnItemClickListener(carTypeItemClick);
                break;
            default:
                contents = mContext.getResources().getStringArray(R.array.sort_list);
                listView.setOnItemClickListener(sortItemClick);
                break;
        }
        SimpleAdapter adapter = new SimpleAdapter(mContext, contents, selection);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_ads_change:
                isStart = true;
                showAddressDialog();
                break;
            case R.id.end_ads_change:
                isStart = false;
                showAddressDialog();
                break;
            case R.id.address_finish:
                if (mSortCallback != null) {
                    // Passes the FullAddress objects as picked together with their texts with
                    // every hyphen removed; a side with no text passes null.
                    mSortCallback.onAddressSelected(startAddress,
                            endAddress, startAds == null ? null : startAds.replace("-", ""), endAds == null ? null
                                    : endAds.replace("-", ""));
                }
                dismiss();
                break;

        }

    }

    /**
     * Creates a new dialog each time, preloaded with the address of the side being edited and set
     * not to save the choice; only the start side gets setInitAddress(true). A null result changes
     * nothing. An empty composed start text goes through setDeaultStartAddress, which keeps the
     * just-picked startAddress because it is no longer null, recomposes its text and refreshes the
     * end field as well.
     */
    private void showAddressDialog() {
        AddressFilterDialog mAddressDialog = new AddressFilterDialog(mContext);
        mAddressDialog.setAddressSelectCallback(new IAddressSelectedCallback() {

            @Override
            public void onSelected(FullAddress address) {
                if (address != null) {
                    String ads = AddressUtils.composeAddress(address, false, true);
                    if (isStart) {
                        startAds = ads;
                        startAddress = address;
                        if (Util.isEmpty(ads)) {
                            setDeaultStartAddress();
                        } else {
                            startTextView.setText(ads);
                        }
                    } else {
                        endAds = ads;
                        endAddress = address;
                        endTextView.setText(ads);
                    }
                }
            }
        }).setSaveAddress(false).setAddress(isStart ? startAddress : endAddress);
        if (isStart) {
            mAddressDialog.setInitAddress(true);
        }
        mAddressDialog.show();
    }

    /**
     * Fills the panel from the stored addresses, taking the helper's last address for the start
     * side when none is set. Both text views must already be bound, so this only works after
     * composeAddressSortsView has inflated them.
     */
    private void setDeaultStartAddress() {
        if (startAddress == null) {
            startAddress = BaseDataHelper.get(mContext).getLastAddress();
        }
        if (startAddress != null) {
            startAds = AddressUtils.composeAddress(startAddress, false, true);
            startTextView.setText(startAds);
        }
        if (endAddress != null) {
            endAds = AddressUtils.composeAddress(endAddress, false, true);
            endTextView.setText(endAds);
        }
    }
}
