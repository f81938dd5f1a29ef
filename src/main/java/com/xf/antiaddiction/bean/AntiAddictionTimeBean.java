/*
 * Carries a reply whose int code comes with a nested DataBean holding timeLeft, the remaining play
 * time. The ints start at 0 and data starts null until a setter runs.
 */
package com.xf.antiaddiction.bean;

/**
 * 剩余游戏时间（分钟）
 */
public class AntiAddictionTimeBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int timeLeft;

        public int getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }
    }
}
