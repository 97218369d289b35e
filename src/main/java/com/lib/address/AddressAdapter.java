/*
 * Binds a list of Address objects to an AdapterView, one row per entry, and shows each entry's
 * full name in the row's TextView. The adapter keeps the caller's list by reference. Count and
 * rows therefore follow whatever the list holds when the view next asks for them.
 */
package com.lib.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

import java.util.ArrayList;

/**
 * Shares the list passed in; callers change that list and then call notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {

    private ArrayList<Address> addressList;
    private LayoutInflater mInflater;

    public AddressAdapter(Context context, ArrayList<Address> addressList) {
        mInflater = LayoutInflater.from(context);
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing and never calls getItem.
        return addressList != null ? addressList.size() : 0;
    }

    @Override
    public Address getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed for layout params, and attachToRoot is false because the
            // AdapterView attaches the returned row itself. A recycled convertView skips inflation
            // and only has its text replaced.
            convertView = mInflater.inflate(R.layout.address_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.address_item);
        name.setText(getItem(position).getFullName());
        return convertView;
    }
}
