/*
 * Lists when an edit field shows its marker: before input, after input, or always.
 */
package com.valridex.client.view;

public enum XEditText$ShowMarkerTime {
        /**
         * 输入之前
         */
        BEFORE_INPUT,
        /**
         * 输入之后
         */
        AFTER_INPUT,
        /**
         * 总是显示
         */
        ALWAYS
    }
