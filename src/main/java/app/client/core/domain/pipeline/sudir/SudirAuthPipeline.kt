package app.client.core.domain.pipeline.sudir

import app.client.core.domain.pipeline.PendingEventPipeline

/** Redirect URL of the external sign-in (Lorlavan) back into the app, for the login screen. */
class SudirAuthPipeline : PendingEventPipeline<String>("lorlavan_auth")
