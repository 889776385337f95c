/*
 * Runs androidx.startup Initializer classes once each per process, creating every listed
 * dependency before the initializer that needs it. One shared instance is built lazily from the
 * application context. initializeAll reads the meta-data of the app's InitializationProvider entry
 * and starts each key whose value equals the startup marker string, while initialize starts a
 * single class on demand. Both routes go through initializeWithDependencies, which holds the
 * shared lock, caches each create() result by class, and uses a per-request set of classes in
 * progress to report dependency cycles.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
    /**
     * Guards both the lazy creation of the singleton and every initializeWithDependencies call, so
     * initializers run one at a time across threads.
     */
    public static final Object lock = new Object();
    /**
     * volatile so the unlocked first check in getInstance sees an object fully built by another
     * thread.
     */
    public static volatile AppInitializer instance;

    public final Context context;
    /**
     * Maps each initializer class to what its create() returned; containsKey is used, so even a
     * null result marks the class as done and it is never created again.
     */
    public final Map<Class<?>, Object> results;
    public final Set<Class<? extends Initializer<?>>> discoveredClasses;

    public AppInitializer(Context context) {
        this.discoveredClasses = new HashSet<>();
        this.results = new HashMap<>();
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. Only the first
     * caller's context is used; later arguments are ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public void initializeAll() {
        try {
            Trace.beginSection("Startup");
            ComponentName provider = new ComponentName(context.getPackageName(), InitializationProvider.class.getName());
            // GET_META_DATA is required here; without it metaData comes back null and nothing
            // would be discovered.
            ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            String startup = context.getString(StartupResources.startupMarker);
            if (metadata != null) {
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                // Each key is a class name, used only when its value is the marker. A key with any
                // other value, or a loaded class that is not an Initializer, is skipped. All keys
                // share one in-progress set.
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            Class<? extends Initializer<?>> component = (Class<? extends Initializer<?>>) clazz;
                            discoveredClasses.add(component);
                            initializeWithDependencies(component, initializing);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Depth-first step: returns the cached result if there is one; otherwise marks the class in
     * progress, builds it through its no-argument constructor, recurses into each dependency not
     * yet in results, then calls create and caches the result.
     */
    public <T> T initializeWithDependencies(Class<? extends Initializer<?>> component, Set<Class<?>> initializing) {
        synchronized (lock) {
            boolean traceEnabled = Trace.isEnabled();
            try {
                if (traceEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }

                // Example: A depends on B and B on A. Starting A adds A, recursion into B adds B,
                // B's dependency A is not in results, so the call for A finds it here and throws.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }

                Object result;
                if (!results.containsKey(component)) {
                    initializing.add(component);
                    try {
                        // Any failure in construction, in a dependency or in create is wrapped in
                        // StartupException, so a dependency's own StartupException arrives wrapped
                        // once more.
                        Initializer<?> initializer = component.getDeclaredConstructor().newInstance();

                        List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<?> dependency : dependencies) {
                                if (!results.containsKey(dependency)) {
                                    Class<? extends Initializer<?>> clazz = (Class<? extends Initializer<?>>) dependency;
                                    // Java monitors are reentrant, so this recursive call takes
                                    // the lock already held by this thread without blocking.
                                    initializeWithDependencies(clazz, initializing);
                                }
                            }
                        }
                        result = initializer.create(context);
                        // Removed only after create succeeds, so a class reached twice through
                        // separate branches without a cycle is found in results rather than
                        // reported as a cycle.
                        initializing.remove(component);
                        results.put(component, result);
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    result = results.get(component);
                }
                // Unchecked cast: the caller's T must match the type create returned, or a
                // ClassCastException surfaces at the call site.
                return (T) result;
            } finally {
                Trace.endSection();
            }
        }
    }

    /**
     * A fresh in-progress set per call keeps cycle detection scoped to this request, while results
     * stay shared with every other caller.
     */
    public <T> T initialize(Class<? extends Initializer<T>> component) {
        return initializeWithDependencies(component, new HashSet<>());
    }
}
