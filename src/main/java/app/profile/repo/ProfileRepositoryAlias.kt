package app.profile.repo

typealias ProfileRepository = app.client.core.account.repository.ProfileRepository
