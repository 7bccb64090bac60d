package ru.valledex.lkkcomu.data.api.model.response

import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse

/** The server's reply envelope, [BaseResponse], under the name these callers import. */
typealias DataResponse<T> = BaseResponse<T>
