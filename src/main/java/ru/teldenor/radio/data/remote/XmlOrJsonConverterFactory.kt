/*
 * Chooses how Retrofit parses each response body by reading the service method's annotations and
 * handing off to a SimpleXML or Gson converter.
 */
package ru.teldenor.radio.data.remote

import android.util.Log
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

// Uses the SimpleXML converter for methods annotated with @Xml, Gson otherwise
internal class XmlOrJsonConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        Log.d("TAG_APP", "responseBodyConverter -------------")
        // Logs each annotation's name beside the @Xml name, to help trace the match.
        annotations.forEach {
            Log.d(
                "TAG_APP", "responseBodyConverter ${
                    it.annotationClass
                        .qualifiedName
                } ${Xml::class.qualifiedName}"
            )
        }
        // Matching by qualified name gives the same result as comparing the classes.
        val annotation =
            annotations.find { it.annotationClass.qualifiedName == Xml::class.qualifiedName }

        return if (annotation != null) {
            Log.d("TAG_APP", "responseBodyConverter Xml")
            SimpleXmlConverterFactory.create()
                .responseBodyConverter(type, annotations, retrofit)
        } else {
            Log.d("TAG_APP", "responseBodyConverter Json")
            GsonConverterFactory.create(GsonBuilder().create())
                .responseBodyConverter(type, annotations, retrofit)
        }
    }
}
