/*
 * Keeps one process-wide stack of Activity instances that callers push and remove as screens come
 * and go, and that other code queries for the top live screen or uses to finish screens by class.
 * The mutating methods are synchronized on the single instance, so pushes, removals and the finish
 * loops don't interleave. finishClass and finishAbove both go through finishActivity, which drops
 * the entry from the stack before asking the activity to finish.
 */
package app;

import android.app.Activity;

import java.util.Stack;

/**
 * activity栈
 */
public class ActivityStack {

    private static String TAG = "s5.d";

    private static ActivityStack INSTANCE = new ActivityStack();
    //声明一个stack集合用于管理activity
    private static Stack<Activity> activities = new Stack<>();

    private ActivityStack() {

    }

    /**
     * 结束activity
     */
    private synchronized void finishActivity(Activity act) {
        if (act == null)
            return;
        // Removing first means a later remove call for the same activity, for example from its own
        // teardown, only logs that it is missing.
        if (activities.contains(act)) {
            activities.remove(act);
        }
        if (!act.isFinishing()) {
            act.finish();
        }

        Logger.logVerbose(TAG, "当前剩余---Activity----" + activities.size());
    }

    // 获取管理类单例
    public static synchronized ActivityStack getInstance() {

        return INSTANCE;
    }

    /**
     * 压入栈
     */
    public synchronized void push(Activity activity) {

        activities.add(activity);

        Logger.logVerbose(TAG, "当前---Activity----" + activities.size());
    }

    /**
     * 获取当前栈顶部(当前显示)的activity
     */
    public synchronized Activity currentActivity() {

        // 判断栈内是否存在数据，不是有可能发生异常
        if (activities != null && activities.size() == 0) {
            return null;
        }
        else {
            // 获取当前正在使用的Activity
            Activity activity = activities.lastElement();
            // If the top entry is already finishing, the loop scans down from the top and returns
            // the first one still alive; with [A, B, C] where C is finishing, B is returned, and
            // if all are finishing the result is null.
            if (activity.isFinishing()) {
                //如果结束了，就是结束状态
                for (int i = activities.size(); i > 0; i--) {
                    Activity avt = activities.get(i - 1);
                    if (!avt.isFinishing()) {
                        Logger.logDebug(avt.getClass().getName());
                        return avt;
                    }
                }
            }
            else {
                return activity;
            }

            return null;
        }
    }

    /**
     * 移除
     */
    public synchronized void remove(Activity activity) {

        if (activities.contains(activity)) {
            activities.remove(activity);

            Logger.logVerbose(TAG,"删除  "+activity.getLocalClassName()+"   "+ activities.size());
        }
        else {
            Logger.logVerbose(TAG,"队列中不存在 "+activity.getLocalClassName());
        }


    }

    /**
     * 结束指定类名的activity
     */
    public synchronized void finishClass(Class<?> cls) {
        for (int i = 0; i < activities.size(); i++) {
            // Compares the exact runtime class, so subclasses don't match, and only the lowest
            // matching entry is finished.
            if (activities.get(i).getClass().equals(cls)) {
                finishActivity(activities.get(i));
                return;
            }

        }
    }

    /**
     * 结束栈中最上面一个该类activity之上的所有activity；栈中没有该类时返回false
     */
    public synchronized boolean finishAbove(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                // finishActivity shrinks the stack by one each pass, so this pops until the match
                // at index i is on top; with five entries and a match at index 1, three are
                // finished.
                while (activities.size() > i + 1) {
                    finishActivity(activities.lastElement());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 查询activity
     */
    public boolean hasActivity(Class<?> cls) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass().equals(cls)) {
                return true;
            }

        }
        return false;
    }


}
