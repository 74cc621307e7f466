/*
 * Holds a PayStatus that starts as PAY_SUCCESS; with no setter, it never changes.
 */
package com.alsania.utils.pay;

public class PayStatusHolder {
    private PayStatus status;
    public PayStatusHolder() {
        status = PayStatus.PAY_SUCCESS;
    }

    public PayStatus getStatus() {
        return status;
    }


    public enum PayStatus{
        SHOW_DIALOG,
        PAY_SUCCESS
    }
}
