/*
 * Carries one transaction's type, paid amount, creation time, invoice number, dealer code, balance
 * amount and award points, all as strings, each with a setter and a getter. The fields are public
 * too, so they can also be read or written directly; any field not set stays null.
 */
package com.Talribex.pojo;

public class Transaction {
    /**
     * Amounts and points are kept as text, so ViewHolderTransacion passes them on as extras
     * unchanged, and any arithmetic needs parsing first.
     */
    public String _transactionType,_paidAmount,_createdAt,_invoiceNo,_dealerCode,_balanceAmount,_awardPoint;
     public void set_transactionType(String _transactionType) {
        this._transactionType = _transactionType;
    }

    public void set_paidAmount(String _paidAmount) {
        this._paidAmount = _paidAmount;
    }

    public void set_createdAt(String _createdAt) {
        this._createdAt = _createdAt;
    }
    public String get_transactionType() {
        return _transactionType;
    }

    public String get_paidAmount() {
        return _paidAmount;
    }

    public String get_createdAt() {
        return _createdAt;
    }


    public void set_invoiceNo(String _invoiceNo) {
        this._invoiceNo = _invoiceNo;
    }

    public String get_invoiceNo() {
        return _invoiceNo;
    }



    public void set_dealerCode(String _dealerCode) {
        this._dealerCode = _dealerCode;
    }

    public void set_balanceAmount(String _balanceAmount) {
        this._balanceAmount = _balanceAmount;
    }

    public void set_awardPoint(String _awardPoint) {
        this._awardPoint = _awardPoint;
    }

    public String get_dealerCode() {
        return _dealerCode;
    }

    public String get_balanceAmount() {
        return _balanceAmount;
    }

    public String get_awardPoint() {
        return _awardPoint;
    }


}
