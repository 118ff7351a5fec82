/*
 * Rotation animations built on AnimationBase. TangentRotation sets a view's rotation to the value
 * getValue gives for the progress plus the direction angle of a tangent vector. Its applyProgress
 * has an empty body, so only rotateToTangent rotates the view.
 */
package app.anim;

import android.view.View;

import app.anim.base.AnimationBase;

/**
 * View 旋转动画的基础类。
 */
public abstract class RotationAnimation extends AnimationBase{

    public abstract void applyProgress(View view, float progress);

    /**
     * 基于曲线的切线进行旋转的动画
     */
    public static class TangentRotation extends RotationAnimation {
        /**
         * 旋转到指定切线
         * （传入切线的x分量、y分量，会显示方向）
         */
        public void rotateToTangent(View view, float progress, double tangentX, double tangentXY) {
            float angle = getValue(progress);
            // atan2(y, x) in degrees gives the tangent's direction; a tangent of (0, 1) adds 90.
            view.setRotation(angle + (float)Math.toDegrees(Math.atan2(tangentXY, tangentX)));
        }

        @Override
        public void applyProgress(View view, float progress) {
        }
    }
}
