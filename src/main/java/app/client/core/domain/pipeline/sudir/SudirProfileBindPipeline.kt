package app.client.core.domain.pipeline.sudir

import app.client.core.domain.pipeline.PendingEventPipeline

/** Redirect URL of the external sign-in (Lorlavan) binding, for the profile screen. */
class SudirProfileBindPipeline : PendingEventPipeline<String>("lorlavan_profile")
