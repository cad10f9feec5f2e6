// Stand-in for androidx.lifecycle's LiveData (served only as an AAR): a plain holder of the last value
// set; nothing observes it here, so there are no observers to tell.
package androidx.lifecycle;

public abstract class LiveData<T> {
    private T value;

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
