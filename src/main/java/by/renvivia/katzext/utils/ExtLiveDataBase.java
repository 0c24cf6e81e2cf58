package by.renvivia.katzext.utils;

import androidx.lifecycle.MutableLiveData;

/** The Java face of ExtLiveData: its state and data, as the callers read them. */
public class ExtLiveDataBase<T> extends MutableLiveData<ExtLiveDataState<T>> {

    public ExtLiveDataBase(T initial) {
        super(new ExtLiveDataState<>(initial, false));
    }

    public T getData() {
        ExtLiveDataState<T> state = super.getValue();
        return state == null ? null : state.getData();
    }
}
