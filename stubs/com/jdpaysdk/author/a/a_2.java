/*
 * Stand-in for the JD pay author SDK's result base (obfuscated name a_2; not served): b() is the
 * code, a() the message.
 */
package com.jdpaysdk.author.a;

public class a_2 {

    protected String code;
    protected String message;

    public String b() {
        return code;
    }

    public String a() {
        return message;
    }
}
