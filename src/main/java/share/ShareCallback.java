/*
 * A three-step callback for one share: start, then either success or failure.
 */
package share;

/**
 * 分享结果回调：开始分享、分享成功、分享失败
 */
public interface ShareCallback {

    void onShareStart();

    void onShareSuccess();

    void onShareFailed();
}
