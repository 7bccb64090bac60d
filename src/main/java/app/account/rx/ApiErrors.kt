package app.account.rx

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Fails with the reply's [ApiException] when the backend reports that the request did not succeed. */
fun <T : Example?> Single<T>.handleApiErrors(): Single<T> = flatMap { example ->
    if (example != null && !example.isSuccess) Single.error(ApiException(example)) else Single.just(example)
}
