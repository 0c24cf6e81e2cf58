package by.renvivia.katzext.utils;

/** The Java face of ExtLiveData: its state and data, as the callers read them. */
public class ExtLiveDataBase<T> extends AppLiveData<ExtLiveDataState<T>> {

    public ExtLiveDataBase(T initial) {
        super(new ExtLiveDataState<>(initial, false));
    }

    public T getData() {
        // AppLiveData always holds a state here, so only the data inside it may be null.
        return getValue().getData();
    }
}
