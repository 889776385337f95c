/*
 * Pairs a ProviderStore with a StorageStore so both travel as one value; StoreBundleFactory fills
 * it with either real stores or stub stores.
 */
package app.network;

import com.zendesk.sdk.network.impl.ProviderStore;
import com.zendesk.sdk.storage.StorageStore;

/**
 * A value object to pass around a store bundle.
 */
public class StoreBundle {

    public ProviderStore providerStore;

    public StorageStore storageStore;

    public StoreBundle(ProviderStore providerStore, StorageStore storageStore) {
        this.providerStore = providerStore;
        this.storageStore = storageStore;
    }

    public ProviderStore getProviderStore() {
        return providerStore;
    }

    public StorageStore getStorageStore() {
        return storageStore;
    }
}
