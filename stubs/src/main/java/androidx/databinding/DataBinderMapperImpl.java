// Stands in for the mapper that the data binding compiler generates into the app: the app
// module's mapper (com.renrofen.extend.xima), which lists the other modules' mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renrofen.extend.xima.DataBinderMapperImpl());
    }
}
