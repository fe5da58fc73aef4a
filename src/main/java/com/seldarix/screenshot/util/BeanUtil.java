/*
 * Sets a bean field by name from text through reflection. setProperty searches the bean's class
 * and then each superclass for a declared field with that name, and convert turns the text into
 * the field's type.
 */
package com.seldarix.screenshot.util;

import java.lang.reflect.Field;

public class BeanUtil {

    /**
     * 按字段名为bean赋值，值转换为字段的类型，没有该字段时忽略
     */
    public static void setProperty(Object bean, String name, String value) {
        // The first class that declares the name wins, so a subclass field hides a same-named
        // field in a parent class. If no class has the field, nothing happens.
        for (Class<?> clazz = bean.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                field.set(bean, convert(field.getType(), value));
                return;
            } catch (NoSuchFieldException e) {
                // 查找父类
            } catch (Exception e) {
                // Reached on a parse error, or when the field can't take the converted value. The
                // field is left unchanged and the error is only logged.
                Logger.e("setProperty " + name + "=" + value + " : " + e);
                return;
            }
        }
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class || type == Boolean.class) {
            // Accepts 1, and true in any letter case; every other value gives false.
            return "1".equals(value) || Boolean.parseBoolean(value);
        } else if (type == float[].class) {
            // 以逗号分隔的数值
            String[] items = value.split(",");
            // For example, "20, 20,80" gives 20f, 20f, 80f, because each item is trimmed before
            // parsing; an item that is not a number throws, and setProperty logs it.
            float[] array = new float[items.length];
            for (int i = 0; i < items.length; i++) {
                array[i] = Float.parseFloat(items[i].trim());
            }
            return array;
        }
        // Every other type gets the raw string, which only suits String fields.
        return value;
    }
}
