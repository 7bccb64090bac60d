package app.client.core.domain.pipeline.refdoc

import app.client.core.domain.pipeline.PendingEventPipeline

/** Return link of the references and documents page (exampleapp://bankofideastatus...). */
class RefAndDocPipeline : PendingEventPipeline<String>("ref_and_doc")
