/*
 * Pairs an int error code with a Money object that holds one int money value, each behind plain
 * accessors.
 */
package com.fenrora.quqianshou.response.socketResponse;

/**
 * 一个接口是money 另一个接口是 reward 现在统一用Reward接收
 */
public class Reward {
    private int error;
    private Money reward;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public Money getReward() {
        return reward;
    }

    public void setReward(Money reward) {
        this.reward = reward;
    }

    /**
     * Money is a non-static inner class, so creating one directly needs an enclosing Reward
     * instance.
     */
    public class Money {
        private int money;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
