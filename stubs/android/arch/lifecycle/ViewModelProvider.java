// Stand-in for part of android.arch.lifecycle livedata/viewmodel 1.1.1, which no registry serves:
// only what support-fragment and loader 28.0.0 call that runtime/common 1.0.3 lack.
package android.arch.lifecycle;

/** Returns the store's model for a class, creating it with the factory the first time. */
public class ViewModelProvider {

    public interface Factory {

        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Unlike the library, local and anonymous classes are not rejected here.
        String key = ViewModelProvider.class.getName() + ":" + modelClass.getName();
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}
