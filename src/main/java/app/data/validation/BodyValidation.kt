package app.data.validation

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse

/** The reply's data, or an error when the server says it failed (see [BaseResponse.handleError]). */
fun <T> Single<BaseResponse<T>>.validateBody(): Single<T> = compose(BaseResponse.fetchResult())
