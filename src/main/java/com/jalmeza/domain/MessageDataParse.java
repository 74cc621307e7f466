/*
 * Builds an instance of a given class from a string-keyed map by reflection, matching each map key
 * to a field of the same name in the class and in every superclass up to Object. A few mismatched
 * pairs are converted: Integer to a Long field, String to int, long, float or double fields, and
 * Long to Date. Any other value is stored as-is, or as its toString() when the field is a String.
 * Errors are printed, and a failure outside the per-field parse blocks returns null.
 */
package com.jalmeza.domain;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

/**
 * 将信息的数据按照消息的类型添加到消息对象中
 */
public class MessageDataParse {
    /**
     * 进行类型解析，将Map中的数据按照类型已经属性正确的填入T（消息对象）
     * @param map 消息性质
     * @param clazz 消息对象
     */
    public static <T> T of(Map<String, Object> map, Class<T> clazz) {
        //  空消息对象，提前返回空
        if(clazz == Void.class) {
            // A Void target means there is no payload, so this returns null before any reflection.
            return null;
        }
        // newInstance needs an accessible no-arg constructor. Any exception thrown here or by a
        // later field.set outside the inner try blocks reaches the outer catch, and the whole
        // result is null.
        try {
            //  初始化一个对象，这里就是消息对象
            T singleData = clazz.newInstance();
            //  遍历对象，父类，父类的父类直到Object
            while(clazz != Object.class) {
                //  获取该消息对象的所对应的所有字段
                for(Field field : clazz.getDeclaredFields()){
                    //  设置当前字段可访问
                    field.setAccessible(true);
                    //  获取字段的值
                    Object data = map.get(field.getName());
                    // A missing key or a null value leaves the field at its default, for example
                    // 0, false or null.
                    if(data == null) {
                        //  没获取到，跳过
                        continue;
                    }else if(data.getClass() == Integer.class && field.getType() == Long.class){
                        //  当消息中data项是int而实际定义为long类型时，我们将int转换为long类型
                        field.set(singleData, new Long((Integer)data));
                    }else if(data.getClass() == String.class && (field.getType() == Integer.class || field.getType() == int.class)){
                        //  当消息中data项是String而实际定义为int类型时，我们将String转换为int类型
                        try {
                            // A string that does not parse, such as "abc" for an int field, is
                            // printed and that field keeps its default; the loop goes on with the
                            // other fields.
                            field.set(singleData, Integer.parseInt((String)data));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(data.getClass() == String.class && (field.getType() == Long.class || field.getType() == long.class)){
                        //  当消息中data项是String而实际定义为long类型时，我们将String转换为long类型
                        try {
                            field.set(singleData, Long.parseLong((String)data));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(data.getClass() == String.class && (field.getType() == Float.class || field.getType() == float.class)){
                        //  当消息中data项是String而实际定义为float类型时，我们将String转换为float类型
                        try {
                            field.set(singleData, Float.parseFloat((String)data));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(data.getClass() == String.class && (field.getType() == Double.class || field.getType() == double.class)){
                        //  当消息中data项是String而实际定义为double类型时，我们将String转换为double类型
                        try {
                            field.set(singleData, Double.parseDouble((String)data));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(data.getClass() == Long.class && field.getType() == Date.class){
                        //  当消息中data项是Long而实际定义为Date类型时，我们将Long转换为Date类型
                        try {
                            // The unboxed Long is read as milliseconds since the epoch, so 0L
                            // becomes the epoch itself.
                            field.set(singleData, new Date((long)data));//时间
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // A String field takes any value's text, so Integer 5 becomes "5". Other
                        // fields get the raw object, so an incompatible type throws, reaches the
                        // outer catch and makes the method return null.
                        field.set(singleData, field.getType() == String.class ? data.toString() : map.get(field.getName()));
                    }
                }
                // Subclass fields are filled first, then superclass fields; the walk stops once it
                // reaches Object.
                clazz = (Class<T>) clazz.getSuperclass();
            }
            return singleData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and printed.
        return null;
    }
}
