/*
 * Serializable holder for a top list and an other list of bank entries, each paired with a count
 * kept in its own field. All four are read and replaced through getters and setters.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpiIntentBanks implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Lists start empty. setTopBanks and setOtherBanks store the caller's list object itself
     * rather than copying its entries.
     */
    private List<BankInfo> topBanks = new ArrayList<BankInfo>();
    private List<BankInfo> otherBanks = new ArrayList<BankInfo>();
    /**
     * Counts default to 0 and are not tied to the lists, so they match the list sizes only if the
     * caller sets them to match.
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
        return "UPIIntent [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks + ", otherBanksCount=" + otherBanksCount + ", otherBanks=" + otherBanks + "]";

    }
}
