/*
 * Backs a contacts list with tick boxes. getView reuses rows through a ViewHolder and stores each
 * row's position on its layout view. One shared row listener reads that position, flips it in
 * mChecked, redraws all rows and tells the fragment whether any row is ticked. Tick state lives in
 * mChecked by position rather than in the CheckBox views, so recycled rows show the right state.
 */
package com.melmenia.ycb.module.contacts;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

import java.util.ArrayList;

/**
 * Contact rows with a tick box. Tapping a row ticks or unticks it; the share button is enabled
 * while at least one row is ticked.
 */
public class ContactsAdapter extends BaseAdapter {

    private ContactsFragment mFragment;
    /**
     * Held by reference, so keys in mChecked are positions in this list's current order. Changing
     * the list without clearing mChecked leaves ticks on whatever rows now sit at those positions.
     */
    private ArrayList<Contacts> mContactsList;
    // Holds only ticked positions: unticking deletes the key, because callers read the keys alone.
    private SparseBooleanArray mChecked = new SparseBooleanArray();

    public ContactsAdapter(ContactsFragment fragment, ArrayList<Contacts> contactsList) {
        this.mFragment = fragment;
        this.mContactsList = contactsList;
    }

    /**
     * Returns the live field itself. Its size() is the number of ticked rows, and keyAt(i) gives
     * their positions.
     */
    public SparseBooleanArray getCheckedPositions() {
        return mChecked;
    }

    @Override
    public int getCount() {
        return mContactsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.contacts_item, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.contacts_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            // Attached once per inflated row; a recycled row keeps it, and the position tag set
            // below tells it which contact the row now shows.
            holder.layout.setOnClickListener(rowClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contacts contacts = mContactsList.get(position);
        holder.name.setText(contacts.getName());
        holder.phone.setText(contacts.getPhone());
        // Absent keys read false, so an unticked contact clears a box left ticked by the row's
        // previous use.
        holder.checkBox.setChecked(mChecked.get(position));
        holder.layout.setTag(position);
        return convertView;
    }

    private View.OnClickListener rowClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (mChecked.get(position)) {
                mChecked.delete(position);
            } else {
                mChecked.put(position, true);
            }
            notifyDataSetChanged();
            mFragment.enableShareBtn(mChecked.size() > 0);
        }
    };

    private static class ViewHolder {
        View layout;
        CheckBox checkBox;
        TextView name;
        TextView phone;
    }
}
