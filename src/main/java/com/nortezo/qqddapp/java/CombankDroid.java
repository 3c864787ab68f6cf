/*
 * As the Application subclass, one instance per process holds an order id, null until set, and a
 * pay code that starts at 1.
 */
package com.nortezo.qqddapp.java;

import android.app.Application;

// 全局上下文
public class CombankDroid extends Application {
    private String order_id;

    public int getPaycode() {
        return paycode;
    }

    public void setPaycode(int paycode) {
        this.paycode = paycode;
    }


    private int paycode = 1;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(
            String order_id) {
        this.order_id = order_id;
    }
}
