/*
 * Computes rotation angles from a fitted curve inherited from EvaluatorBase. evaluate reads curve
 * values at the fraction; a zero speed in slot 1 returns the angle in slot 2.
 * TangentRotationEvaluator adds a tangent's direction to that angle and reports the finished flag.
 */
package app.anim;

import android.view.View;

import app.anim.base.AnimationState;
import app.anim.base.EvaluatorBase;

/**
 * View 旋转估计器的基础类
 *
 */
public abstract class RotationEvaluator extends EvaluatorBase {

    /**
     * 根据进度和时间计算当前的旋转角度
     */
    public float evaluate(float fraction, long time, View view, AnimationState animationState) {
        // Fills values at this fraction: slot 1 is read as the speed and slot 2 as the angle.
        curveFit.getValues(fraction, values);
        float speed = values[1];
        if (speed == 0.0F) {
            finished = false;
            return values[2];
        }
        // 以下路径均直接抛出 NullPointerException
        if (Float.isNaN(cycle)) {
            throw null;
        }
        long elapsed = time - lastTime;
        // The 1e-09 factor treats the time difference as nanoseconds. With cycle 0.9, 2e8 ns
        // elapsed and speed 1, the sum is 1.1, which wraps to 0.1.
        cycle = (float) ((cycle + elapsed * 1e-09 * speed) % 1.0);
        throw null;
    }

    public abstract boolean isFinished(View view, float fraction, long startTime, AnimationState animationState);

    /**
     * 基于曲线的切线进行旋转的动画
     */
    public static class TangentRotationEvaluator extends RotationEvaluator {

        /**
         * 旋转到指定切线
         * （传入切线的x分量、y分量，会显示方向）
         */
        public boolean rotateToTangent(View view, AnimationState animationState, float fraction, long startTime, double tangentX, double tangentXY) {
            // startTime is passed as evaluate's time argument.
            float curAngle = evaluate(fraction, startTime, view, animationState);
            view.setRotation(curAngle + (float)Math.toDegrees(Math.atan2(tangentXY, tangentX)));
            // Returns the finished flag as evaluate left it.
            return finished;
        }

        @Override
        public boolean isFinished(View view, float fraction, long startTime, AnimationState animationState) {
            return finished;
        }
    }
}
