/*
 * Stand-in for the address selector library (com.zr.addressselector, not served by Maven Central):
 * a plain dialog holding an AddressSelector list.
 */
package com.zr.addressselector;

import android.app.Dialog;
import android.content.Context;

import com.zr.addressselector.listener.OnAddressSelectedListener;

public class BottomSelectorDialog extends Dialog {
    private final AddressSelector selector;

    public BottomSelectorDialog(Context context) {
        super(context);
        selector = new AddressSelector(context);
        setContentView(selector.getView());
    }

    public AddressSelector getSelector() {
        return selector;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }
}
