/*
 * Keeps bank entries in a top list and an other list, with a separately stored count for each.
 * Callers populate this serializable holder through setters and read it back through getters.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpiIntentSdkBanks implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Each getter returns the stored list itself, so edits made through it change this object.
     */
    private List<BankInfo> topBanks = new ArrayList<BankInfo>();
    private List<BankInfo> otherBanks = new ArrayList<BankInfo>();
    /**
     * Neither count is computed from a list, and both stay 0 until set, whatever the lists hold.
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
        return "UPIIntentSDK [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks + ", otherBanksCount=" + otherBanksCount + ", otherBanks=" + otherBanks + "]";
    }
}
