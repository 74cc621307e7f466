package androidx.databinding;

/**
 * The root mapper that the data binding compiler generates and DataBindingUtil instantiates: it
 * merges the app's mapper (com.teltezo.ui.UiDataBinderMapper) with its dependencies. The app's
 * mapper is found by name, so this class builds (and DataBindingUtil works) even while some of the
 * app's bindings are still out of the build; a missing mapper leaves only the library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APP_MAPPER = "com.teltezo.ui.UiDataBinderMapper";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        }
    }
}
