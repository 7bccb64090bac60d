package app.account.validation

import g.a.u
import io.reactivex.exceptions.CompositeException
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Transform example stream to ApiException if result was not succeed
 */
fun u<Example>.checkResponse() = u { example ->
    if (example.isSuccess() && (example.data.isNullOrEmpty() || example.data[0].isSuccess)) {
        // Passes when the overall result succeeded and data is null, empty, or has a successful
        // first entry.
        u.A(example)
    } else if (example.isSuccess()) {
        // Only data[0] is inspected; any later entries are ignored.
        u.r(ApiException(example.data[0].kdResult.toString(), example.data[0].nmResult))
    } else {
        u.r(ApiException(example))
    }
}

/**
 * Transform CompositeException which contains multiple error messages to single ApiException
 */
fun CompositeException.toApiException(): ApiException {
    val message: String = exceptions.joinToString("\n")
    return ApiException("", message)
}
