/*
 * Builds a dynamic proxy for a router interface. Each call reads the method's annotations, packs
 * the annotated arguments into a new Bundle, and resolves the full path to an Address through
 * YxRouterManager, found by reflection. It then wraps all of this in a new RouterCall. Object
 * methods are answered by the proxy itself.
 */
package com.yixia.router.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.yixia.annotation.router.RouterFlags;
import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;
import com.yixia.router.manager.Address;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes router interfaces callable: each method annotated with RouterPath returns a RouterCall
 * for the Address that YxRouterManager registered under PREFIX + path, carrying the arguments
 * annotated with RouterParam in its Bundle. Methods without a RouterPath do nothing.
 */
public class YxRouter {
    public static final String PREFIX = "yx:miaopai/";
    private static final String MANAGER = "com.yixia.router.manager.YxRouterManager";

    @SuppressWarnings("unchecked")
    public <T> T createRouterService(final Context context, Class<T> service) {
        // Uses the interface's own class loader. Every call yields a fresh RouterCall and Bundle;
        // nothing is cached.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // equals, hashCode and toString reach the handler too. Without this branch
                        // they would find no RouterPath and return null, and a null returned for
                        // hashCode's int would throw when unboxed.
                        if (method.getDeclaringClass() == Object.class) {
                            return objectMethod(proxy, method, args);
                        }
                        RouterPath routerPath = method.getAnnotation(RouterPath.class);
                        if (routerPath == null) {
                            return null;
                        }
                        // path takes precedence and value is used only when path is empty; e.g.
                        // RouterPath(path = "SearchFragment") resolves
                        // "yx:miaopai/SearchFragment".
                        String path = routerPath.path().isEmpty() ? routerPath.value() : routerPath.path();
                        RouterFlags routerFlags = method.getAnnotation(RouterFlags.class);
                        // Flags default to 0 without RouterFlags. A null Address from resolve is
                        // passed on, and RouterCall then treats the route as neither Activity nor
                        // Fragment.
                        return new RouterCall(context, path, resolve(PREFIX + path),
                                bundleOf(method.getParameterAnnotations(), args),
                                routerFlags != null ? routerFlags.flags() : 0);
                    }
                });
    }

    /**
     * YxRouterManager.matchPath after making sure its addresses are registered. It is looked up by
     * name: YxRouterManager refers to every screen it registers, and those screens use the router,
     * so a direct reference would make the router build only once every one of them builds.
     */
    private static Address resolve(String fullPath) {
        try {
            Class<?> manager = Class.forName(MANAGER);
            // A static method, so invoke takes null as the receiver; the returned instance is not
            // kept.
            manager.getMethod("getInstance").invoke(null);
            return (Address) manager.getMethod("matchPath", String.class).invoke(null, fullPath);
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown inside matchPath, reaches the
            // router method's caller as this unchecked exception.
            throw new IllegalStateException("Router paths cannot be resolved without " + MANAGER, e);
        }
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                // An identity comparison, so two proxies are equal only when they are the same
                // object.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // The only other Object method a proxy forwards is toString, answered here with
                // the proxy class name.
                return proxy.getClass().getName();
        }
    }

    private static Bundle bundleOf(Annotation[][] annotations, Object[] args) {
        Bundle bundle = new Bundle();
        // annotations has one row per parameter, in order, so row i pairs with args[i]. For a
        // method with no parameters, args is null but annotations is empty, so args is never read.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof RouterParam) {
                    RouterParam p = (RouterParam) a;
                    // name wins over value when both are set. Parameters without RouterParam are
                    // left out of the Bundle.
                    put(bundle, p.name().isEmpty() ? p.value() : p.name(), args[i]);
                }
            }
        }
        return bundle;
    }

    private static void put(Bundle b, String key, Object v) {
        // Order matters. String and the boxed primitives are tried before Serializable, which they
        // all implement, so they get typed puts; Bundle is checked before Parcelable for the same
        // reason.
        if (v instanceof String) {
            b.putString(key, (String) v);
        } else if (v instanceof Integer) {
            b.putInt(key, (Integer) v);
        } else if (v instanceof Boolean) {
            b.putBoolean(key, (Boolean) v);
        } else if (v instanceof Long) {
            b.putLong(key, (Long) v);
        } else if (v instanceof Float) {
            b.putFloat(key, (Float) v);
        } else if (v instanceof Double) {
            b.putDouble(key, (Double) v);
        } else if (v instanceof Bundle) {
            b.putBundle(key, (Bundle) v);
        } else if (v instanceof Serializable || v == null) {
            b.putSerializable(key, (Serializable) v);
        } else if (v instanceof Parcelable) {
            b.putParcelable(key, (Parcelable) v);
        } else {
            throw new IllegalArgumentException("Router parameter " + key + " cannot go in a Bundle: " + v.getClass());
        }
    }
}
