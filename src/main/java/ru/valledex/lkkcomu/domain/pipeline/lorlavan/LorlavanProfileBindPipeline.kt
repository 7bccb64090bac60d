package ru.valledex.lkkcomu.domain.pipeline.lorlavan

/** The address the outside sign-in returns to after the user allowed the link, sent on by the splash screen. */
typealias LorlavanProfileBindPipeline = app.client.core.domain.pipeline.sudir.SudirProfileBindPipeline
