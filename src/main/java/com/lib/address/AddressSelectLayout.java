/*
 * Shows a three-level province, city and district picker: three buttons act as a breadcrumb, and a
 * grid lists the entries for the current level. showType holds the level and parentCode holds the
 * code whose entries are loaded; loadAddress passes both to AddressUtils.loadCity and refills the
 * addressList that the adapter shares. Tapping a grid item records it in mAddress at the current
 * level, clears the levels below, advances showType and reloads with the item's code. Tapping a
 * district ends the walk and notifies the listener, and the buttons step back to an earlier level
 * once the levels above it are chosen.
 */
package com.lib.address;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

public class AddressSelectLayout extends LinearLayout {

    public interface IAddressSelectedListener {
        public void onFinished(FullAddress ad);
    }

    private AddressAdapter mAdapter;
    private ArrayList<Address> addressList;
    private FullAddress mAddress;
    private IAddressSelectedListener mCallback;
    private Button provinceBtn;
    private Button cityBtn;
    private Button districtBtn;
    private Drawable arrowAble;
    private Drawable arrowEnable;
    /**
     * Current level: 0 province, 1 city, 2 district; it is also the index passed to updateBtn.
     */
    private int showType = 0;
    /**
     * Code whose entries the grid shows; "0" stands for the top province level.
     */
    private String parentCode = "0";
    private Context mContext;

    public AddressSelectLayout(Context context) {
        this(context, null);
    }

    public AddressSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setOnAddressSelectedListener(IAddressSelectedListener callback) {
        this.mCallback = callback;
    }

    private void init() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        View v = LayoutInflater.from(mContext).inflate(R.layout.address_select, this, true);
        GridView addressGridView = (GridView) v.findViewById(R.id.address_gridview);
        provinceBtn = (Button) v.findViewById(R.id.province);
        cityBtn = (Button) v.findViewById(R.id.city);
        districtBtn = (Button) v.findViewById(R.id.district);
        provinceBtn.setOnClickListener(btnClick);
        cityBtn.setOnClickListener(btnClick);
        districtBtn.setOnClickListener(btnClick);
        mAddress = new FullAddress();
        addressList = new ArrayList<Address>();
        mAdapter = new AddressAdapter(getContext(), addressList);
        addressGridView.setAdapter(mAdapter);
        addressGridView.setOnItemClickListener(itemClick);
        arrowAble = getResources().getDrawable(R.drawable.home_arrow_down_selector);
        arrowEnable = getResources().getDrawable(R.drawable.home_arrow_down_pressed);
    }

    /**
     * Returns false and changes nothing when the address is null or lacks a complete province. The
     * deepest complete level decides the view. With a district, the grid reloads at level 2 with
     * the city's code, and mAddress becomes the given object itself, so later picks modify the
     * caller's instance. Otherwise only fields are copied and the lower levels are cleared. When
     * false is returned, the caller must load the grid itself.
     */
    public boolean setAddress(FullAddress address) {
        if (address == null || !address.provinceAvailable())
            return false;
        if (address.districtAvailable()) {
            parentCode = address.city.getCode();
            showType = 2;
            mAddress = address;
            cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAble, null);
            districtBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAble, null);
        } else if (address.cityAvailable()) {
            parentCode = address.province.getCode();
            showType = 1;
            mAddress.province = address.province;
            mAddress.city = address.city;
            mAddress.restDistrict();
            cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAble, null);
        }else{
            parentCode = "0";
            showType = 0;
            mAddress.province = address.province;
            mAddress.restCity();
        }
        loadAddress();
        updateAllBtn(address);
        return true;
    }

    public void refresh(String code) {
        parentCode = code;
        loadAddress();
    }

    public void loadAddress() {
        // Replaces the list contents rather than the list, because mAdapter holds this same
        // ArrayList; a null result leaves the grid empty.
        AddressUtils.loadCity(getContext(), parentCode, showType, new AddressUtils.IAddressCallback() {

            @Override
            public void onFinished(ArrayList<Address> address) {
                System.out.println(address);
                addressList.clear();
                if (address != null)
                    addressList.addAll(address);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Setting a level's text blanks every level below it with a dash placeholder; an index outside
     * 0 to 2 changes nothing.
     */
    public void updateBtn(String name, int index) {
        switch (index) {
        case 0:
            provinceBtn.setText(name);
            cityBtn.setText("——");
            districtBtn.setText("——");
            break;
        case 1:
            cityBtn.setText(name);
            districtBtn.setText("——");
            break;
        case 2:
            districtBtn.setText(name);
            break;
        }
    }

    private void updateAllBtn(FullAddress address) {
        if (address.districtAvailable()) {
            provinceBtn.setText(address.province.getFullName());
            cityBtn.setText(address.city.getFullName());
            districtBtn.setText(address.district.getFullName());
        } else if (address.cityAvailable()) {
            provinceBtn.setText(address.province.getFullName());
            cityBtn.setText(address.city.getFullName());
        }else{
            provinceBtn.setText(address.province.getFullName());
        }
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        // Example: at showType 0, picking a province with code X stores it, resets city and
        // district, moves to level 1 and reloads with parentCode X. At level 2 the district is
        // stored and the method returns before refresh, so the grid stays on the districts.
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Address address = addressList.get(position);
            updateBtn(address.getFullName(), showType);
            switch (showType) {
            case 0:
                mAddress.province = address;
                mAddress.restCity();
                showType = 1;
                cityBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAble, null);
                districtBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowEnable, null);
                break;
            case 1:
                mAddress.city = address;
                mAddress.restDistrict();
                showType = 2;
                districtBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAble, null);
                break;
            case 2:
                mAddress.district = address;
                if (mCallback != null)
                    mCallback.onFinished(mAddress);
                return;
            }
            refresh(address.getCode());
        }
    };

    public FullAddress getSeletedAddress() {
        return mAddress;
    }

    OnClickListener btnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stays null for the province button, so refresh falls back to code "0". Going back
            // keeps the picks below that level in mAddress and on the buttons until a new item is
            // chosen.
            Address address = null;
            if (v.getId() == R.id.province) {
                // Tapping the level already shown returns early and skips the reload.
                if (showType == 0)
                    return;
                showType = 0;
            } else if (v.getId() == R.id.city) {
                if (!mAddress.provinceAvailable()) {
                    Util.showToast(mContext, getContext().getString(R.string.province_select));
                    return;
                }
                if (showType == 1)
                    return;
                showType = 1;
                address = mAddress.province;
            } else if (v.getId() == R.id.district) {
                if (!mAddress.provinceAvailable()) {
                    Util.showToast(mContext, getContext().getString(R.string.province_select));
                    return;
                }
                if (!mAddress.cityAvailable()) {
                    Util.showToast(mContext, getContext().getString(R.string.city_select));
                    return;
                }
                if (showType == 2)
                    return;
                showType = 2;
                address = mAddress.city;
            }
            refresh(address == null ? "0" : address.getCode());
        }
    };
}
