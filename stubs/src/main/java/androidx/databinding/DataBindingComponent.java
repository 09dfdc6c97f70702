// Stands in for the androidx data binding runtime (no registry the build reaches serves it): the
// component the generated bindings pass around; this app declares no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
