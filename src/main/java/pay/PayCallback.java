/*
 * Abstract listener that the payment flows notify: onStart2 before a payment begins, then success
 * or failure tagged with an integer channel code, or an exception, error or query result; setInfo
 * stores an info/extra pair together.
 */
package pay;

/**
 * 支付回调接口
 */
public abstract class PayCallback {

    private String info;
    private String extra;

    public String getInfo() {
        return info;
    }

    public String getExtra() {
        return extra;
    }

    public void setInfo(String info, String extra) {
        this.info = info;
        this.extra = extra;
    }

    /**
     * 发起支付前调用
     */
    public abstract void onStart2();
    /**
     * 支付成功接口
     */
    public abstract void onSuccess(int payChannel);

    public abstract void onFailure(int payChannel, String msg);

    public abstract void onException(Exception e);

    public abstract void onError(Exception e);

    public abstract void onQueryResult(String result);

}
