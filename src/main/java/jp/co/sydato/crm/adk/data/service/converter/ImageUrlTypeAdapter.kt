package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

/**
 * The host relative image paths are put under; a setting, so a run can point the app at another server.
 */
var imageHost = "https://api.cafe.example"

/**
 * Add host url to image url
 */
class ImageUrlTypeAdapter : TypeAdapter<String>() {
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): String {
        val imageUrl=`in`.nextString()

        // Empty strings and absolute URLs pass through; only relative paths get the host.
        return when(!(imageUrl=="") && !imageUrl.startsWith("http")) {
            true -> imageHost+imageUrl
            false -> imageUrl
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: String) {
        when(value.startsWith("http")) {
            // Strips the host so a read-then-write round trip restores the relative path.
            true -> out.value(value.replace(imageHost, ""))
            false -> out.value(value)
        }
    }
}
