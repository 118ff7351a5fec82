package app.util;

/**
 * @description 参数校验类
 */
public class Preconditions {

    /**
     * If expression is false, raise {@link IllegalArgumentException} with {@code errorMessage} as
     * error message.
     * </p>
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        // String.valueOf turns a null message into the text "null".
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * If expression is false, raise {@link IllegalArgumentException} with {@code template} and
     * {@code args} used to format the error message.
     * </p>
     */
    public static void checkArgumentWithMessage(
            boolean expression, String template, Object[] args) {
        if (!expression) {
            throw new IllegalArgumentException(format(template, args));
        }
    }

    /**
     * 如果引用为null，则抛出{@link NullPointerException}。否则返回该参数
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 使用格式化字符串化{@code template}和{@code参数}消息
     * <p>
     * 只支持“%s”指令
     */
    static String format(String template, Object[] args) {
        // A null template becomes the text "null". args must not be null, because its length is
        // read below.
        template = String.valueOf(template);

        // 预先分配一些空间
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));

        int templateStart = 0;
        //占位符解析
        int i = 0;
        for (; i < args.length; i++) {
            // Placeholders are filled left to right, one per argument. Any "%s" left after the
            // arguments run out stays in the text as written.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i]);
            // Skips the two characters of "%s" so the next search starts after them.
            templateStart = placeholderStart + 2;
        }
        //追加模板最后一部分
        builder.append(template.substring(templateStart));

        //参数追加到模板后面
        if (i < args.length) {
            // Arguments left over after the placeholders run out are listed in brackets. For
            // example, format("a %s b", {1, 2, 3}) gives "a 1 b [2, 3]".
            builder.append(" [");
            builder.append(args[i++]);
            for (; i < args.length; i++) {
                builder.append(", ");
                builder.append(args[i]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
}
