package ru.valledex.lkkcomu.data.api.model.response.common

/** A reply that reports neither data nor an error text. */
class WrongExceptionResponse : Exception("Wrong response")
