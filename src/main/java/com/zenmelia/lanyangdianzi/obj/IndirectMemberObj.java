/*
 * Pairs a member total with the member rows; count is a string from the reply and is not derived
 * from list.size(), so the two can differ.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直推/间推会员（user/direct_user、user/indirect_user）：总数和列表。
 */
public class IndirectMemberObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String count;
    private ArrayList<IndirectListObj> list;

    public String getCount() {
        return count;
    }

    public ArrayList<IndirectListObj> getList() {
        return list;
    }

}
