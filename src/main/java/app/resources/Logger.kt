package app.resources

typealias Logger = app.client.core.domain.Logger
