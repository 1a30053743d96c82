// Stand-in for the Ali IM SDK: the registry of the app's hooks, one per point.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

    private static final Map<PointCutEnum, Object> advices = new EnumMap<PointCutEnum, Object>(PointCutEnum.class);

    /** Makes one adviceClass through its (Pointcut) constructor, which may be private, and binds it to the point. */
    public static void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        try {
            Constructor<?> constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
            constructor.setAccessible(true);
            advices.put(pointcut, constructor.newInstance(pointcut));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(adviceClass.getName() + " needs a (Pointcut) constructor", e);
        }
    }

    /** The hook bound to the point, else the SDK's defaults. */
    @SuppressWarnings("unchecked")
    public static <T> T getAdvice(PointCutEnum pointcut, T defaults) {
        Object advice = advices.get(pointcut);
        return advice != null ? (T) advice : defaults;
    }
}
