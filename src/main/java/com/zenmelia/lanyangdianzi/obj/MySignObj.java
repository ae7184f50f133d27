/*
 * Holds one company name string behind a getter and setter, with package-private field access.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

public class MySignObj implements Serializable {

    String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

}
