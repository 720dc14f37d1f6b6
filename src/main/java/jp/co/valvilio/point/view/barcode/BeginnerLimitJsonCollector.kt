/*
 * Collects BeginnerLimitJson values and posts to the view model the object stored under "data" for
 * the key currently held in keyRef. The key is read on each emit, so it can change between
 * emissions.
 */
package jp.co.valvilio.point.view.barcode

import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class BeginnerLimitJsonCollector(private val viewModel: BarcodeViewModel, private val keyRef: ObjectRef<String>) :
        FlowCollector<BeginnerLimitJson?> {

    override suspend fun emit(value: BeginnerLimitJson?) {
        var beginnerLimitJson: JSONObject? = null
        val jsonString = value?.json
        if (jsonString != null) {
            beginnerLimitJson = JSONObject(jsonString)
                    .optJSONObject("data")
                    ?.optJSONObject(keyRef.element)
        }
        // A JSON string without that key yields an empty object, so null is posted only when the
        // value or its json is null.
        if (beginnerLimitJson == null && jsonString != null) {
            beginnerLimitJson = JSONObject()
        }
        viewModel.postBeginnerLimit(keyRef.element, beginnerLimitJson)
    }
}
