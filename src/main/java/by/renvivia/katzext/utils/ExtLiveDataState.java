package by.renvivia.katzext.utils;

/** What an ExtLiveData holds: its data (null while none is loaded) and whether a load runs. */
public class ExtLiveDataState<T> {
    /**
     * Both fields are final, so every change comes as a new state.
     */
    private final T data;
    private final boolean loading;

    public ExtLiveDataState(T data, boolean loading) {
        this.data = data;
        this.loading = loading;
    }

    public T getData() {
        return data;
    }

    public boolean isLoading() {
        return loading;
    }
}
