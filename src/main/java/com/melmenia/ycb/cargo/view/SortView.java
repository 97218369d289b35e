/*
 * A four-tab filter bar for car or cargo listings: address, sort order, type, and a full filter
 * dialog. The first three tabs open one shared SortPopup under the bar, and the fourth opens a
 * SortFilterDialog. Both report through one ISortCallback, which stores the chosen criteria in
 * this view's fields and notifies the owner's ICallback, with true after a changed address pair
 * and false otherwise. The owner then passes its list to sortCar or sortDeal, which filter by
 * those fields and order the result. Tab arrows point up while a tab's popup is open and down
 * otherwise.
 */
package com.melmenia.ycb.cargo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.address.FullAddress;
import com.melmenia.ycb.cargo.model.Car;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.model.ISortCallback;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("NewApi")
public class SortView extends LinearLayout implements View.OnClickListener,
        PopupWindow.OnDismissListener,DialogInterface.OnDismissListener {

    /**
     * showType values read from the layout attribute; they differ from SortPopup's content
     * constants.
     */
    public static final int CAR = 0;
    public static final int DEAL = 1;
    private TextView addressSort;
    private View background;
    /**
     * Filter criteria: 0 means no limit for length, load, car type and cargo type, and both price
     * bounds start at -1.
     */
    private float carLength;
    private float carTon;
    private int carType;
    /**
     * Row of car_type_sort: row 0 means all types, and row n selects deals of type n-1.
     */
    private int cargoType;
    /**
     * Hyphen-free address texts from the popup; startsAds and endsAds hold the matching
     * FullAddress objects, passed back to seed the popup on its next opening.
     */
    private String endAddress;
    private float endPrice;
    private FullAddress endsAds;
    private ICallback mCallback;
    private SortPopup mSortPopup;
    private Resources mResources;
    private SortFilterDialog mSortFilterDialog;
    private TextView orderSort;
    /**
     * Row of sort_list, handed to the comparators and matched there against ISortCallback's
     * PRICE_LOW and PRICE_HIGHT.
     */
    private int sortType;
    private String startAddress;
    private float startPrice;
    private FullAddress startsAds;
    private int showType;
    private TextView typeFilter;
    private TextView filterSort;
    private Drawable arrowUp,arrowDown;

    /**
     * One callback shared by the popup and the filter dialog; every branch writes criteria here
     * before notifying the owner.
     */
    private ISortCallback sortCallback = new ISortCallback() {

        @Override
        public void onAddressSelected(FullAddress starts, FullAddress ends,
                                      String s_address, String e_address) {
            startsAds = starts;
            endsAds = ends;
            // The reset and notify are skipped only when both new texts are non-null and equal to
            // the stored ones; any null text counts as a change, even when old and new are both
            // null. Example: choosing the same start and end again leaves needUpdate false and
            // keeps all other criteria.
            boolean needUpdate = true;
            if (s_address != null && s_address.equals(startAddress) && e_address != null && e_address.equals(endAddress))
                needUpdate = false;
            startAddress = s_address;
            endAddress = e_address;
            if (needUpdate) {
                // A new address pair clears every other criterion and restores the default tab
                // labels before the owner is told to reload with true.
                initView();
                if (mCallback != null) {
                    mCallback.callBack(true);
                }
            }
        }

        @Override
        public void onSortord(int index) {
            // index is the clicked row of sort_list, the same array that labels the tab here.
            sortType = index;
            String[] sorts = mResources.getStringArray(R.array.sort_list);
            orderSort.setText(sorts[index]);
            if (mCallback != null) {
                mCallback.callBack(false);
            }
        }

        @Override
        public void onCarTypeSelected(int index) {
            carType = index;
            // The label is found by code, so row n of the popup's car list must be the CarType
            // whose code is n.
            typeFilter.setText(CarType.valueOfCode(index).getName());
            if (mCallback != null) {
                mCallback.callBack(false);
            }
        }

        @Override
        public void onCargoTypeSelected(int index) {
            cargoType = index;
            // The popup lists car_type_sort, so the label is the row picked (0 = all types).
            String[] strings = mResources.getStringArray(R.array.car_type_sort);
            typeFilter.setText(strings[index]);
            if (mCallback != null) {
                mCallback.callBack(false);
            }
        }

        @Override
        public void onFiltered(float start_meony, float end_money,
                               int car_type, float car_length, float car_load) {
            // Prices are stored as given; sortCar and sortDeal treat an end price not above the
            // start price as no upper bound.
            startPrice = start_meony;
            endPrice = end_money;
            // The car list's dialog hides its type section; there the type tab's choice stays.
            if (showType == DEAL) {
                carType = car_type;
            }
            carLength = car_length;
            carTon = car_load;
            if (mCallback != null) {
                mCallback.callBack(false);
            }
        }
    };

    public SortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view must be created with attributes, as from XML; otherwise init never runs and no
        // tab views, resources or popup exist.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.mystyle);
            // Reads index 1 of the mystyle styleable, defaulting to CAR.
            showType = a.getInteger(1, CAR);
            a.recycle();
            init();
        }
    }

    /**
     * Inflates the tab bar, binds the four tabs, sets their labels through initView and creates
     * the single popup reused by the first three tabs. initView needs mResources and the text
     * views, so it runs after they are set.
     */
    private void init() {
        mResources = getContext().getResources();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sorts,
                null);
        View sort1 = view.findViewById(R.id.sort1);
        View sort2 = view.findViewById(R.id.sort2);
        View sort3 = view.findViewById(R.id.sort3);
        View sort4 = view.findViewById(R.id.sort4);
        addressSort = (TextView) view.findViewById(R.id.text1);
        orderSort = (TextView) view.findViewById(R.id.text2);
        typeFilter = (TextView) view.findViewById(R.id.text3);
        filterSort = (TextView) view.findViewById(R.id.text4);
        initView();
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);
        sort3.setOnClickListener(this);
        sort4.setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mSortPopup = new SortPopup(getContext());
        arrowUp = getContext().getResources().getDrawable(R.drawable.arrow_up);
        arrowDown = getContext().getResources().getDrawable(R.drawable.arrow_down);
    }

    @Override
    public void onClick(View v) {
        // Resets every arrow to down first, so only the tab just opened points up.
        updateTextState();
        switch (v.getId()) {
            case R.id.sort1:
                // Hands the last chosen addresses back so the panel opens with them.
                mSortPopup.setAddress(startsAds, endsAds);
                showSortPopup(mSortPopup.composeAddressSortsView());
                addressSort.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp,
                        null);
                break;
            case R.id.sort2:
                showSortPopup(mSortPopup.composeListSortsView(SortPopup.SORT,
                        sortType));
                orderSort.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp,
                        null);
                break;
            case R.id.sort3:
                // Lists car types for the car list and cargo types otherwise, each with the
                // current choice preselected.
                if (showType == CAR) {
                    showSortPopup(mSortPopup.composeListSortsView(
                            SortPopup.CAR, carType));
                } else {
                    showSortPopup(mSortPopup.composeListSortsView(
                            SortPopup.DEAL, cargoType));
                }
                typeFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp,
                        null);
                break;
            case R.id.sort4:
                // The dialog is built once and kept, so its state lasts between openings until
                // initView resets it; it reports through the same callback as the popup.
                if (mSortFilterDialog == null) {
                    mSortFilterDialog = new SortFilterDialog(getContext());
                    mSortFilterDialog.setSortFilterCallback(sortCallback)
                            .setShowType(showType).setOnDismissListener(this);
                }
                mSortFilterDialog.show();
                break;
        }
    }

    /**
     * Clears all criteria to their no-limit values and relabels the first three tabs from sort_car
     * or sort_deal, which must hold at least three entries. showType must be CAR or DEAL here,
     * since no other value loads an array. The address texts and the fourth tab's label are left
     * as they are.
     */
    private void initView() {
        carTon = 0;
        carLength = 0;
        sortType = 0;
        cargoType = 0;
        carType = 0;
        endPrice = -1;
        startPrice = -1;
        String[] sorts = null;
        switch (showType) {
            case CAR:
                sorts = mResources.getStringArray(R.array.sort_car);
                break;
            case DEAL:
                sorts = mResources.getStringArray(R.array.sort_deal);
                break;
        }
        if (mSortFilterDialog != null) {
            mSortFilterDialog.reset();
        }
        addressSort.setText(sorts[0]);
        orderSort.setText(sorts[1]);
        typeFilter.setText(sorts[2]);
    }

    /**
     * Returns a new list and does not change the input. A deal passes when its price is at least
     * startPrice and, if endPrice exceeds startPrice, at most endPrice; for car type, length and
     * load a 0 on either side matches anything, otherwise the values must be equal. A cargoType n
     * above 0 keeps deals whose type is n-1. Example: startPrice 100 with endPrice 50 keeps every
     * deal priced 100 or more.
     */
    public final ArrayList<Deal> sortDeal(ArrayList<Deal> result) {
        ArrayList<Deal> cargoList = new ArrayList<Deal>();
        for (Deal deal : result) {
            if (startPrice <= deal.getPrice()
                    && (endPrice <= startPrice || endPrice >= deal.getPrice())) {
                if (carType == 0 || deal.getCarType() == 0
                        || deal.getCarType() == carType) {
                    if (carLength == 0 || deal.getCarLength() == 0
                            || deal.getCarLength() == carLength) {
                        if (carTon == 0 || deal.getCarLoad() == 0
                                || deal.getCarLoad() == carTon) {
                            if (cargoType == 0
                                    || deal.getType() == (cargoType - 1)) {
                                cargoList.add(deal);
                            }
                        }
                    }
                }
            }
        }
        if (cargoList.size() > 0) {
            // Collections.sort is stable, so items the comparator calls equal keep their input
            // order.
            Collections.sort(cargoList, new DealComparor(sortType));
        }
        return cargoList;
    }

    /**
     * Applies the sortDeal filter to hope price, without the cargo type check. With both price
     * bounds at their -1 defaults, every car priced -1 or more passes.
     */
    public final ArrayList<Car> sortCar(ArrayList<Car> result) {
        ArrayList<Car> carList = new ArrayList<Car>();
        for (Car car : result) {
            if (startPrice <= car.getHopePrice()
                    && (endPrice <= startPrice || endPrice >= car.getHopePrice())) {
                if (carType == 0 || car.getCarType() == 0
                        || car.getCarType() == carType) {
                    if (carLength == 0 || car.getCarLength() == 0
                            || car.getCarLength() == carLength) {
                        if (carTon == 0 || car.getCarLoad() == 0
                                || car.getCarLoad() == carTon) {
                            carList.add(car);
                        }
                    }
                }
            }
        }
        if (carList.size() > 0) {
            Collections.sort(carList, new CarComparor(sortType));
        }
        return carList;
    }

    /**
     * The backdrop shown behind an open popup; showSortPopup reveals it and onDismiss hides it.
     * Without one, no backdrop appears.
     */
    public SortView setBackground(View view) {
        background = view;
        return this;
    }

    public SortView setCallback(ICallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * The popup is shared, so its listener and callback are set again on every show. The
     * background turns visible 100 ms after the popup opens if it is still open, and onDismiss
     * hides it.
     */
    private void showSortPopup(View view) {
        mSortPopup.setContentView(view);
        mSortPopup.setOnDismissListener(this);
        mSortPopup.setSortCallback(sortCallback);
        mSortPopup.show(this);
        if (background != null) {
            background.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSortPopup.isShowing()) {
                        background.setVisibility(VISIBLE);
                    }

                }
            }, 100);
        }
    }

    private void updateTextState() {
        addressSort.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown,
                null);
        orderSort.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown,
                null);
        typeFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown,
                null);
    }

    /**
     * Sets the address texts without touching the labels, the FullAddress objects or other
     * criteria; the next address pick compares against them to decide whether to reset.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Orders by hope price ascending for PRICE_LOW, descending for PRICE_HIGHT, and otherwise by
     * update time newest first, parsing both times through Util.getTimeMillis on each comparison.
     * Equal keys return 0.
     */
    public class CarComparor implements Comparator<Car> {

        private int sortType;

        public CarComparor(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(Car car1, Car car2) {
            switch (sortType) {
                case ISortCallback.PRICE_LOW:
                    if (car1.getHopePrice() > car2.getHopePrice()) {
                        return 1;
                    } else if (car1.getHopePrice() < car2.getHopePrice()) {
                        return -1;
                    }
                    break;
                case ISortCallback.PRICE_HIGHT:
                    if (car1.getHopePrice() > car2.getHopePrice()) {
                        return -1;
                    } else if (car1.getHopePrice() < car2.getHopePrice()) {
                        return 1;
                    }
                    break;
                default:
                    if (Util.getTimeMillis(car1.getUpdateTime()) > Util
                            .getTimeMillis(car2.getUpdateTime())) {
                        return -1;
                    } else if (Util.getTimeMillis(car1.getUpdateTime()) < Util
                            .getTimeMillis(car2.getUpdateTime())) {
                        return 1;
                    }
                    break;
            }
            return 0;
        }
    }

    /**
     * Same ordering rules as CarComparor, applied to price and create time.
     */
    public class DealComparor implements Comparator<Deal> {

        private int sortType;

        public DealComparor(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(Deal deal1, Deal deal2) {
            switch (sortType) {
                case ISortCallback.PRICE_LOW:
                    if (deal1.getPrice() > deal2.getPrice()) {
                        return 1;
                    } else if (deal1.getPrice() < deal2.getPrice()) {
                        return -1;
                    }
                    break;
                case ISortCallback.PRICE_HIGHT:
                    if (deal1.getPrice() > deal2.getPrice()) {
                        return -1;
                    } else if (deal1.getPrice() < deal2.getPrice()) {
                        return 1;
                    }
                    break;
                default:
                    if (Util.getTimeMillis(deal1.getCreateTime()) > Util
                            .getTimeMillis(deal2.getCreateTime())) {
                        return -1;
                    } else if (Util.getTimeMillis(deal1.getCreateTime()) < Util
                            .getTimeMillis(deal2.getCreateTime())) {
                        return 1;
                    }
                    break;
            }
            return 0;
        }
    }

    /**
     * Runs on any popup dismissal, including a tap outside: hides the backdrop and turns every
     * arrow back down.
     */
    @Override
    public void onDismiss() {
        if (background != null) {
            background.setVisibility(GONE);
        }
        updateTextState();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        updateTextState();
    }
}
