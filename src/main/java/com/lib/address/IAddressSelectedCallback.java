/*
 * Receives the selection when the address filter dialog is finished.
 */
package com.lib.address;

public interface IAddressSelectedCallback {
    public void onSelected(FullAddress address);
}
