/*
 * Holds a top list and an other list of bank entries plus a stored count for each, as a
 * serializable holder accessed through getters and setters.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletBanks implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Lists start empty, and a setter replaces the list reference rather than copying entries into
     * it.
     */
    private List<BankInfo> topBanks = new ArrayList<BankInfo>();
    private List<BankInfo> otherBanks = new ArrayList<BankInfo>();
    /**
     * Counts default to 0 and are never derived from the lists.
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
        // This method calls toString on each list directly, so a list set to null makes it throw
        // NullPointerException.
        return "Wallets [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks.toString() + ", otherBanksCount=" + otherBanksCount + ", otherBanks=" + otherBanks.toString() + "]";
    }

}
