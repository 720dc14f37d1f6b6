/*
 * Wraps every response body converter Retrofit asks this factory for, so empty bodies become
 * EmptyResponseBody. The next converter after this factory is looked up only when first needed.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable
import io.reactivex.Single

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class EmptyResponseBodyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return EmptyResponseBodyConverter {
            var actual = type
            if (type is ParameterizedType)//Observable<T>などの場合は中身の型を見る
            {
                val rawType = type.rawType
                if (rawType == Observable::class.java || rawType == Single::class.java)
                    // For example, Single<Foo> resolves to Foo before the lookup.
                    actual = type.actualTypeArguments[0]
            }

            retrofit.nextResponseBodyConverter<Any>(this, actual, annotations)
        }
    }
}
