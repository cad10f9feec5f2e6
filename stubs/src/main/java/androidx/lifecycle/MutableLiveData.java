// Stand-in for androidx.lifecycle's MutableLiveData (served only as an AAR): LiveData whose value
// anyone may set.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    public MutableLiveData() {
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
