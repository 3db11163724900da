// Stand-in for the Mobvista SDK's RewardItem (not served): a reward's name and amount.
package com.mobvista.msdk.reward.model;

public class RewardItem {
    private final String name;
    private final int amount;

    public RewardItem(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
