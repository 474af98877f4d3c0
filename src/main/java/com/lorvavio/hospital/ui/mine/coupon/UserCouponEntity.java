/*
 * Holds three double amounts, money, useCoup and useGift, each read and written through its own
 * getter and setter, with no checks or derived values.
 */
package com.lorvavio.hospital.ui.mine.coupon;

public class UserCouponEntity {

    private double money;
    private double useCoup;
    private double useGift;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getUseCoup() {
        return useCoup;
    }

    public void setUseCoup(double useCoup) {
        this.useCoup = useCoup;
    }

    public double getUseGift() {
        return useGift;
    }

    public void setUseGift(double useGift) {
        this.useGift = useGift;
    }
}
