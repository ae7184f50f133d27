/*
 * Callback taking a view and an integer position, for listeners to implement.
 */
package com.zenmelia.choicecity;

import android.view.View;

public interface OnCustomListener {

    void onCustomerListener(View v, int pos);
}
