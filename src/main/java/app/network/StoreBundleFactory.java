package app.network;

import com.zendesk.sdk.network.impl.ApplicationScope;
import com.zendesk.sdk.storage.StorageInjector;

/**
 * A central point for creating store bundles, this allows visibility to what objects are created
 * and their dependencies.
 */
public class StoreBundleFactory {

    /**
     * Stub providers answer every call with a not-initialised error; they are paired here with
     * stub storage.
     */
    public static StoreBundle createStubStoreBundle(ApplicationScope scope) {
        return new StoreBundle(
                ProviderFactory.createStubProviderStore(scope),
                StorageInjector.injectStubStorageStore(scope)
        );
    }

    /**
     * Builds a full new provider graph on every call.
     */
    public static StoreBundle createStoreBundle(ApplicationScope scope) {
        return new StoreBundle(
                ProviderFactory.createProviderStore(scope),
                StorageInjector.injectStorageStore(scope)
        );
    }

}
