/*
 * Holds a bank name and a card number, exposed only through getters.
 */
package com.fenrora.quqianshou.response;

public class BankInfo {
    private String bankName;
    private String cardNo;

    public String getBankName() { return bankName; }
    public String getCardNo() { return cardNo; }
}
