// Stand-in for the data-binding runtime's DataBindingComponent: this app's layouts use no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
