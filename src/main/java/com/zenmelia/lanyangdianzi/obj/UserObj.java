/*
 * Holds an auto flag that defaults to false, exposed as the bean property auto through isAuto and
 * setAuto.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

public class UserObj implements Serializable {

    protected boolean isAuto;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

}
