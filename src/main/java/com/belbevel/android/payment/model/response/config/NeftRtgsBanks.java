/*
 * Groups bank entries into a top list and an other list as a serializable holder, with a count
 * stored for each list. Callers fill it through setters and read it back through getters.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NeftRtgsBanks implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Getters hand out these live lists, so a caller that adds to a returned list changes this
     * object.
     */
    private List<BankInfo> topBanks = new ArrayList<BankInfo>();
    private List<BankInfo> otherBanks = new ArrayList<BankInfo>();
    /**
     * Counts are independent of the list sizes. Setting a list never updates its count, and both
     * counts default to 0.
     */
    private int topBanksCount;
    private int otherBanksCount;

    public List<BankInfo> getOtherBanks() {
        return otherBanks;
    }

    public int getOtherBanksCount() {
        return otherBanksCount;
    }

    public List<BankInfo> getTopBanks() {
        return topBanks;
    }

    public int getTopBanksCount() {
        return topBanksCount;
    }

    public void setOtherBanks(List<BankInfo> otherBanks) {
        this.otherBanks = otherBanks;
    }

    public void setOtherBanksCount(int otherBanksCount) {
        this.otherBanksCount = otherBanksCount;
    }

    public void setTopBanks(List<BankInfo> topBanks) {
        this.topBanks = topBanks;
    }

    public void setTopBanksCount(int topBanksCount) {
        this.topBanksCount = topBanksCount;
    }

    @Override
    public String toString() {
        return "NEFTRTGS [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks + ", otherBanksCount=" + otherBanksCount + ", otherBanks=" + otherBanks + "]";

    }

}
