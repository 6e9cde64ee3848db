/*
 * Groups DigitalMandateBank entries into a top list and an other list, each paired with an int
 * count, in a serializable bean. Setters store the caller's list objects and getters hand them
 * back unchanged, so the bean and its callers share the same lists, and toString renders the
 * counts and lists on one line.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DigitalMandateBanks implements Serializable {

    private static final long   serialVersionUID = 1L;
    /**
     * Defaults to 0 and changes only through setTopBanksCount, whatever number of entries topBanks
     * holds.
     */
    private              int    topBanksCount;
    /**
     * Starts empty rather than null, so a fresh instance can be iterated before any setter runs.
     */
    private              List<DigitalMandateBank> topBanks         = new ArrayList<DigitalMandateBank>();
    private              int    otherBanksCount;
    private              List<DigitalMandateBank> otherBanks       = new ArrayList<DigitalMandateBank>();

    public List<DigitalMandateBank> getOtherBanks() {
        return otherBanks;
    }

    public int getOtherBanksCount() {
        return otherBanksCount;
    }

    public List<DigitalMandateBank> getTopBanks() {
        return topBanks;
    }

    public int getTopBanksCount() {
        return topBanksCount;
    }

    public void setOtherBanks(List<DigitalMandateBank> otherBanks) {
        this.otherBanks = otherBanks;
    }

    public void setOtherBanksCount(int otherBanksCount) {
        this.otherBanksCount = otherBanksCount;
    }

    public void setTopBanks(List<DigitalMandateBank> topBanks) {
        this.topBanks = topBanks;
    }

    public void setTopBanksCount(int topBanksCount) {
        this.topBanksCount = topBanksCount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DigitalMandate [topBanksCount=");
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
