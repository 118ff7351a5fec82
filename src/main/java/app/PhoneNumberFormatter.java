/*
 * Makes an EditText reformat its content into space-separated digit groups as the user types.
 * beforeTextChanged clears the buffer and records the old length and space count. onTextChanged
 * copies the new text into the buffer and toggles editing when the length changed and exceeds 3.
 * afterTextChanged then strips the spaces, re-inserts them, writes the text back and restores the
 * cursor. All state lives in the watcher instance, so each field gets its own.
 */
package app;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberFormatter {

    public static void addNumberFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            // The length before the change, compared with currentLength to tell whether anything
            // was added or removed.
            int lastLength = 0;
            int currentLength = 0;
            // True only between an onTextChanged that asks for formatting and the matching
            // afterTextChanged. Toggling it lets the nested callbacks from setText pass through
            // without formatting again.
            boolean editing = false;
            int cursorPos = 0;
            //用来存储输入的字符串，方便转化成char[]
            private StringBuffer buffer = new StringBuffer();
            //格式化后的字符数组
            private char[] chars;

            // Spaces present before the change; used to shift the cursor past newly added spaces.
            int spaceCount = 0;

            @Override
            public void afterTextChanged(Editable text) {

                if (editing) {

                    // 记录当前光标位置
                    cursorPos = editText.getSelectionEnd();

                    // 删除所有空格
                    int index = 0;
                    // After a deletion the index is not advanced, because the next char has
                    // shifted into the same slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }

                    int addSpaceCount = 0;
                    //进行格式化
                    for (int i = 0; i < buffer.length(); i++) {
                        // 在第4、9、14、19位插入空格
                        if (i == 4 || i == 9 || i == 14 || i == 19) {
                            // Because the buffer grows as it is walked, the indexes count inserted
                            // spaces. For example, 13812345678 becomes 1381 2345 678.
                            buffer.insert(i, ' ');
                            addSpaceCount += 1;
                        }
                    }

                    // 获取格式化后比格式化前多了几个空格
                    if (addSpaceCount > spaceCount) {
                        // Typing a fifth digit into 1381 gives 1381 2: one space added against
                        // none before, so the cursor moves from 5 to 6.
                        cursorPos += (addSpaceCount - spaceCount);
                    }

                    // 转化成char[]
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String str = buffer.toString();

                    // The cursor is clamped to between 0 and the length of the new text.
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }

                    // 放置到输入框中
                    editText.setText(str);
                    Editable etable = editText.getText();
                    // 设置光标
                    Selection.setSelection(etable, cursorPos);
                    editing = false;
                }
            }

            /**
             * 编辑框内容改变之前执行这个方法，例如原本1234567删掉7，就会先走到这个方法里，可以记录之前的数据
             * @param s 原本的文本
             * @param start 开始改变的字符下标
             * @param count 将被替换的字符数量
             * @param after 替换后的新字符数量
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Kept so that onTextChanged can detect a length change.
                lastLength = s.length();
                // 清空输入内容
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }

                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount += 1;
                    }
                }
            }

            /**
             * 编辑框内容改变的时候执行这个方法，例如原本1234567删掉7，那么就只会走到text的值为123456的时候，因此可以理解为最后编辑框中的值
             * @param s 当前最新的文本
             * @param start 开始改变的字符下标
             * @param before 删除的字符数量
             * @param count 增加的字符数量
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                currentLength = s.length();

                // 添加到buffer
                buffer.append(s.toString());

                // 判断是否需要格式化
                if (currentLength != lastLength && currentLength > 3) {
                    if (!editing) {
                        editing = true;
                    } else {
                        editing = false;
                    }
                } else {
                    editing = false;
                }
            }
        });
    }
}
