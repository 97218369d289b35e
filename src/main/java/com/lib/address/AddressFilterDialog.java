/*
 * Wraps an AddressSelectLayout in a dialog built by DialogFactory, with a header whose left text
 * acts as a finish button. Callers configure it through chained setters and then call show(),
 * which either restores the address last saved through BaseDataHelper or loads the list for the
 * layout's current level. Finishing passes the layout's selection to the IAddressSelectedCallback,
 * saves it as the last address if asked, and dismisses the dialog. Both flags persist across shows
 * until reset() clears them.
 */
package com.lib.address;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogFactory;

public class AddressFilterDialog implements View.OnClickListener{

    private Dialog mDialog;
    private AddressSelectLayout mAddressSelectLayout;
    private Context mContext;
    private boolean initAddress = false;
    private boolean saveAddress = false;
    private IAddressSelectedCallback callback;
    public AddressFilterDialog(Context context){
        mContext = context;
        init();
    }
    
    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.address_filter, null);
        TextView back = (TextView)view.findViewById(R.id.common_text_left);
        back.setText(R.string.finish);
        back.setOnClickListener(this);
        TextView title = (TextView)view.findViewById(R.id.common_title);
        title.setText(R.string.city_select);
        mAddressSelectLayout = (AddressSelectLayout)view.findViewById(R.id.address_layout);
        mDialog = DialogFactory.create(mContext, view, true, R.style.dialog_anim_left);
        mDialog.setCancelable(true);
    }

    public void reset(){
        initAddress = false;
        saveAddress = false;
    }
    
    public void show(){
        
        // Becomes true only when a restore was attempted and setAddress accepted it, meaning the
        // saved address was non-null with a complete province; otherwise the grid is loaded as the
        // layout currently stands.
        boolean isLoadAddress = false;
        if (initAddress){
            FullAddress lastAddress = BaseDataHelper.get(mContext).getLastAddress();
            isLoadAddress = mAddressSelectLayout.setAddress(lastAddress);
        }
        if (!isLoadAddress){
            mAddressSelectLayout.loadAddress();
        }
        
        mDialog.show();
    }
    
    public AddressFilterDialog setSaveAddress(boolean save){
        saveAddress = save;
        return this;
    }
    
    /**
     * Only the null check matters: a non-null argument turns on initAddress, but the address
     * itself is not kept, so show() restores the last saved address instead. Null leaves the flag
     * unchanged.
     */
    public AddressFilterDialog setAddress(FullAddress address){
        if (address != null)
            initAddress = true;
        return this;
    }
    
    public AddressFilterDialog setInitAddress(boolean needInit){
        initAddress = needInit;
        return this;
    }
    
    public AddressFilterDialog setAddressSelectCallback(IAddressSelectedCallback callback){
        this.callback = callback;
        return this;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_text_left)
            onfinished();
    }

    public void onDestory(){
        
    }
    
    /**
     * The callback and the save both read the layout's selection before the dialog is dismissed.
     */
    private void onfinished(){
        if (callback != null)
            callback.onSelected(mAddressSelectLayout.getSeletedAddress());
        if (saveAddress)
            BaseDataHelper.get(mContext).saveLastAddress(mAddressSelectLayout.getSeletedAddress());
        if (mDialog != null)
            mDialog.dismiss();
        onDestory();
    }
}
