/*
 * Groups static address helpers. readAddress hands an AddressImportTask to ThreadUtil, and
 * composeSQL maps one import line's tokens to column values. loadCity runs
 * BaseDataHelper.getAddressList through AsyncTaskUtil and hands the list to an IAddressCallback.
 * composeAddress and getAddressCode turn a FullAddress into display text or a single code.
 */
package com.lib.address;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.util.AsyncTaskUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AddressUtils {

    public interface IAddressCallback {
        public void onFinished(ArrayList<Address> address);
    }

    /**
     * 以异步方式读取本地城市列表
     */
    public static void readAddress(Activity activity, String path, ICallback callback) {
        ThreadUtil.addRunnable(new AddressImportTask(activity, callback, path));
    }

    /**
     * Consumes three tokens in order: the name, which is stored as both full and simple name, then
     * the code, then the parent code. A missing token throws NoSuchElementException, and any
     * further tokens are ignored.
     */
    static ContentValues composeSQL(StringTokenizer st) {
        ContentValues values = new ContentValues();
        String name = st.nextToken().trim();
        values.put("full_name", name);
        values.put("simple_name", name);
        name = st.nextToken().trim();
        values.put("code", name);
        name = st.nextToken().trim();
        values.put("parent_code", name);
        return values;
    }

    public static void loadCity(final Context context, final String provinceCode, final int type,
            final IAddressCallback callback) {
        AsyncTaskUtil task = new AsyncTaskUtil(new AsyncTaskUtil.IAsyncTaskCallback() {

            @Override
            public Object asyncMethod() {
                return BaseDataHelper.get(context).getAddressList(provinceCode, type);
            }

            @Override
            public void syncMethod(Object result) {
                // A non-null result is cast unchecked to a list of Address, and null is passed on
                // so the listener can clear its list.
                callback.onFinished(result == null ? null : (ArrayList<Address>) result);
            }
        });
        task.start();
    }

    /**
     * 组合地址
     */
    public static String composeAddress(FullAddress address, boolean needProvince, boolean isShow) {
        if (address == null){
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            if (needProvince && address.province != null && address.province.getFullName() != null)
                sb.append(address.province.getFullName());
            if (address.city == null || Util.isEmpty(address.city.getFullName())) {
                return sb.length() == 0 ? address.province == null ? "" : address.province.getFullName() : sb.toString();
            }
            if (sb.length() > 0)
                if (isShow)
                    sb.append("-");
            sb.append(address.city.getFullName());
            if (address.district == null || Util.isEmpty(address.district.getFullName())) {
                if (!needProvince) {
                    sb.insert(0, "-").insert(0, address.province.getFullName());
                }
                return sb.toString();
            }
            if (isShow)
                sb.append("-");
            sb.append(address.district.getFullName());
            if (sb.length() == 0)
                return address.province == null ? "" : address.province.getFullName();
            else
                return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the code of the deepest complete level, or an empty string for null or when no level
     * is complete.
     */
    public static String getAddressCode(FullAddress address) {
        if (address == null){
            return "";
        }
        if (address.districtAvailable()) {
            return address.district.getCode();
        } else if (address.cityAvailable()) {
            return address.city.getCode();
        } else if (address.provinceAvailable()) {
            return address.province.getCode();
        }
        return "";
    }

}
