/*
 * Runs startup initializers once per concrete class. initializedClasses records finished classes,
 * and initializingClasses records the classes on the current call chain, which is how cycles are
 * found. initializeAll runs the optional before-callback, then all Initializer services sorted by
 * priority. It then schedules the DelayedInitializer services on the main handler, runs the
 * optional after-callback, and registers NamedInitializer services by tag. ensureReady later runs
 * a class or tag on demand. initializeOne runs each dependency first, creating it through its
 * no-arg constructor.
 */
package com.bralavan.chengxin.foundation.toolkit.initializer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.api.DRouter;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class InitializerManager {
    /**
     * Checked by initializeOne, so a class reached again as a dependency, delayed item or
     * ensureReady target is skipped.
     */
    private static final Set<Class<? extends Initializer>> initializedClasses = new HashSet<>(2);
    /**
     * Filled only at the end of initializeAll, so a tag lookup made before then logs a miss. A
     * duplicate tag keeps the last one put.
     */
    private static final Map<String, NamedInitializer> tagInitializers = new HashMap<>(2);
    private static final Set<Class<? extends Initializer>> initializingClasses = new HashSet<>(2);

    /**
     * 确保，初始化的完整时机调用
     *
     * @param context 用于端侧初始化的上下文
     * @param clazz   普通初始化使用的类型，如果存在
     * @param tag     tag索引类型初始化项的tag，如果存在
     */
    public static void ensureReady(@NonNull Context context, @Nullable Class<? extends Initializer> clazz, @Nullable String tag) {
        if (clazz == null && tag == null) {
            throw new IllegalArgumentException("要检测初始化项必须至少给出一个有效参数");
        }
        if (Objects.equals(tag, "NO-TAG")) {
            throw new IllegalArgumentException("请输入有效TAG作为检查入参");
        }
        if (clazz != null) {
            try {
                // Builds a fresh instance, which is skipped if its class has already finished.
                // Construction failures are only printed, not rethrown.
                initializeOne(clazz.getDeclaredConstructor().newInstance(), ((Application) context.getApplicationContext()));
            } catch (InstantiationException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (tag != null) {
            final NamedInitializer namedInitializer = tagInitializers.get(tag);
            if (namedInitializer != null) {
                initializeOne(namedInitializer, (Application) context.getApplicationContext());
            } else {
                Log.w("CxInitializer", "ensureReady check [" + tag + "] 404.");
            }
        }
    }

    static void initializeAll(Application application) {
        List<BeforeInitCallback> beforeCallbackCandidates = DRouter.build(BeforeInitCallback.class).getAllService();
        List<AfterInitCallback> afterCallbackCandidates = DRouter.build(AfterInitCallback.class).getAllService();
        // More than one implementation throws before any initializer has run.
        if (beforeCallbackCandidates.size() > 1) {
            throw new IllegalArgumentException("CxBeforeInitCallback只能有一个实现者，当前发现多个：" + beforeCallbackCandidates.toString());
        }
        if (afterCallbackCandidates.size() > 1) {
            throw new IllegalArgumentException("CxAfterInitCallback只能有一个实现者，当前发现多个：" + afterCallbackCandidates.toString());
        }
        if (beforeCallbackCandidates.size() > 0) {
            initializeOne(beforeCallbackCandidates.get(0), application);
        }
        List<Initializer> initializers = DRouter.build(Initializer.class).getAllService();
        // Example: priorities 5, -1 and 2 run in the order 2, 5, -1.
        initializers.sort(InitializerManager::compareByPriority);
        for (Initializer item : initializers) {
            initializeOne(item, application);
        }
        for (DelayedInitializer delayedInitializer : DRouter.build(DelayedInitializer.class).getAllService()) {
            // Each one runs after its own delay on the main handler. It is skipped if its class
            // already finished through the list above or as a dependency.
            MainThreadHandler.getInstance().postDelayed(() -> initializeDelayed(delayedInitializer, application), delayedInitializer.delayMillis());
        }
        if (afterCallbackCandidates.size() > 0) {
            initializeOne(afterCallbackCandidates.get(0), application);
        }
        for (NamedInitializer namedInitializer : DRouter.build(NamedInitializer.class).getAllService()) {
            tagInitializers.put(namedInitializer.tag(), namedInitializer);
        }
        // Each finished initializeOne removes its class, so a non-empty set here means a run never
        // completed.
        if (initializingClasses.size() != 0) {
            throw new IllegalStateException("依然存在正在初始化的类");
        }
    }

    private static int compareByPriority(Initializer d1, Initializer d2) {
        int p1 = d1.priority();
        int p2 = d2.priority();
        // Example: priorities -1 and 3 compare as MAX_VALUE against 3, so the result is positive
        // and the -1 item sorts after.
        return Integer.compare(p1 == -1 ? Integer.MAX_VALUE : p1, p2 == -1 ? Integer.MAX_VALUE : p2);
    }

    private static void initializeDelayed(DelayedInitializer delayedInitializer, Application application) {
        initializeOne(delayedInitializer, application);
    }

    static void initializeOne(Initializer initializer, Application application) {
        Class<? extends Initializer> clazz = initializer.getClass();
        // Example: A depends on B and B depends on A. A is added, then B is added, then B asks for
        // A, which is still in the set, so this throws.
        if (initializingClasses.contains(clazz)) {
            throw new IllegalStateException(String.format("产生循环依赖，相关类：%s", initializer.getClass().getSimpleName()));
        }
        if (!initializedClasses.contains(clazz)) {
            long st = System.currentTimeMillis();
            initializingClasses.add(clazz);
            try {
                List<Class<? extends Initializer>> dependencies = initializer.dependencies();
                if (dependencies == null) {
                    Log.d("CxLog", String.format("%s: %s 无需依赖项", "CxInitializer", initializer.getClass().getSimpleName()));
                } else {
                    for (Class<? extends Initializer> dependency : dependencies) {
                        if (!initializedClasses.contains(dependency)) {
                            // The dependency is a new instance made by reflection, not one
                            // supplied by DRouter. Its failures are wrapped again by the catch
                            // below.
                            initializeOne(dependency.getDeclaredConstructor().newInstance(), application);
                        }
                    }
                }
                initializer.initialize(application);
                // The class moves to initializedClasses only after initialize returns without
                // throwing.
                initializingClasses.remove(initializer.getClass());
                initializedClasses.add(clazz);
            } catch (Throwable e) {
                throw new IllegalStateException("初始化中遇到异常", e);
            }
            // Logged only when the work actually ran. The time includes the time spent on
            // dependencies.
            Log.d("CxLog", String.format("%s-%s cost: %d MS", "CxInitializer", clazz.getSimpleName(), System.currentTimeMillis() - st));
        }
    }

}
