// Part of the stand-in for the Firebase Realtime Database client (not served on Maven Central): turns the
// values given to setValue into tree nodes and tree nodes into the classes given to getValue(Class), by the
// rules of the real client's class mapper: bean properties come from public getters (getX/isX, the leading
// capitals of X lower-cased: getUser_id -> user_id, getIsWaiting -> isWaiting), public fields and setters;
// reading needs a no-argument constructor, fills properties through setters or fields, and skips (with a
// warning) keys the class has no property for; whole numbers are stored as Long, others as Double; a stored
// value of another kind than the property's (a Long where a String is declared) is an error.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class ClassMapper {
    private ClassMapper() {
    }

    // ---- writing --------------------------------------------------------------------------------

    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Double || o instanceof Float) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Number) {
            throw new DatabaseException("Numbers of type " + o.getClass().getSimpleName()
                    + " are not supported, please use an int, long, float or double");
        }
        if (o instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (o instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(Paths.KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(node, (String) e.getKey(), serialize(e.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        if (o instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(Paths.KEY_ORDER);
            List<?> list = (List<?>) o;
            for (int i = 0; i < list.size(); i++) {
                put(node, Integer.toString(i), serialize(list.get(i)));
            }
            return node.isEmpty() ? null : node;
        }
        if (o instanceof Collection) {
            throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        }
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        // Annotations such as @Exclude, @PropertyName and @IgnoreExtraProperties are read neither
        // here nor in toBean. The real client honours them.
        TreeMap<String, Object> node = new TreeMap<>(Paths.KEY_ORDER);
        try {
            for (Field f : o.getClass().getFields()) {
                if (isProperty(f)) {
                    put(node, f.getName(), serialize(f.get(o)));
                }
            }
            for (Method m : o.getClass().getMethods()) {
                if (isGetter(m)) {
                    // Two getters that give the same property name (getURL and getUrl) silently
                    // overwrite each other here. The real client throws on such conflicting
                    // getters.
                    put(node, propertyName(m.getName()), serialize(m.invoke(o)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + o.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        Paths.checkKey(key, key);
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }

    private static boolean isProperty(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod);
    }

    private static boolean isGetter(Method m) {
        String name = m.getName();
        return !Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0
                && m.getReturnType() != void.class && m.getDeclaringClass() != Object.class
                && ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2));
    }

    private static boolean isSetter(Method m) {
        return !Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
                && m.getParameterTypes().length == 1 && m.getName().startsWith("set") && m.getName().length() > 3;
    }

    /** getUser_id -> user_id, getIsWaiting -> isWaiting, isOnline -> online, setURL -> url. */
    private static String propertyName(String methodName) {
        String stripped = methodName.startsWith("is") ? methodName.substring(2) : methodName.substring(3);
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---- reading --------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    static <T> T deserialize(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> e : children(node, raw).entrySet()) {
                    // The declared key type is not checked here. The real client throws for a Map
                    // whose key type is not String.
                    map.put(e.getKey(), convert(e.getValue(), p.getActualTypeArguments()[1]));
                }
                return map;
            }
            if (List.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object child : children(node, raw).values()) {
                    list.add(convert(child, p.getActualTypeArguments()[0]));
                }
                return list;
            }
            return convert(node, raw);
        }
        if (!(type instanceof Class)) {
            return Nodes.toPlain(node);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return Nodes.toPlain(node);
        }
        if (c == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to boolean");
        }
        if (c == Integer.class || c == int.class) {
            double v = number(node, "int").doubleValue();
            if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + v
                        + ". Did you mean to use a long or double instead of an int?");
            }
            return ((Number) node).intValue();
        }
        if (c == Long.class || c == long.class) {
            // There is no range check here: a Double beyond the 64-bit range clamps to
            // Long.MAX_VALUE or Long.MIN_VALUE. The real client throws instead.
            return number(node, "long").longValue();
        }
        if (c == Double.class || c == double.class) {
            return number(node, "double").doubleValue();
        }
        if (c == Float.class || c == float.class) {
            return number(node, "float").floatValue();
        }
        if (c.isEnum()) {
            if (!(node instanceof String)) {
                throw new DatabaseException("Expected a String while deserializing to enum " + c.getName());
            }
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + node + "\"");
        }
        if (Map.class.isAssignableFrom(c)) {
            return Nodes.toPlain(children(node, c));
        }
        if (List.class.isAssignableFrom(c)) {
            List<Object> list = new ArrayList<>();
            for (Object child : children(node, c).values()) {
                list.add(Nodes.toPlain(child));
            }
            return list;
        }
        if (c.isArray() || c.isPrimitive() || Collection.class.isAssignableFrom(c)) {
            throw new DatabaseException("Converting to " + c.getName() + " is not supported");
        }
        return toBean(children(node, c), c);
    }

    private static Number number(Object node, String typeName) {
        if (node instanceof Number) {
            return (Number) node;
        }
        throw new DatabaseException("Failed to convert a value of type " + node.getClass().getName() + " to " + typeName);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node, Class<?> target) {
        if (node instanceof Map) {
            return (Map<String, Object>) node;
        }
        throw new DatabaseException("Can't convert object of type " + node.getClass().getName()
                + " to type " + target.getName());
    }

    private static Object toBean(Map<String, Object> node, Class<?> c) {
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor."
                    + " If you are using ProGuard, make sure these constructors are not stripped.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object. " + e, e);
        }
        // properties the class declares: public fields, getters and setters
        Map<String, String> known = new HashMap<>();
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        for (Field f : c.getFields()) {
            if (isProperty(f)) {
                known.put(f.getName().toLowerCase(Locale.US), f.getName());
            }
        }
        for (Method m : c.getMethods()) {
            if (isGetter(m)) {
                known.put(propertyName(m.getName()).toLowerCase(Locale.US), propertyName(m.getName()));
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (isSetter(m) && !setters.containsKey(propertyName(m.getName()))) {
                    String name = propertyName(m.getName());
                    known.put(name.toLowerCase(Locale.US), name);
                    setters.put(name, m);
                }
            }
            for (Field f : k.getDeclaredFields()) {
                if (isProperty(f) && known.containsKey(f.getName().toLowerCase(Locale.US))
                        && !fields.containsKey(f.getName())) {
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                }
            }
        }
        for (Map.Entry<String, Object> e : node.entrySet()) {
            String key = e.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (fields.containsKey(key)) {
                    Field f = fields.get(key);
                    f.set(bean, convert(e.getValue(), f.getGenericType()));
                } else {
                    Log.w("ClassMapper", "No setter/field for " + key + " found on class " + c.getName());
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set property " + key + " of " + c.getName(), ex);
            }
        }
        return bean;
    }
}
