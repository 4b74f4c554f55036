/*
 * Holds one PayPal withdrawal request (name, e-mail and USD amount, all strings). The getters give
 * the keys name, email and usdAmount when Firebase stores it, and the empty constructor lets it
 * rebuild one.
 */
package com.telvizo.earningapp;

public class UserPaypalWithdrawModel {
    String name, email, usdAmount;

    public UserPaypalWithdrawModel() {
    }

    public UserPaypalWithdrawModel(String name, String email, String usdAmount) {
        this.name = name;
        this.email = email;
        this.usdAmount = usdAmount;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getUsdAmount() {
        return usdAmount;
    }
}
