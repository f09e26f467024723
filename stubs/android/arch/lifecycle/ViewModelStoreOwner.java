// Stand-in for part of android.arch.lifecycle livedata/viewmodel 1.1.1, which no registry serves:
// only what support-fragment and loader 28.0.0 call that runtime/common 1.0.3 lack.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
