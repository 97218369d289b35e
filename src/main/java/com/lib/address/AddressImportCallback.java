/*
 * Posted to the UI thread by AddressImportTask; it only invokes the stored callback, passing null.
 */
package com.lib.address;

import com.melmenia.ycb.config.ICallback;

class AddressImportCallback implements Runnable {

    final AddressImportTask owner;
    private final ICallback callback;

    AddressImportCallback(AddressImportTask owner, ICallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.callBack(null);
    }

}
