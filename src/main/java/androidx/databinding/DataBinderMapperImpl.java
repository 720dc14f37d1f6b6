/*
 * The constructor adds the library module's generated mapper, so lookups also find that module's
 * bindings.
 */
package androidx.databinding;

/** The entry point DataBindingUtil loads: the app's mapper, with the libraries' mappers it names. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.sydato.crm.adk.DataBinderMapperImpl());
  }
}
