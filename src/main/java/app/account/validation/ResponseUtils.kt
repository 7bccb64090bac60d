package app.account.validation

import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Transform example stream to ApiException if result was not succeed
 */
fun Single<Example>.checkResponse() = flatMap { example ->
    if (example.isSuccess() && (example.data.isNullOrEmpty() || example.data[0].isSuccess)) {
        // Passes when the overall result succeeded and data is null, empty, or has a successful
        // first entry.
        Single.just(example)
    } else if (example.isSuccess()) {
        // Only data[0] is inspected; any later entries are ignored.
        Single.error(ApiException(example.data[0].kdResult.toString(), example.data[0].nmResult))
    } else {
        Single.error(ApiException(example))
    }
}

/**
 * Transform CompositeException which contains multiple error messages to single ApiException
 */
fun CompositeException.toApiException(): ApiException {
    val message: String = exceptions.joinToString("\n")
    return ApiException("", message)
}
