/*
 * Gives the refdoc pipeline type a second name in this events package.
 */
package app.events.pipeline

typealias RefAndDocPipeline = app.client.core.domain.pipeline.refdoc.RefAndDocPipeline
