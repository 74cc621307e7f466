package androidx.databinding;

/**
 * The root mapper that the data binding compiler generates and DataBindingUtil instantiates: it
 * merges the app's mapper (com.teltezo.ui.UiDataBinderMapper) with its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.teltezo.ui.UiDataBinderMapper());
    }
}
