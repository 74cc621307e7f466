package androidx.databinding;

/**
 * The component interface that the data binding compiler generates for an app. The app's layouts
 * bind no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
