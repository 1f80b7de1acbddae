/*
 * Serializes an object graph to a JSON string by recursive reflection. writeValue picks the form
 * for each value: null or JSONObject.NULL becomes JSON null, arrays and Collections become JSON
 * arrays, and Maps become objects keyed by their String keys. Booleans, numbers and strings are
 * written as values. Anything else is treated as a bean whose getter-backed fields become an
 * object. Bean field values are turned into strings before writing, so numbers and nested beans
 * inside beans end up as JSON strings. Errors are printed or swallowed, not thrown.
 */
package com.ixraren.common;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {

    private static String TAG = "JSONHelper";

    public static String toJson(Object obj) {
        JSONStringer jsonStringer = new JSONStringer();
        writeValue(jsonStringer, obj);
        return jsonStringer.toString();
    }

    /**
     * Builds accessor names: ("name", "get") gives "getName", and a null or empty source gives
     * null.
     */
    public static String prefixCapitalized(String source, String prefix) {
        if (source != null && !"".equals(source)) {
            return prefix + source.substring(0, 1).toUpperCase() + source.substring(1);
        }
        return null;
    }

    /**
     * 将Object保存到stringer中（序列化功能）
     * @param stringer
     * @param value
     */
    private static void writeValue(JSONStringer stringer, Object value) {
        // Checked first so that null never reaches getClass below.
        if (isNull(value)) {
            try {// null类型
                stringer.value(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Class<?> objectClass = value.getClass();
            // isBean is true for anything not boolean, number, string, array, Collection or Map,
            // so enums, Dates and arbitrary objects all go through writeObject.
            if (isBean(objectClass)) {// bean对象
                writeObject(stringer, value);
            } else if (isArrayType(objectClass)) {// 数组类型
                writeArray(stringer, value);
            } else if (isCollectionType(objectClass)) {// collection类型
                Collection<?> collection = (Collection<?>) value;
                writeCollection(stringer, collection);
            } else if (isMapType(objectClass)) {// map类型
                Map<?, ?> hashMap = (Map<?, ?>) value;
                writeMap(stringer, hashMap);
            } else {// 普通元素类型
                try {
                    // Only Boolean, Number, String and Character values reach this branch.
                    stringer.value(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * collection存储到stringer中
     * @param stringer
     * @param collection
     */
    private static void writeCollection(JSONStringer stringer, Collection<?> collection) {
        try {
            stringer.array();
            for (Iterator<?> it = collection.iterator(); it.hasNext();) {
                Object value = it.next();
                writeValue(stringer, value);
            }
            stringer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * map存储到stringer中
     * @param stringer
     * @param hashMap
     */
    private static void writeMap(JSONStringer stringer, Map<?, ?> hashMap) {
        try {
            stringer.object();
            Set<?> keySet = hashMap.entrySet();
            for (Iterator<?> it = keySet.iterator(); it.hasNext();) {
                Map.Entry<?, ?> me = (Map.Entry<?, ?>) it.next();
                // Keys must be Strings; any other key type throws ClassCastException, which the
                // catch below prints.
                stringer.key((String) me.getKey());
                Object value = me.getValue();
                writeValue(stringer, value);
            }
            stringer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将Bean对象保存到stringer中
     *
     * @param stringer
     * @param object
     */
    private static void writeObject(JSONStringer stringer, Object object) {
        try {
            stringer.object();
            Class<?> objectClass = object.getClass();
            // Only fields declared on the object's own class are walked, so inherited fields are
            // not written.
            Method[] mds = objectClass.getDeclaredMethods();
            Field[] fields = objectClass.getDeclaredFields();
            for (Field field : fields) {
                try {
                    String fieldType = field.getType().getSimpleName();
                    String fieldGetName = prefixCapitalized(field.getName(), "get");
                    // A field is written only when a matching get-prefixed method is declared, so
                    // boolean fields exposed only through is-getters are skipped.
                    if (!hasMethod(mds, fieldGetName)) {
                        continue;
                    }
                    // getMethod finds public methods only, so a non-public getter throws and the
                    // catch below skips the field.
                    Method fieldGetMet = objectClass.getMethod(fieldGetName);
                    Object fieldVal = fieldGetMet.invoke(object);
                    String result = null;
                    if ("Date".equals(fieldType)) {
                        Date date = (Date) fieldVal;
                        // Dates are formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone; a
                        // null Date throws inside format, and because the key is not yet written
                        // the field is dropped.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        result = simpleDateFormat.format(date);
                    } else {
                        if (null != fieldVal) {
                            // Every other value becomes its String.valueOf text; for example, an
                            // int field holding 5 is written as "5" and a nested bean as its
                            // toString output.
                            result = String.valueOf(fieldVal);
                        }
                    }
                    // The key is written only after the value is computed, so a failure above
                    // leaves no dangling key.
                    stringer.key(field.getName());
                    writeValue(stringer, result);
                } catch (Exception e) {
                    continue;
                }
            }
            stringer.endObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * json中数组类型数据
     * @param stringer
     * @param value
     */
    private static void writeArray(JSONStringer stringer, Object value) {
        try {
            stringer.array();
            // Array.getLength and Array.get also handle primitive arrays, boxing each element
            // before writeValue.
            for (int i = 0; i < Array.getLength(value); i++) {
                Object object = Array.get(value, i);
                writeValue(stringer, object);
            }
            stringer.endArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 是否是boolean类型(Boolean和boolean)
    public static boolean isBooleanType(Class<?> clazz) {
        if (clazz != null) {
            return boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz);
        }
        return false;
    }

    // 是否是数字类型(Float,float,double,Double,Byte,byte,short,Short,int,Integer,Long,long)
    public static boolean isNumberType(Class<?> clazz) {
        if (clazz != null) {
            // The primitive class checks match only when a primitive Class is passed in; getClass
            // on a value returns the boxed type, which Number covers.
            return byte.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz)
                    || int.class.isAssignableFrom(clazz) || long.class.isAssignableFrom(clazz)
                    || float.class.isAssignableFrom(clazz) || double.class.isAssignableFrom(clazz)
                    || Number.class.isAssignableFrom(clazz);
        }
        return false;
    }

    // 是否是字符类型(String和Character与char)
    public static boolean isStringType(Class<?> clazz) {
        if (clazz != null) {
            return String.class.isAssignableFrom(clazz) || char.class.isAssignableFrom(clazz)
                    || Character.class.isAssignableFrom(clazz);
        }
        return false;
    }

    // 是否是数组类型
    public static boolean isArrayType(Class<?> clazz) {
        if (clazz != null) {
            return clazz.isArray();
        }
        return false;
    }

    // 是否是Collection的子类
    public static boolean isCollectionType(Class<?> clazz) {
        if (clazz != null) {
            return Collection.class.isAssignableFrom(clazz);
        }
        return false;
    }

    // 是否是Map的子类
    public static boolean isMapType(Class<?> clazz) {
        if (clazz != null) {
            return Map.class.isAssignableFrom(clazz);
        }
        return false;
    }

    // 是否是基本类型
    private static boolean isPrimitiveType(Class<?> clazz) {
        return isBooleanType(clazz) || isNumberType(clazz) || isStringType(clazz);
    }

    // 是否是对象类型
    private static boolean isBean(Class<?> clazz) {
        if (clazz != null && !isPrimitiveType(clazz) && !isArrayType(clazz) && !isCollectionType(clazz) && !isMapType(clazz)) {
            return true;
        }
        return false;
    }

    // 是否是空类型
    private static boolean isNull(Object value) {
        // JSONObject.NULL.equals is true for both itself and plain null, so this one check covers
        // both.
        if (JSONObject.NULL.equals(value)) {// 加入JSONObject.NULL类型的判断
            return true;
        }
        return null == value;
    }

    /**
     * <p>
     * 判断方法数组中是否有名为key的方法
     * </p>
     *
     * @param mds
     * @param key
     * @return
     */
    public static boolean hasMethod(Method[] mds, String key) {
        boolean has = false;
        // Matches by name only and ignores parameters, so any overload with that name counts.
        for (Method md : mds) {
            if (key.equals(md.getName())) {
                has = true;
                break;
            }
        }
        return has;
    }
}
