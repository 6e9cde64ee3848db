/*
 * Holds a bank list split into a top group and an other group, each with a separately stored
 * count, as a plain serializable bean. Callers fill it through the setters and read it back
 * through the getters, and toString joins all four values into one line for logging.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashCardBankList implements Serializable {

    /**
     * Fixed, so serialized copies are matched to this class by this number rather than by one
     * computed from its members.
     */
    private static final long        serialVersionUID = 1L;
    /**
     * Stored apart from topBanks, and nothing here keeps it equal to that list's size.
     */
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
