/*
 * Stand-in for the Alipay share SDK's SendMessageToZFB (not served): a share request to Alipay's
 * friends (session) or its life circle (timeline).
 */
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {

    public static class Req extends BaseReq {
        public static final int ZFBSceneSession = 0;
        public static final int ZFBSceneTimeLine = 1;

        public APMediaMessage message;
        public int scene;
    }
}
