/*
 * Keeps a top-banks list and an other-banks list with their counts in a serializable bean whose
 * setters and getters pass the lists by reference. Because the getters return the stored lists,
 * changes a caller makes to them show up in this object and in toString.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashCardBanks implements Serializable {

    private static final long        serialVersionUID = 1L;
    private              int         topBanksCount;
    private              List<BankInfo> topBanks         = new ArrayList<BankInfo>();
    private              int         otherBanksCount;
    private              List<BankInfo> otherBanks       = new ArrayList<BankInfo>();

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
        // Replaces the default empty list, and passing null makes getOtherBanks return null and
        // toString print null.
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
        StringBuilder builder = new StringBuilder();
        // Uses the CashCards label, so this output reads the same as CashCardBankList's.
        builder.append("CashCards [topBanksCount=");
        builder.append(topBanksCount);
        builder.append(", topBanks=");
        builder.append(topBanks);
        builder.append(", otherBanksCount=");
        builder.append(otherBanksCount);
        builder.append(", otherBanks=");
        builder.append(otherBanks);
        builder.append("]");
        return builder.toString();
    }

}
