/*
 * Stand-in for the JD pay author SDK's PayResult (not served): a code and a message.
 */
package com.jdpaysdk.author.model;

import com.jdpaysdk.author.a.a_2;

public class PayResult2 extends a_2 {

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
